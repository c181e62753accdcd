/*
 * A fragment that shows one web page inside a WebView, with a progress bar and an error panel.
 * onCreate reads the page address from the fragment arguments and builds the page and chrome
 * clients. onViewCreated finds the views and then loads the page, so the clients must already
 * exist by then. If there is no network, or the main frame fails to load, the WebView is hidden
 * and an empty-state view is placed in the error layout. onDestroyView releases the WebView
 * together with the view that holds it.
 */
package com.aldatro.bus.base.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.base.R;

public class WebViewBusFragment extends BaseFragment {

    // 页面地址
    private String mLoadUrl;

    private ProgressBar mLoadingPb;
    private WebView mWebView;
    private WebChromeClient mChromeClient;
    private WebViewClient mWebClient;

    /**
     * Taken in onCreate and used for the network check, the empty-state views and the finishing
     * check before navigation.
     */
    private Activity mActivity;
    private LinearLayout mErrorLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();

        getArgumentsData();
        createWebClient();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bus_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mWebView = (WebView) view.findViewById(R.id.bus_webview);
        this.mLoadingPb = (ProgressBar) view.findViewById(R.id.bus_webview_progress);
        this.mErrorLayout = (LinearLayout) view.findViewById(R.id.webview_error_layout);

        webViewLoad();
    }

    private void getArgumentsData() {
        Bundle data = getArguments();
        if (data != null) {
            // Stays null when the argument is missing, and then webViewLoad configures the WebView
            // but loads nothing.
            this.mLoadUrl = data.getString("VIEWTEMPLET_PARAM_WEBURL");
        }
    }

    private void webViewLoad() {
        // With no connection, the WebView is never configured or loaded, and only the error panel
        // is shown.
        if (!NetworkUtils.isConnect(mActivity)) {
            int errorImage = R.drawable.empty_wlyc;
            String errorMsg = "网络不给力，请稍候重试";
            View errorView = EmptyViewUtils.getEmptyView(mActivity, errorImage, errorMsg);
            mWebView.setVisibility(View.GONE);
            mLoadingPb.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps the panel to a single empty-state view if this path runs more
            // than once.
            mErrorLayout.removeAllViews();
            mErrorLayout.addView(errorView);
        } else {
            WebSettings webSettings = this.mWebView.getSettings();

            // Network images stay blocked until onPageFinished lifts the block, so the page's text
            // can load and show before its images.
            webSettings.setBlockNetworkImage(true);
            // Every load goes to the network and skips the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);

            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mWebView.setWebViewClient(mWebClient);
            mWebView.setWebChromeClient(mChromeClient);

            if (!TextUtils.isEmpty(mLoadUrl)) {
                mWebView.loadUrl(mLoadUrl);
            }
        }
    }

    private void createWebClient() {
        mWebClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link followed inside the page is loaded in this same WebView, but only
                // while the activity is not finishing and the fragment is still attached.
                // Returning true stops the WebView's default handling in both cases.
                if (!mActivity.isFinishing() && isAdded() && mWebView != null) {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown again for every navigation, including links followed inside the
                // page, and onProgressChanged then fills it.
                mLoadingPb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingPb.setVisibility(View.GONE);
                // Lifts the image block set in webViewLoad.
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            // This overload is only called from API 23 on. It also fires for failed sub-resources,
            // which are ignored here; only a main frame error hides the whole page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                mLoadingPb.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                int errorImage = R.drawable.empty_icon_9;
                String errorMsg = "加载失败，请稍候重试";
                View errorView = EmptyViewUtils.getEmptyView(mActivity, errorImage, errorMsg);
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.removeAllViews();
                mErrorLayout.addView(errorView);
            }
        };

        mChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The WebView reports progress from 0 to 100.
                mLoadingPb.setProgress(newProgress);
            }
        };
    }

    @Override
    public void onDestroyView() {
        // The WebView belongs to this view; a new one is created with the next view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
