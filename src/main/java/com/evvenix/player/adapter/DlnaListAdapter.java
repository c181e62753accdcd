/*
 * Shows cast devices in a RecyclerView, one row per device with its link name, and passes row taps
 * to an OnItemClickListener. The list comes from the constructor or from setDatas, which also
 * redraws every row; a null list shows no rows. The name given to setSelName picks which row is
 * drawn in the highlight color. It takes effect only at the next bind, because setting it triggers
 * no redraw.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.base.ThemeUtil;
import com.hpplay.bean.CastDeviceInfo;

import java.util.List;

public class DlnaListAdapter extends RecyclerView.Adapter<DlnaListAdapter.MyViewHolder> {
    private Context context;
    private List<CastDeviceInfo> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Compared with equals against each device's link name while binding, so only an exact match
     * is highlighted.
     */
    private String mSelName = "";

    public void setDatas(List<CastDeviceInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<CastDeviceInfo> getDatas() {
        return mDatas;
    }

    public void setSelName(String name) {
        mSelName = name;
    }

    public DlnaListAdapter(Context context, List<CastDeviceInfo> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.video_layout_dlna_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CastDeviceInfo dlnaWrapperModel = mDatas.get(position);
        holder.dlanName.setText(dlnaWrapperModel.getHpplayLinkName());
        // Matching rows get the t_7 text color attribute and all others get t_3, so a recycled
        // holder always has its color reset.
        if (dlnaWrapperModel.getHpplayLinkName().equals(mSelName)) {
            holder.dlanName.setTextColor(ThemeUtil.getTextColor(context, R.attr.t_7));
        } else {
            holder.dlanName.setTextColor(ThemeUtil.getTextColor(context, R.attr.t_3));
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the position captured at bind time; setDatas redraws every row, so
                    // positions are rebound after a list swap.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dlanName;
        View rootView;

        public MyViewHolder(View view) {
            super(view);
            dlanName = (TextView) view.findViewById(R.id.dlan_name);
            rootView = view.findViewById(R.id.item_view);
        }

    }
}
