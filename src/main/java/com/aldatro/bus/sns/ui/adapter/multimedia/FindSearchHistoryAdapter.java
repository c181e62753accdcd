/*
 * Keeps a most-recent-first list of search keywords and shows it with a trailing footer row that
 * either expands the list or clears it. The list stays collapsed to two keywords plus the footer
 * until it is expanded. setDataList and addHistoryItem recompute that mode from the list size,
 * while footer taps and deletions change it in place. Tapping a keyword row hands that keyword to
 * the ItemClickListener, and each keyword row has its own delete button.
 */
package com.aldatro.bus.sns.ui.adapter.multimedia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.bus.sns.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FindSearchHistoryAdapter extends RecyclerView.Adapter<FindSearchHistoryAdapter.HistoryViewHolder> {
    private static final int ITEM_TYPE_OTHER = 1;
    private Context mContext;
    private List<String> mDataList;
    private ItemClickListener mItemClickListener;

    /**
     * True when every keyword is listed; false shows only the first two. setDataList,
     * addHistoryItem and a delete that leaves two or fewer entries all switch to expanded in that
     * case, since nothing would be hidden.
     */
    private boolean isExpandMode;

    public FindSearchHistoryAdapter(Context context, ItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
    }

    public void setDataList(List<String> dataList) {
        this.mDataList = dataList;
        resetExpandMode();
        notifyDataSetChanged();
    }

    public List<String> getDataList() {
        return mDataList;
    }

    /**
     * Moves the keyword to the front. All existing entries that are equal after trimming are
     * removed first, so the keyword appears only once. The key is then inserted at index 0 as
     * given, untrimmed.
     */
    public void addHistoryItem(String key) {
        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        }

        Iterator<String> it = mDataList.iterator();
        while (it.hasNext()) {
            String string = it.next();

            if (string.trim().equals(key.trim())) {
                it.remove();
            }
        }
        mDataList.add(0, key);

        // Keep at most 20 history entries
        if (mDataList.size() == 21) {
            mDataList.remove(20);
        }
        resetExpandMode();
        notifyDataSetChanged();


    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the "show all / clear" footer
        if (position == getItemCount() - 1) {
            return ITEM_TYPE_OTHER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_find_search_history, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {

        final int viewType = getItemViewType(position);

        if (viewType == ITEM_TYPE_OTHER) {
            holder.nameView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.clearAllView.setVisibility(View.VISIBLE);
            // The footer label follows the mode: collapsed, it offers to show all records;
            // expanded, it offers to clear them.
            holder.clearAllView.setText(isExpandMode ? "清除搜索记录" : "全部搜索记录");
        } else {

            holder.nameView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.clearAllView.setVisibility(View.GONE);

            String item = getItem(position);
            holder.nameView.setText(item != null ? item : "");
        }

        // Removes the keyword at this row. If two or fewer remain, the list switches to expanded,
        // because the collapsed layout reserves two keyword rows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataList.remove(position);
                if (mDataList != null && mDataList.size() <= 2) {
                    isExpandMode = true;
                }
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap first expands the list. A second tap, now in expanded mode, empties
                // it, which makes getItemCount return 0 and hides the footer too.
                if (viewType == ITEM_TYPE_OTHER) {
                    if (isExpandMode) {
                        mDataList.clear();
                        notifyDataSetChanged();
                    } else {
                        isExpandMode = true;
                        notifyDataSetChanged();
                    }
                } else {
                    if (mItemClickListener != null) {
                        mItemClickListener.itemClick(getItem(position));
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Example: 5 keywords give 3 rows collapsed (two keywords plus the footer) and 6 rows
        // expanded. An empty or null list gives 0, with no footer.
        if (mDataList != null && mDataList.size() > 0) {
            if (isExpandMode) {
                return mDataList.size() + 1;
            } else {
                // Collapsed: two entries plus the footer
                return 3;
            }
        }
        return 0;
    }

    private String getItem(int position) {
        if (position >= 0 && mDataList != null && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    private void resetExpandMode() {
        this.isExpandMode = mDataList != null && mDataList.size() <= 2;
    }

    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView deleteView;
        private TextView clearAllView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            clearAllView = (TextView) itemView.findViewById(R.id.clear_all);

        }
    }

    public interface ItemClickListener {
        void itemClick(String key);
    }

}
