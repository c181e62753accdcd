/*
 * Declares a list item wrapper whose Builder meets BaseBuilder with empty create() and destory(),
 * so it inflates nothing and holds no state. Each constructor only passes its arguments to
 * ItemWarpperView, and the three-argument one requires Lollipop or later.
 */
package com.aldatro.bus.sns.builder;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

public class DynamicListViewWarpperView extends ItemWarpperView {
    public DynamicListViewWarpperView(Context context) {
        super(context);
    }

    public DynamicListViewWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DynamicListViewWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Builder extends BaseBuilder{
        @Override
        public void create() {

        }

        @Override
        public void destory() {

        }
    }
}
