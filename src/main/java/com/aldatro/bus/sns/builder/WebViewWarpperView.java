package com.aldatro.bus.sns.builder;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evvenix.bean.BaseBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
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

    public static class Builder extends BaseBuilder {

        private Context mContext;
        private LinearLayout mHeaderView;
        private WebView mWebView;

        public Builder(Context context) {
            mContext = context;
            findView(context);
        }

        private void findView(Context context) {
            mHeaderView = new LinearLayout(context);
            mHeaderView.setOrientation(LinearLayout.VERTICAL);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mWebView = new WebView(context);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            mWebView.setWebViewClient(new WebViewClient());
            mHeaderView.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        /**
         * 显示setDataBean传入的资讯：有正文显示正文，否则打开原文链接
         */
        @Override
        public void create() {
            if (mDataBean instanceof DynamicListBean.DataBean) {
                loadDataBean((DynamicListBean.DataBean) mDataBean);
            }
        }

        @Override
        public void setDataBean(BaseBean dataBean) {
            super.setDataBean(dataBean);
            if (mWebView != null && dataBean instanceof DynamicListBean.DataBean) {
                loadDataBean((DynamicListBean.DataBean) dataBean);
            }
        }

        private void loadDataBean(DynamicListBean.DataBean dataBean) {
            if (mWebView == null) {
                return;
            }
            if (!TextUtils.isEmpty(dataBean.getContent())) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                        + "</head><body>" + dataBean.getContent() + "</body></html>";
                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else if (!TextUtils.isEmpty(dataBean.getmShareUrl())) {
                mWebView.loadUrl(dataBean.getmShareUrl());
            }
        }

        @Override
        public void pause() {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }

        @Override
        public void resume() {
            if (mWebView != null) {
                mWebView.onResume();
            }
        }

        @Override
        public void destory() {
            if (mWebView != null) {
                mHeaderView.removeView(mWebView);
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }
        }

        public LinearLayout getHeaderView() {
            return mHeaderView;
        }
    }
}
