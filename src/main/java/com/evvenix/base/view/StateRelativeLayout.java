package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either the content (the original children) or a single target view such as loading, empty
 * or network, by switching visibility.
 */
public class StateRelativeLayout extends RelativeLayout {

    public static final int SHORT_ANIM_TIME = 0;
    private static final String TAG = StateRelativeLayout.class.getSimpleName();

    private View mTargetView;
    private RelativeLayout mContentLayout;
    private View mContentView;
    private ILayoutState mState;
    private ILayoutState mOldState;

    public StateRelativeLayout(Context context) {
        super(context);
        init(context, null, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrapper is created up front so getContentView can reuse it when there are several
        // children.
        mContentLayout = new RelativeLayout(getContext());
    }

    /**
     * 获取内容视图, 多个子视图时包装到一个容器中
     */
    private View getContentView() {
        // The content is resolved on the first request and cached, so children added later are not
        // part of it. With no children it stays null and is retried next time.
        if (this.mContentView != null) {
            return this.mContentView;
        }
        int childCount = getChildCount();
        if (childCount == 1) {
            this.mContentView = getChildAt(0);
        } else if (childCount > 1) {
            // A view can have only one parent, so the children are collected, detached from this
            // layout, then added to the wrapper. The wrapper takes this layout's width and height,
            // in params of its own.
            mContentLayout.removeAllViews();
            mContentLayout.setLayoutParams(new LayoutParams(getLayoutParams()));
            List<View> list = new ArrayList<View>();
            for (int i = 0; i < childCount; i++) {
                list.add(getChildAt(i));
            }
            removeAllViews();
            for (View view : list) {
                mContentLayout.addView(view);
            }
            this.mContentView = mContentLayout;
            addView(this.mContentView);
        }
        return this.mContentView;
    }

    /**
     * 设置目标视图
     */
    public void setTargetView(View view) {
        // The previous target is removed before the new one is added, so at most one target child
        // exists at a time. The target takes this layout's width and height, in params of its own.
        removeView(mTargetView);
        addView(view, new LayoutParams(getLayoutParams()));
        this.mTargetView = view;
    }

    /**
     * 改变状态
     */
    public void changeState(ILayoutState state) {
        // This only records the state. Nothing visible changes until request() runs.
        this.mOldState = this.mState;
        this.mState = state;
    }

    /**
     * 返回旧状态
     */
    public ILayoutState getOldState() {
        return this.mOldState;
    }

    /**
     * 切换到想要的状态
     */
    public void request() {
        if (mState != null) {
            Log.d(TAG, "切换状态:" + mState);
            // Posting delays the swap until after pending layout work. Each runnable applies the
            // state that was current when it was posted, so queued requests apply in order.
            final ILayoutState state = mState;
            post(new Runnable() {
                @Override
                public void run() {
                    state.handler(StateRelativeLayout.this, getContentView(), mTargetView);
                }
            });
        }
    }

    public interface ILayoutState {
        /**
         * oldTargetView is the target that was current before this handler runs.
         */
        void handler(StateRelativeLayout stateRelativeLayout, View contentView, View oldTargetView);
    }

    public static class ContentViewState implements ILayoutState {
        @Override
        public void handler(StateRelativeLayout stateRelativeLayout, View contentView, View oldTargetView) {
            if (contentView != null) {
                contentView.setVisibility(VISIBLE);
            }
            if (oldTargetView != null) {
                oldTargetView.setVisibility(GONE);
            }
        }
    }

    public static class TargetViewState implements ILayoutState {
        private View view;

        public TargetViewState(View view) {
            this.view = view;
        }

        @Override
        public void handler(StateRelativeLayout stateRelativeLayout, View contentView, View oldTargetView) {
            // setTargetView removes the old target right after this.
            if (oldTargetView != null) {
                oldTargetView.setVisibility(VISIBLE);
            }
            // The content is hidden, not removed, so its children and their state are kept.
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
            stateRelativeLayout.setTargetView(view);
        }

    }
}
