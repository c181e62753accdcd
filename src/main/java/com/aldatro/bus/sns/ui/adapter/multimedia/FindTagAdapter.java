/*
 * Shows a list of tags in a RecyclerView where clicks keep at most one tag selected. Clicking a
 * tag that is not selected clears the flag on every item in the list, marks the clicked one,
 * redraws all rows and then calls the listener. Clicking a tag that is already selected does
 * nothing and fires nothing. Selected tags get one theme text color and the others get another;
 * both are read once in the constructor. setDataList swaps the list and redraws, and a null list
 * gives zero rows.
 */
package com.aldatro.bus.sns.ui.adapter.multimedia;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.utils.BtnStyleUtils;
import com.aldatro.bus.base.bean.FindTagListBean;
import com.aldatro.bus.sns.R;

import java.util.List;

public class FindTagAdapter extends RecyclerView.Adapter<FindTagAdapter.TagViewHolder> {
    private List<FindTagListBean.DataBean> mDataList;
    private Context mContext;
    /**
     * Text color for unselected tags; t_7 below is the color for selected ones.
     */
    private int t_3;
    private int t_7;

    public interface ItemClickListener {
        void itemClick();
    }

    private ItemClickListener mItemClickListener;

    public FindTagAdapter(Context context, ItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
        // The theme attributes win when they are set, and the color resources are the fallbacks.
        // The TypedArray is recycled right after both reads.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        t_3 = typedArray.getColor(R.styleable.EvvenixTheme_t_3, context.getResources().getColor(R.color.t_3));
        t_7 = typedArray.getColor(R.styleable.EvvenixTheme_t_7, context.getResources().getColor(R.color.t_7));
        typedArray.recycle();
    }

    /**
     * Keeps the caller's list object itself, so the setSelected calls made by clicks change the
     * caller's beans too.
     */
    public void setDataList(List<FindTagListBean.DataBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.textview);
        }
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_find_tag, parent, false));
    }


    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
       // getItem returns null for a null list or an out-of-range position, and such a row is left
       // unbound.
       final FindTagListBean.DataBean bean = getItem(position);
        if (bean != null) {
            BtnStyleUtils.setNormalBackground(mContext,holder.tagView, R.color.b_5, 28);
            holder.tagView.setText(bean.getName());
            // Holders are reused across positions, so the color is set for both states and never
            // left from a previous bind.
            holder.tagView.setTextColor(bean.isSelected() ? t_7 : t_3);
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with A selected and B not, clicking B clears A, sets B, redraws
                    // both rows and fires itemClick once. Clicking A afterwards changes nothing.
                    if (!bean.isSelected()){
                        for (FindTagListBean.DataBean dataBean: mDataList){
                            dataBean.setSelected(false);
                        }
                        bean.setSelected(true);
                        notifyDataSetChanged();
                        if (mItemClickListener != null){
                            mItemClickListener.itemClick();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    private FindTagListBean.DataBean getItem(int position) {
        // Returns null instead of throwing when there is no list or the position is past its end.
        return mDataList != null && mDataList.size()>position ? mDataList.get(position) : null;
    }
}
