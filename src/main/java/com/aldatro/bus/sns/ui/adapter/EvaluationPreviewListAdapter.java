/*
 * Shows one RecyclerView row per EvaluationTopicDetailBean, with a 1-based serial number, the
 * title and a props line built by EvaluationTools.getPropsString. The caller passes the list
 * through setDataList, which redraws every row. Each row's click goes to the optional
 * ItemClickListener with the row index and its bean. getItem checks bounds, so an index outside
 * the list gives null and that row is not bound.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.utils.BtnStyleUtils;
import com.aldatro.bus.base.bean.EvaluationTopicDetailBean;
import com.aldatro.bus.base.tools.EvaluationTools;
import com.aldatro.bus.sns.R;

import java.util.List;

public class EvaluationPreviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<EvaluationTopicDetailBean> mDataList;
    private ItemClickListener mItemClickListener;

    public EvaluationPreviewListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<EvaluationTopicDetailBean> datas) {
        this.mDataList = datas;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_evaluation_preview_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The index and bean are copied into finals so the click listener keeps the values from
        // bind time.
        final int idx = position;
        final EvaluationTopicDetailBean dataBean = getItem(position);
        PreviewViewHolder viewHolder = (PreviewViewHolder) holder;
        // When the bean is null nothing is bound, so a recycled row keeps the texts and click
        // listener it last had.
        if (dataBean != null) {
            BtnStyleUtils.setNormalBackground(mContext, viewHolder.containerView, R.color.b_2, 5);
            // Position 0 shows "1. ", position 4 shows "5. ".
            viewHolder.serialView.setText(String.valueOf(idx + 1) + ". ");
            // A null title is shown as an empty string.
            viewHolder.titleView.setText(dataBean.getTitle() != null ? dataBean.getTitle() : "");
            viewHolder.propsView.setText("道具：" + EvaluationTools.getPropsString(dataBean.getRequiredProps()));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.itemClick(idx, dataBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setDataList is
        // called.
        return mDataList != null ? mDataList.size() : 0;
    }

    public EvaluationTopicDetailBean getItem(int position) {
        // With 3 items, positions 0 to 2 return beans; -1 or 3 return null.
        if (position >= 0 && position < getItemCount()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    private static class PreviewViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public TextView serialView;
        public TextView titleView;
        public TextView propsView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.container);
            serialView = (TextView) itemView.findViewById(R.id.serial);
            titleView = (TextView) itemView.findViewById(R.id.title);
            propsView = (TextView) itemView.findViewById(R.id.props);
        }
    }

    public interface ItemClickListener {
        void itemClick(int position, EvaluationTopicDetailBean dataBean);
    }
}
