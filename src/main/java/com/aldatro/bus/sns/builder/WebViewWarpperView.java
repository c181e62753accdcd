/*
 * Shows a news item's html at the head of a list. The outer view only passes its constructors to
 * ItemWarpperView. Its Builder reuses the parent Builder's WebView and page assembly, and create
 * picks what to load from the bean handed in before it is called.
 */
package com.aldatro.bus.sns.builder;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

/**
 * 资讯详情的网页头部：显示资讯的html正文
 */
public class WebViewWarpperView extends ItemWarpperView {

    public WebViewWarpperView(Context context) {
        super(context);
    }

    public WebViewWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebViewWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The pure web view's builder, fed from the news bean that setDataBean hands in.
     */
    public static class Builder extends WebViewPrueWarpperView.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * 显示setDataBean传入的资讯：有正文显示正文，否则打开原文链接
         */
        @Override
        public void create() {
            // Does nothing when the bean is not a DynamicListBean.DataBean, which includes null,
            // or when destory has already cleared the WebView.
            if (!(mDataBean instanceof DynamicListBean.DataBean) || mWebView == null) {
                return;
            }
            DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) mDataBean;
            if (!TextUtils.isEmpty(dataBean.getContent())) {
                // Loaded with no css or js, so the page gets only the charset, viewport and
                // optional title head from loadWebview.
                loadWebview(dataBean.getContent(), null, null);
            } else if (!TextUtils.isEmpty(dataBean.getmShareUrl())) {
                // With no body, the share URL loads as a normal page; with neither a body nor a
                // share URL, the WebView is left unchanged.
                mWebView.loadUrl(dataBean.getmShareUrl());
            }
        }
    }
}
