/*
 * Binds a horizontal single-choice list of tags and keeps the chosen index in mSelectPosition,
 * which starts at 0, so the first tag is chosen until a tap moves it. A tap rebinds only the old
 * and the new rows. Callers read the choice through getSelectTab.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.R;

import java.util.List;

/**
 * 发布动态时选择标签的横向列表，单选，默认选中第一个。
 */
public class PublishTagAdapter extends RecyclerView.Adapter<PublishTagAdapter.TagViewHolder> {

    private final Context mContext;
    private final List<TabInfoBean> mTagList;
    /**
     * Stays 0 on an empty list, so getSelectTab's bounds check returns null.
     */
    private int mSelectPosition = 0;

    public PublishTagAdapter(Context context, List<TabInfoBean> tagList) {
        mContext = context;
        mTagList = tagList;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Null when there are no tags.
     */
    public TabInfoBean getSelectTab() {
        // The bounds check also covers a list that shrank below the selected index.
        if (mTagList != null && mSelectPosition >= 0 && mSelectPosition < mTagList.size()) {
            return mTagList.get(mSelectPosition);
        }
        return null;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_publish_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        holder.mTagName.setText(mTagList.get(position).getName());
        // Each notifyItemChanged rebinds the row, which refreshes this flag.
        holder.mTagName.setSelected(position == mSelectPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, because rows can
                // move after binding; NO_POSITION means the row is being removed.
                int clickPosition = holder.getAdapterPosition();
                if (clickPosition != RecyclerView.NO_POSITION && clickPosition != mSelectPosition) {
                    int oldPosition = mSelectPosition;
                    mSelectPosition = clickPosition;
                    // For example, with 0 selected, a tap on 2 rebinds rows 0 and 2: 0 loses the
                    // selected state and 2 gains it.
                    notifyItemChanged(oldPosition);
                    notifyItemChanged(clickPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mTagList == null ? 0 : mTagList.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView mTagName;

        TagViewHolder(View itemView) {
            super(itemView);
            mTagName = (TextView) itemView.findViewById(R.id.tag_name);
        }
    }
}
