/*
 * Age-range picker. A four-column grid lists an "all" entry and six one-year ranges, and a tap
 * dismisses the popup before passing the chosen minAge and maxAge to the caller's listener. The
 * constructor also pushes the grid's container down so it starts at the bottom edge of
 * coordinView, in window coordinates. setSelectAge marks one entry and rebinds the adapter.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.multimedia.FindAgeAdapter;

import java.util.Arrays;

public class FindAgePopupWindow extends BasePopupWindow {

    private View itemView;
    private RecyclerView recyclerView;
    private FindAgeAdapter mAdapter;
    private View coordinView;
    private ItemClickListener itemClickListener;

    public FindAgePopupWindow(Context context, View coordinView, ItemClickListener listener) {
        super(context);
        this.coordinView = coordinView;
        this.itemClickListener = listener;
        itemView = mRootContainer.findViewById(R.id.item_view);
        recyclerView = (RecyclerView) mRootContainer.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapGridLayoutManager(mContext, 4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(UiUtils.dip2px(mContext, 5),
                UiUtils.dip2px(mContext, 7), UiUtils.dip2px(mContext, 5),
                UiUtils.dip2px(mContext, 7)));
        // The adapter gets a wrapper listener, so the popup closes first and the caller's
        // listener, which may be null, runs afterwards.
        mAdapter = new FindAgeAdapter(mContext, new ItemClickListener() {
            @Override
            public void itemClick(int minAge, int maxAge) {
                dismiss();
                if(FindAgePopupWindow.this.itemClickListener != null){
                    FindAgePopupWindow.this.itemClickListener.itemClick(minAge, maxAge);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        String[] array = new String[]{"全部", "0—1岁", "1—2岁",
                "2—3岁", "3—4岁", "4—5岁", "5—6岁"};
        mAdapter.setDataList(Arrays.asList(array));
        int y = 0;
        if (coordinView != null) {
            int location[] = new int[2];
            coordinView.getLocationInWindow(location);
            // Bottom edge of coordinView in window pixels; e.g. top 200 plus height 96 gives a 296
            // px top margin. Without a coordinView the margin stays 0.
            y = location[1] + coordinView.getHeight();
        }
        itemView.measure(0, 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView
                .getLayoutParams();
        // The margin is written into the existing params cast to LinearLayout.LayoutParams, so
        // itemView's parent must be a LinearLayout or the cast fails.
        lp.topMargin = y;
    }

    /**
     * 设置选中的年龄段
     *
     * @param minAge 最小的年龄
     */
    public void setSelectAge(int minAge) {
        // Values above 6 fall back to 0, the first ("all") entry. Otherwise the value is used
        // directly as the adapter index.
        if (minAge > 6) {
            minAge = 0;
        }
        mAdapter.setSelectIndex(minAge);
        // Setting the same adapter again makes the grid rebind every item, so the new selection
        // shows.
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_find_age_select;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected void showBelowAnchor(View anchorView) {
    }

    @Override
    protected void showAboveAnchor(View anchorView) {
    }

    public interface ItemClickListener {
        void itemClick(int minAge, int maxAge);
    }
}
