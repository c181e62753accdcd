/*
 * Wraps another RecyclerView.Adapter so the list shows header views first, then the wrapped items,
 * then footer views. Wrapped position p appears at row p plus the header count. Each header or
 * footer row gets its own view type, taken from its index counted from a base near
 * Integer.MIN_VALUE. onCreateViewHolder turns that type back into the view and puts it in a
 * FrameLayout, and onBindViewHolder puts the current view into the frame. Change events from the
 * wrapped adapter are passed on with shifted positions. Adding or removing a header or footer
 * refreshes the whole list.
 */
package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装RecyclerView.Adapter，在列表前后加入HeaderView和FooterView。
 * Header and footer rows get view types below any type the wrapped adapter uses; the wrapped
 * adapter's own positions are shifted by the header count.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type MIN_VALUE + i and footer j gets MIN_VALUE + 10000 + j. For example, 2
     * headers use MIN_VALUE and MIN_VALUE + 1. The two ranges stay apart only while there are
     * fewer than 10000 headers. The wrapped adapter must not use types in either range.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 10000;

    /**
     * May be null; getWrappedCount then counts zero items, so every row is a header or a footer.
     */
    private final RecyclerView.Adapter mWrappedAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        mWrappedAdapter = adapter;
        if (mWrappedAdapter != null) {
            mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Shifts the range by the header count: with 2 headers, a change at wrapped
                    // item 3 is reported at row 5.
                    notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full data change, not as a shifted move.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return mWrappedAdapter;
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    public int getFooterCount() {
        return mFooterViews.size();
    }

    private int getWrappedCount() {
        return mWrappedAdapter == null ? 0 : mWrappedAdapter.getItemCount();
    }

    public void addHeaderView(View view) {
        // Null and repeated views are ignored, so each view is in one row at most.
        if (view != null && !mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            // A full refresh is needed because every later row moves and header types are tied to
            // their index.
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        // Removing a view that is not in the list changes nothing and sends no notification.
        if (mHeaderViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !mFooterViews.contains(view)) {
            mFooterViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds only that footer's row. Its row is counted past the headers and the wrapped items:
     * with 1 header and 10 items, footer 0 is row 11.
     */
    public void notifyFooterViewChange(View view) {
        int index = mFooterViews.indexOf(view);
        if (index >= 0) {
            notifyItemChanged(getHeaderCount() + getWrappedCount() + index);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getWrappedCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return TYPE_HEADER_BASE + position;
        }
        int wrappedCount = getWrappedCount();
        if (position < headerCount + wrappedCount) {
            // Wrapped types are passed on unchanged, so they must stay out of the header and
            // footer ranges.
            return mWrappedAdapter.getItemViewType(position - headerCount);
        }
        // Example: with 1 header and 10 items, row 12 is footer index 1, so its type is
        // TYPE_FOOTER_BASE + 1.
        return TYPE_FOOTER_BASE + (position - headerCount - wrappedCount);
    }

    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderCount();
        if (position >= headerCount && position < headerCount + getWrappedCount()) {
            // Only wrapped rows have stable ids; header and footer rows return NO_ID.
            return mWrappedAdapter.getItemId(position - headerCount);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The range check uses the current list sizes, so a type for a removed index falls through
        // to the wrapped adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
            return new FixedViewHolder(wrap(mHeaderViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            return new FixedViewHolder(wrap(mFooterViews.get(viewType - TYPE_FOOTER_BASE)));
        }
        // Any other type belongs to the wrapped adapter. That type can only occur when the wrapped
        // adapter has items, so it is not null here.
        return mWrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A header/footer view is held in its own frame, so it can move to another row after the
     * header list changes.
     */
    private View wrap(View view) {
        // A view can have only one parent, so it is first taken out of any earlier frame or
        // layout.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout frame = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no layout params, or with WRAP_CONTENT width, gets a frame that fills the
        // row. An explicit width is kept, and the frame height always wraps its content.
        int width = lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(new RecyclerView.LayoutParams(
                width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view);
        return frame;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        if (holder instanceof FixedViewHolder) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The view is chosen by position, not by holder type. After the header or footer lists
            // change, a reused frame can therefore take the view that now belongs to this row.
            View view = position < headerCount ? mHeaderViews.get(position)
                    : mFooterViews.get(position - headerCount - getWrappedCount());
            // The view is moved only when the frame does not already hold it, so a plain rebind
            // does no view moves.
            if (frame.getChildCount() == 0 || frame.getChildAt(0) != view) {
                frame.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.addView(view);
            }
            return;
        }
        // The wrapped adapter is given its own position, without the headers.
        mWrappedAdapter.onBindViewHolder(holder, position - headerCount);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Header and footer holders were not made by the wrapped adapter, so only its own holders
        // are passed on.
        if (!(holder instanceof FixedViewHolder) && mWrappedAdapter != null) {
            mWrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder) && mWrappedAdapter != null) {
            mWrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder) && mWrappedAdapter != null) {
            mWrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * In a grid, header and footer rows take the whole row; list items keep the grid's own sizes.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (mWrappedAdapter != null) {
            mWrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
        // The span lookup is set only if the layout manager is already a grid when the adapter is
        // attached.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // The grid's previous lookup is kept and used to size the wrapped items.
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int headerCount = getHeaderCount();
                    if (position < headerCount || position >= headerCount + getWrappedCount()) {
                        return gridManager.getSpanCount();
                    }
                    // With 3 spans and 2 headers, rows 0 and 1 take all 3 spans. Row 2 asks the
                    // old lookup for item 0, or uses 1 span if there was no lookup.
                    return lookup != null ? lookup.getSpanSize(position - headerCount) : 1;
                }
            });
        }
    }

    /**
     * Marks header and footer holders, so bind and the lifecycle callbacks keep them away from the
     * wrapped adapter.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
