/*
 * A RecyclerView that wraps whatever adapter it is given in a HeaderViewRecyclerAdapter and
 * installs that wrapper instead. Header and footer calls are forwarded to the current wrapper.
 * They are silently ignored when the view is null or when setAdapter has not yet been called.
 */
package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HeaderViewRecyclerView extends RecyclerView {
    HeaderViewRecyclerAdapter recyclerAdapter;

    public HeaderViewRecyclerView(Context context) {
        super(context);
    }

    public HeaderViewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderViewRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call builds a new wrapper and drops the reference to the previous one, so later
        // header and footer calls reach only this wrapper.
        recyclerAdapter = new HeaderViewRecyclerAdapter(adapter);
        super.setAdapter(recyclerAdapter);

    }

    public void addHeaderView(View view) {
        if (view != null && recyclerAdapter != null) recyclerAdapter.addHeaderView(view);
    }

    public void removeHeaderView(View view) {
        if (view != null && recyclerAdapter != null) recyclerAdapter.removeHeaderView(view);
    }

    public void addFooterView(View view) {
        if (view != null && recyclerAdapter != null) recyclerAdapter.addFooterView(view);
    }

    public void removeFooterView(View view) {
        if (view != null && recyclerAdapter != null) recyclerAdapter.removeFooterView(view);
    }
    public void notifyFooterViewChange(View view) {
        if (view != null && recyclerAdapter != null) recyclerAdapter.notifyFooterViewChange(view);
    }
}
