/*
 * Dialog fragment that shows a RecyclerView list through an adapter handed in from outside, plus a
 * button that dismisses it. setCatalogAdapter has to be called before the view is created. The
 * adapter is attached only once, in onViewCreated, so an adapter set later is stored but never
 * shown.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.dialogs.AnzoUiBaseDialogFragment;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;

public class CatalogListDialog extends AnzoUiBaseDialogFragment {
    
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mCatalogRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(mFragmentActivity).inflate(R.layout.dialog_catalog_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mCatalogRecyclerView = view.findViewById(R.id.catalog_recyclerview);
        mCatalogRecyclerView.setLayoutManager(new LinearLayoutManager(mFragmentActivity));
        // 15dp is converted to pixels and passed as the second of four spacing values to
        // SpacesItemDecoration; the other three are zero.
        int spaceSize = UiUtils.dip2px(mFragmentActivity, 15);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(0, spaceSize, 0, 0);
        mCatalogRecyclerView.addItemDecoration(itemDecoration);
        setDialogAdapter();

        view.findViewById(R.id.dialog_button).setOnClickListener(clickView -> dismiss());
    }

    /**
     * Does nothing if either the adapter or the RecyclerView is missing.
     */
    private void setDialogAdapter () {
        if (mAdapter != null && mCatalogRecyclerView != null) {
            mCatalogRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Only stores the adapter; it does not update a RecyclerView that already exists.
     */
    public void setCatalogAdapter (RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }
    
}
