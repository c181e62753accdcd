/*
 * Shows html given as strings inside a list. The outer view only forwards its constructors to
 * ItemWarpperView. Its Builder makes a WebView inside a vertical LinearLayout header, and
 * loadWebview wraps a body fragment with an optional title, css and script into one utf-8 page.
 * The Builder's pause, resume and destory pass the host's lifecycle on to the WebView. After
 * destory the WebView is null, and every later call does nothing. create is empty here, so a
 * subclass decides what to load.
 */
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

import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

/**
 * 纯网页内容视图：把服务端下发的html片段与css、js拼成完整页面显示（课程详情、绘本简介）
 */
public class WebViewPrueWarpperView extends ItemWarpperView {

    public WebViewPrueWarpperView(Context context) {
        super(context);
    }

    public WebViewPrueWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebViewPrueWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Builder extends BaseBuilder {

        private Context mContext;
        private LinearLayout mHeaderView;
        protected WebView mWebView;
        private TaskDetailDataBean mTaskDetail;
        /**
         * Used only as the page title, and html-encoded when it is.
         */
        private String mActionName;

        public Builder(Context context) {
            mContext = context;
            findView(context);
        }

        /**
         * Runs once, from the constructor, so mWebView stays non-null until destory.
         */
        private void findView(Context context) {
            mHeaderView = new LinearLayout(context);
            mHeaderView.setOrientation(LinearLayout.VERTICAL);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mWebView = new WebView(context);
            WebSettings settings = mWebView.getSettings();
            // JavaScript is on so that the js passed to loadWebview can run.
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            // A plain WebViewClient makes links load inside this WebView instead of going to an
            // outside browser.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setVerticalScrollBarEnabled(false);
            // A wrap-content height lets the loaded page decide how tall the header becomes.
            mHeaderView.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void create() {

        }

        public void setTaskDetail(TaskDetailDataBean taskDetail) {
            mTaskDetail = taskDetail;
        }

        public void setActionName(String actionName) {
            mActionName = actionName;
        }

        /**
         * @param htmlContent 正文html片段
         * @param css         样式
         * @param js          脚本
         */
        public void loadWebview(String htmlContent, String css, String js) {
            // Returns silently once destory has cleared the WebView.
            if (mWebView == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
            sb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">");
            if (!TextUtils.isEmpty(mActionName)) {
                // The action name is html-encoded, so characters such as < or & show as text
                // instead of breaking the head.
                sb.append("<title>").append(TextUtils.htmlEncode(mActionName)).append("</title>");
            }
            // css and js are inserted unescaped, so each must already be valid inside a style or
            // script element.
            if (!TextUtils.isEmpty(css)) {
                sb.append("<style type=\"text/css\">").append(css).append("</style>");
            }
            sb.append("</head><body>");
            // A null body gives an empty body element, the same as an empty string.
            if (htmlContent != null) {
                sb.append(htmlContent);
            }
            if (!TextUtils.isEmpty(js)) {
                // The script goes after the body content, so the elements it uses already exist
                // when it runs.
                sb.append("<script type=\"text/javascript\">").append(js).append("</script>");
            }
            sb.append("</body></html>");
            // With a null base URL, relative links and resources in the fragment have no base to
            // resolve against.
            mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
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
                // The WebView is detached from the header before stopping and destroying it;
                // nulling it afterwards turns later pause, resume and loadWebview calls into
                // no-ops.
                mHeaderView.removeView(mWebView);
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }
        }

        /**
         * The container a caller adds to its list; it stays in place after destory, now empty.
         */
        public LinearLayout getHeaderView() {
            return mHeaderView;
        }
    }
}
