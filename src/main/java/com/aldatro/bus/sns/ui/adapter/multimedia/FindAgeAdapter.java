/*
 * Renders a list of age labels as tappable chips in a RecyclerView and turns a tap into an age
 * range for the popup's click listener. Callers load labels with setDataList and mark one row with
 * setSelectIndex. Binding colours the marked row differently and maps the tapped position to a
 * start/end pair.
 */
package com.aldatro.bus.sns.ui.adapter.multimedia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.utils.BtnStyleUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.view.popupwindow.FindAgePopupWindow;

import java.util.List;

public class FindAgeAdapter extends RecyclerView.Adapter<FindAgeAdapter.AgeViewHolder> {
    private Context mContext;
    private List<String> mDataList;
    private FindAgePopupWindow.ItemClickListener mItemClickListener;
    /**
     * Position of the highlighted row. -1 matches no position, so no row is highlighted until
     * setSelectIndex is called. setSelectIndex does not notify the adapter, so a new colour shows
     * only after the next rebind, such as a following setDataList.
     */
    private int mSelectIndex = -1;

    public FindAgeAdapter(Context context, FindAgePopupWindow.ItemClickListener itemClickListener) {
        mContext = context;
        mItemClickListener = itemClickListener;
    }

    public void setDataList(List<String> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        this.mSelectIndex = index;
    }

    @Override
    public AgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_find_tag, parent, false);
        return new AgeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AgeViewHolder holder, int position) {
        String item = getItem(position);

        if (item != null) {

            BtnStyleUtils.setNormalBackground(mContext, holder.textView, R.color.b_5, 28);
            holder.textView.setText(item);
            // Text colour is the only per-row difference: the row equal to mSelectIndex gets t_7
            // and every other row gets t_3.
            holder.textView.setTextColor(mContext.getResources().getColor(position == mSelectIndex ? R.color.t_7 : R.color.t_3));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ageStart = 0, ageEnd = 0;

                    // The first entry stands for "all ages"; the others cover one year each
                    if (position == 0) {
                        ageStart = 0;
                        ageEnd = 0;
                    } else {
                        // Example: position 3 gives ageStart 2 and ageEnd 3, a one-year span
                        // ending at the position.
                        ageStart = position - 1;
                        ageEnd = position;
                    }


                    if (mItemClickListener != null) {
                        mItemClickListener.itemClick(ageStart, ageEnd);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Returns null for positions at or past the list end, or when there is no list, and
     * onBindViewHolder then leaves that row unbound.
     */
    private String getItem(int position) {
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    public static class AgeViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public AgeViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
        }
    }
}
