/*
 * Shows a store web page in a WebView inside a fragment, taking its address from a remote config
 * key in onCreate and loading it once the view exists. onCreateView inflates the layout, wires the
 * views, then configures the WebView with a custom chrome client and page client. The page client
 * and the fragment share the isOpenUrlError flag: onPageStarted clears it, onReceivedError sets
 * it, and onPageFinished reads it to show either the page or the failure layout. File input
 * requests from the page are parked in one of two callback fields and answered later in
 * onActivityResult from a picker activity. Fullscreen video is shown in a black frame added to the
 * window's decor view.
 */
package com.aldatro.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.labo.kaji.fragmentanimations.CubeAnimation;
import com.aldatro.R;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.sns.tools.WebUrlShareHelper;

public class ShopFragment extends BaseFragment {

    /**
     * This is the request code sent with the picker launch; onActivityResult ignores any result
     * that carries a different code.
     */
    protected int mRequestCodeFilePicker = 51426;
    /**
     * Single-Uri callback from the openFileChooser overloads; the array form below comes from
     * onShowFileChooser, and openFileInput overwrites both together.
     */
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    private ValueCallback<Uri[]> mFileUploadCallbackSecond;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private View mBackButton;
    private TextView mTitleView;
    private LinearLayout mFailedlayout; // 错误界面
    private ImageView failedImage;
    private WebUrlShareHelper urlShareHelper;

