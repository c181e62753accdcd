/*
 * Switches a layout between content, empty, no-network and loading displays, using the state
 * mechanism of StateRelativeLayout. Each set method wraps a view in a TargetViewState. Each state
 * method records that object with changeState, then calls request, which posts the swap. The
 * content state is created in every constructor, but the other three stay null until their setter
 * runs. Calling a state method before its setter records null, and request then posts nothing.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class FullRelativeLayout extends StateRelativeLayout {

    /**
     * 空状态
     */
    public static final int EMPTY = 0;
    /**
     * 网络不良
     */
    public static final int NO_NETWORK = 1;
    /**
     * 加载状态
     */
    public static final int LOADING = 2;
    /**
     * 默认
     */
    public static final int NORMAL = 3;

    private static final String TAG = "FullRelativeLayout";

    /**
     * These three fields are null until the matching setter is called.
     */
    private TargetViewState mEmpty;               //空状态
    private TargetViewState mNetWork;             //无网络
    private TargetViewState mLoading;             //加载中
    private ContentViewState mNormal;             //正常模式

    public FullRelativeLayout(Context context) {
        super(context);
        init();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mNormal = new ContentViewState();
    }

    /**
     * 设置空状态布局
     */
    public void setEmptyView(View view) {
        // Each call replaces the state object, but a request already posted keeps applying the old
        // view.
        mEmpty = new TargetViewState(view);
    }

    /**
     * 设置空状态布局
     */
    public void setEmptyView(int resourceId) {
        // The view is inflated without a parent, so XML root layout params are dropped.
        // setTargetView later adds it with this layout's width and height.
        mEmpty = new TargetViewState(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * 设置网络不良状态
     */
    public void setNetWorkView(View view) {
        mNetWork = new TargetViewState(view);
    }

    /**
     * 设置网络不良状态
     */
    public void setNetWorkView(int resourceId) {
        // The view is inflated without a parent, as in setEmptyView, and takes this layout's size
        // when shown.
        mNetWork = new TargetViewState(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * 设置加载中状态
     */
    public void setProgressView(View view) {
        mLoading = new TargetViewState(view);
    }

    /**
     * 设置加载中状态
     */
    public void setProgressView(int resourceId) {
        mLoading = new TargetViewState(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * 加载中状态
     */
    public void loading() {
        changeState(mLoading);
        // changeState must run first, because request reads the current state when posting.
        request();
    }

    /**
     * 正常状态
     */
    public void normal() {
        changeState(mNormal);
        request();
    }

    /**
     * 空状态
     */
    public void empty() {
        changeState(mEmpty);
        request();
    }

    /**
     * 网络异常状态
     */
    public void network() {
        changeState(mNetWork);
        request();
    }

    /**
     * 切换状态
     */
    public void switchState(int state) {
        // Any value other than 0, 1 or 2, including NORMAL, falls to the default branch and shows
        // the content.
        switch (state) {
            case EMPTY:
                empty();
                break;
            case NO_NETWORK:
                network();
                break;
            case LOADING:
                loading();
                break;
            default:
                normal();
                break;
        }
    }

}