    private String mUrl="";
    private String mCurrURL = "";
    private xWebChromeClient xwebchromeclient;
    /**
     * Set when the current load reports any error other than unsupported scheme, and reset at each
     * page start.
     */
    private boolean isOpenUrlError = false;
    /**
     * Non-null only while a fullscreen video view is showing; inCustomView and onHideCustomView
     * test it.
     */
    private View xCustomView;
    /**
     * Created on the first fullscreen request and left attached to the decor view; after that it
     * is only toggled between visible and gone.
     */
    private ViewGroup moiveParentView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing config value falls back to a fixed default address, so mUrl is
        // non-empty once onCreate returns.
        String storeUrl = UcmManagerProxy.getInstance().getConfig(UcmManagerProxy.CONFIG_STORE_URL);
        mUrl = TextUtils.isEmpty(storeUrl) ? "http://www.baidu.com" : storeUrl;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Every enter and exit transition uses a 500 ms leftward cube animation; transit and
        // nextAnim are ignored.
        return CubeAnimation.create(CubeAnimation.LEFT, enter, 500);//形式：（方向，true，时长（ms））
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_shop, container, false);
        // initView must run first, because setupWebView dereferences mWebView.
        initView(view);
        setupWebView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens only after onCreateView has configured the WebView, so the
        // clients and settings apply to the first page.
        if (!TextUtils.isEmpty(mUrl)) mWebView.loadUrl(mUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView whenever the fragment leaves the foreground.
        setFragmentVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused on resume; onHiddenChanged resumes the WebView once it is
        // shown.
        if (!isHidden()) setFragmentVisible(true);
    }

    @Override
    public void onDestroy() {


        // Nulling the field after destroy makes setFragmentVisible, canGoBack and canGoForward
        // treat the WebView as gone.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setFragmentVisible(!hidden);
    }

    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_webview);
        mBackButton = view.findViewById(R.id.back_button);
        mTitleView = (TextView) view.findViewById(R.id.title);
        // The back button only steps back through page history, and goBack also requires a network
        // connection, so with no history or while offline a click does nothing.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGoBack()) {
                    goBack();
                }
            }
        });

        //错误界面
        mFailedlayout = (LinearLayout) view.findViewById(com.evvenix.report.R.id.web_failed_load);
        // Like the failure layout just above, these ids come from the com.evvenix.report resource
        // class, so fragment_shop must contain those views.
        failedImage = (ImageView) view.findViewById(com.evvenix.report.R.id.web_failed_iamge);

    }

    /**
     * 初始化webview的属性
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setupWebView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView内侧显示

        // Every load bypasses the cache. Network images are blocked at first and unblocked at 90
        // percent progress or on page finish, so text renders before images.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setBlockNetworkImage(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        mWebSettings.setLoadWithOverviewMode(true);
        //设置支持H5 localstorage字段的存储
        mWebSettings.setDomStorageEnabled(true);
        // Both helpers do nothing below API 21.
        setAcceptThirdPartyCookies();

        enableMixedContent();

        xwebchromeclient = new xWebChromeClient() {


            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }


            // These overloads carry no @Override. Each one delegates down to the three-argument
            // form, which passes only the single-Uri callback and the accept type to
            // openFileInput; capture is dropped.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileInput(uploadMsg, null, acceptType);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                final String[] types = fileChooserParams.getAcceptTypes();
                if (types != null && types.length > 0) {
                    openFileInput(null, filePathCallback, types[0]);
                }else{
                    openFileInput(null, filePathCallback, "");
                }
                // Returning true tells WebView the fragment now holds filePathCallback. It is
                // answered later in onActivityResult, or with null when a newer chooser replaces
                // it.
                return true;

            }

        };

        mWebView.setWebChromeClient(xwebchromeclient);
        mWebView.setWebViewClient(new gameWebViewClient());

        String sysUA = mWebView.getSettings().getUserAgentString();
        // The system user agent is passed through a project helper, and its result replaces the
        // user agent for all requests from this WebView.
        String newUa = AndroidApiUtils.getAnzoUseAgentString(getActivity(), sysUA);
        mWebView.getSettings().setUserAgentString(newUa);
        /*
         * 允许执行javascript脚本
         */
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Download requests are handed to another app through an intent rather than fetched inside
        // the WebView.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());// 相应下载请求


    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // An implicit VIEW intent for the download address; if no activity can handle it,
                // startActivity throws and a toast asks the user to install a browser.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }
    }


    private class gameWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed load is stopped and the displayed content cleared before the error flag
            // is considered.
            view.stopLoading();
            view.clearView();
            //错误码-10（不支持的协议，如跳转外部应用的链接）不视为加载失败
            if (WebViewClient.ERROR_UNSUPPORTED_SCHEME != errorCode) {
                // Only errors other than unsupported scheme set the flag, so onPageFinished will
                // show the failure layout for this load.
                isOpenUrlError = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Starts as true, so while the fragment is not attached every navigation is blocked.
            boolean isOverrideUrlLoading = true;
            if (isAdded()) {

                // Mixed content mode is applied again before each navigation the fragment handles.
                enableMixedContent();

                // An address with another scheme is handed to the system as an implicit intent,
                // and the WebView does not load it. For example, a market: address reaches
                // whichever app handles that scheme; a failure to start is only logged.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent();
                        it.setData(uri);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Addresses starting with http or ftp, and empty ones, reach this branch and
                    // load in the WebView itself.
                    if (!url.startsWith("openapp")) {
                        mCurrURL = url;
                    }
                    isOverrideUrlLoading = false;
                }
            }
            return isOverrideUrlLoading;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (isAdded()) {

                // The back button is shown only when there is page history to return to, and this
                // is recomputed after every page.
                if (canGoBack()) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else {
                    mBackButton.setVisibility(View.GONE);
                }
                // The current address is updated only for loads that reported no error.
                if (!isOpenUrlError && !url.startsWith("openapp")) {
                    mCurrURL = url;
                    isOpenUrlError = false;
                }
                mWebView.requestFocus();
                mWebView.postInvalidate();

                // Lifts the image block set in setupWebView in case progress never reached 90.
                mWebView.getSettings().setBlockNetworkImage(false);
                mProgressBar.setVisibility(View.GONE);


                // An error during this load swaps the WebView for the failure layout, with an
                // image chosen for the night or day theme. A later successful load swaps them
                // back.
                if (isOpenUrlError) {
                    mFailedlayout.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    if (ThemeUtil.isNight()) {
                        failedImage.setImageResource(com.evvenix.report.R.drawable.no_network_night);
                    } else {
                        failedImage.setImageResource(com.evvenix.report.R.drawable.no_network);
                    }
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mFailedlayout.setVisibility(View.GONE);
                }


                super.onPageFinished(view, url);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书无效时不继续加载
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation starts out counted as successful until onReceivedError flags it.
            isOpenUrlError = false;
            mProgressBar.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 根据fragment是否可见，恢复或暂停webview
     */
    public void setFragmentVisible(boolean visible) {
        // Does nothing while mWebView is null, that is, before onCreateView or after onDestroy.
        if (visible) {
            if (mWebView != null) {
                mWebView.onResume();
            }
        } else {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private final void setAcceptThirdPartyCookies() {
        // setAcceptThirdPartyCookies exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableMixedContent() {
        // Compatibility mode lets a secure page load some insecure subresources; the setting
        // exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }


    /**
     * 打开图片选择界面，并保存网页的文件上传回调
     */
    protected void openFileInput(ValueCallback<Uri> mUploadCallbackFirst,
                                 ValueCallback<Uri[]> mUploadCallbackSecond, String mUploadableFileTypes) {
        try {
            // A callback still pending from an earlier request is answered with null before being
            // replaced, so that page request is closed rather than left waiting.
            if (this.mFileUploadCallbackFirst != null) {
                this.mFileUploadCallbackFirst.onReceiveValue(null);
            }
            this.mFileUploadCallbackFirst = mUploadCallbackFirst;

            if (this.mFileUploadCallbackSecond != null) {
                this.mFileUploadCallbackSecond.onReceiveValue(null);
            }
            this.mFileUploadCallbackSecond = mUploadCallbackSecond;

            // Launches the picker activity by class name with the shared request code; its result
            // returns through onActivityResult. An exception here is only logged, and the new
            // callback stays stored.
            ActivityUtils.next(getActivity(), "com.aldatro.bus.base.ui.activity.SelectPicPopupWindow", new Bundle(), mRequestCodeFilePicker);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片选择结果（SelectPicPopupWindow经宿主Activity转来）交给网页的文件上传回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != mRequestCodeFilePicker) {
            return;
        }
        Uri[] dataUris = null;
        String filePath = intent != null ? intent.getStringExtra("CROP_IMAGE_URL") : null;
        if (!TextUtils.isEmpty(filePath)) {
            dataUris = new Uri[]{Uri.fromFile(new java.io.File(filePath))};
        }
        // The single-Uri callback is checked first and receives only the first element. Each
        // callback is cleared after its answer so it is never invoked twice.
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(dataUris != null ? dataUris[0] : null);
            mFileUploadCallbackFirst = null;
        } else if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(dataUris);
            mFileUploadCallbackSecond = null;
        }
    }

    /**
     * Always reports the key as handled: it goes back in history when possible and online, and
     * otherwise finishes the host activity.
     */
    private boolean onKeyDown() {
        if (canGoBack() && NetworkUtils.isConnect(this.getActivity())) {// 表示按返回键时的操作
            mWebView.goBack();
            return true;
        } else {
            this.getActivity().finish();
            return true;
        }
    }

    /**
     * 返回上一个网页
     *
     * @return false 如果不能返回上一个网页, true 可以返回上一个网页
     */
    private boolean canGoBack() {
        // A null WebView counts as having no history.
        return mWebView == null ? false : mWebView.canGoBack();
    }

    /**
     * 回到上一个网页
     */
    private void goBack() {
        // While offline the back step is silently skipped.
        if (NetworkUtils.isConnect(this.getActivity())) {
            mWebView.goBack();
        }

    }

    /**
     * 向后一个网页
     *
     * @return false 如果不能向后一个网页, true 可以向后一个网页
     */
    private boolean canGoForward() {
        return mWebView == null ? false : mWebView.canGoForward();
    }

    /**
     * 前进到下一个网页
     */
    private void goForward() {
        // While offline the forward step is silently skipped.
        if (NetworkUtils.isConnect(this.getActivity())) {
            mWebView.goForward();
        }
    }



    /**
     * True while fullscreen video is showing; hideCustomView then leaves it.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // Delegates to the chrome client, which returns at once when no fullscreen view is up;
        // xwebchromeclient is set only once onCreateView has run.
        xwebchromeclient.onHideCustomView();
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            //横屏全屏播放视频
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mWebView.setVisibility(View.GONE);

            // A second show request while one is already up is refused by reporting the new view
            // as hidden straight away. The landscape and fullscreen settings applied above stay in
            // place.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if(mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            xCustomView = view;
            xCustomViewCallback = callback;
            //全屏
            if (moiveParentView == null) {
                // The decor view is cast to FrameLayout, so the black container overlays the whole
                // window above the fragment's layout.
                FrameLayout mDecorView = (FrameLayout) getActivity().getWindow().getDecorView();
                moiveParentView = new FrameLayout(getActivity());
                moiveParentView.setBackgroundColor(Color.BLACK);
                mDecorView.addView(moiveParentView);
            }
            // Each fullscreen view goes into this same container and is removed from it again in
            // onHideCustomView.
            moiveParentView.addView(xCustomView);
            moiveParentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (xCustomView == null) {//不是全屏播放状态
                return;
            }

            // Hide the custom view.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Exit always forces portrait rather than restoring an earlier orientation.
            xCustomView.setVisibility(View.GONE);
            // Remove the custom view from its container.

            if(moiveParentView != null) {
                if (xCustomView != null) {
                    moiveParentView.removeView(xCustomView);
                    xCustomView = null;
                }
            }
            if(moiveParentView != null) {
                moiveParentView.setVisibility(View.GONE);
            }
            // Notifying WebView lets the page leave its fullscreen state; the stored callback is
            // not cleared here.
            if (xCustomViewCallback != null) {
                xCustomViewCallback.onCustomViewHidden();
            }
            mWebView.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is inflated once and reused for every later video.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                xprogressvideo = inflater.inflate(R.layout.loading, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // At 90 percent, images are unblocked before the page finishes. For example, progress
            // 95 lifts the block, while 80 leaves it in place.
            if(newProgress>=90){
                if(mWebView!=null&&mWebView.getSettings()!=null){
                    mWebView.getSettings().setBlockNetworkImage(false);
                }
            }
        }
    }



}
