/*
 * Shows a web page inside the app, with a title bar, back and close buttons, an optional share
 * menu, a retry layout for failed loads and a full-screen container for page video. onCreate reads
 * the Intent extras, adds token, user id and app name query parameters to the URL, and configures
 * the WebView. That setup installs a chrome client, a navigation client, a download listener and a
 * JavaScript bridge registered as "androidInterface". It then loads the URL, or shows the retry
 * layout when offline. The clients share state with the activity: isOpenUrlError picks between
 * page and retry layout, mCurrURL is the page that refresh, retry and external open reuse, and
 * titleStr feeds both the title bar and the share content. Results from the file picker, login and
 * recharge screens come back through onActivityResult and reach the page as JavaScript calls or
 * bridge notifications.
 */
package com.aldatro.bus.sns.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.decouple.user.UserLoginManager;
import com.evvenix.jssdk.JSCallFeature;
import com.evvenix.jssdk.JSCallHelper;
import com.evvenix.jssdk.JSCallHelper_new;
import com.evvenix.model.ShareContentModel;
import com.evvenix.report.AlibcHelper;
import com.evvenix.report.R;
import com.evvenix.report.ui.WebItemClickPopWindow;
import com.evvenix.share.ShareManager;
import com.evvenix.share.ShareResultHelper;
import com.evvenix.share.ShareUtils;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.LoadingProgressUtil;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.tools.DynamicShareHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * ShareManager asks this activity for share content through getShareContent and reports each share
 * outcome through onPlatformAction.
 */
public class WebViewActivity extends BaseActivity implements ShareContentListener, PlatformCallBack {
	/**
	 * A download URL ending in this suffix goes to the in-app download helper instead of an
	 * external viewer; the test is case-sensitive and ignores query strings, so a URL ending in
	 * ".apk?v=2" goes external.
	 */
	private static final String IS_APK = ".apk";

	/**
	 * Extra key read by getExtraInfo; when the key is absent, the current value of isShowMenu,
	 * false, is kept.
	 */
	public static final String IS_SHOW_MENU = "IS_SHOW_MENU";

	private TextView titleView;

	private LoadingProgressUtil mLoadingProgressUtil;

	private WebView mWebView;

	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	/**
	 * URL taken from the extras with query parameters already appended; used for the first load
	 * and as the default share URL, and never changed by navigation.
	 */
	private String mURL = "";

	/**
	 * Starts equal to mURL and is updated on navigation and page finish; refresh, retry and the
	 * external-open menu item all load this value.
	 */
	private String mCurrURL = "";

	private ShareManager shareManager;
	// /////////////////////////////上传本地文件

	protected ValueCallback<Uri> mFileUploadCallbackFirst;

	protected ValueCallback<Uri[]> mFileUploadCallbackSecond;

	/**
	 * Matched in onActivityResult to route the picker's result to the pending file callback.
	 */
	protected int mRequestCodeFilePicker = 51426;

	protected String mUploadableFileTypes = "*/*";

	private boolean isShowMenu = false;

	/**
	 * Removes the share item from the popup when true; getExtraInfo overwrites it with
	 * getBoolean's default of false when the extra is missing but other extras exist.
	 */
	private boolean isCloseMenuShare = true;

	/**
	 * Stays true until the page calls onSharePage; once false, menu shares ask the page for share
	 * data per platform and report results back to it.
	 */
	private boolean isOnlyShareUrl = true;

	private JSCallback mJSCallback;

	/**
	 * Set by onReceivedError except for unsupported schemes, and cleared by onPageStarted, retry
	 * and refresh; while true, titles are ignored and onPageFinished shows the retry layout.
	 */
	private boolean isOpenUrlError = false;

	private ProgressBar progressBar;

	/**
	 * Passed to the download helper and checked 200 ms after an external download to decide
	 * whether to finish; showSource sets it false whenever the page body is non-empty.
	 */
	private boolean isEmptyPage;

	private WebItemClickPopWindow mWebItemClickPopWindow;

	private ShareResultHelper mShareResultHelper;

	protected DynamicShareHelper mShareHelper;

	private LinearLayout mRetryLayout;

	private boolean isOpenReload;

	/**
	 * 网页返回时是否需要主动调用
	 */
	private String isReload = "0";
	private String jsReloadName = "'";

	/**
	 * Latest accepted page title, kept in full even though the title bar shows at most 10
	 * characters; also used as the share title.
	 */
	private String titleStr;
	/**
	 * Title from the extras, fixed after getExtraInfo; restored when going back to the first
	 * history entry and used for the title-based menu and URL rules.
	 */
	private String originTitleStr;

	private View backView, closeView;

	/**
	 * Non-null only while page video is shown full-screen; inCustomView and the back key depend on
	 * it.
	 */
	private View xCustomView;

	private FrameLayout videoview;

	private xWebChromeClient xwebchromeclient;

	private View mBanner;

	/**
	 * Request codes routed in onActivityResult: the first two mean login was required before
	 * recharging, the last two mean a recharge screen has returned.
	 */
	protected int mRequestCodeLoginForChargeGold = 10101;
	protected int mRequestCodeLoginForChargeDiamond = 10102;
	protected int mRequestCodeForChargeGold = 10103;
	protected int mRequestCodeForChargeDiamond = 10104;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		hiddenAcitonBar();
		mLoadingProgressUtil = new LoadingProgressUtil(this);
		shareManager = new ShareManager(this);
		shareManager.setShareContentListener(this);
		mBanner = findViewById(R.id.game_banner);
		titleView = (TextView) findViewById(R.id.title);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		mWebView = (WebView) findViewById(R.id.alb_detail);
		progressBar = (ProgressBar) findViewById(R.id.progress_webview);
		backView = findViewById(R.id.back_button);
		closeView = findViewById(R.id.close_button);
		mRetryLayout = (LinearLayout) findViewById(R.id.web_failed_load);

		// Must run after titleView is found because it writes the title, and before setRightMenu,
		// which reads isShowMenu.
		getExtraInfo();

		// A specific original title literal hides the title bar; the same literal also switches
		// shouldOverrideUrlLoading to its isOperateTaoBao branch.
		if ("商城".equals(originTitleStr)) {
			titleView.setVisibility(View.GONE);
		}

		// Clients and the JavaScript bridge are installed here, before any loadUrl, so the first
		// page already sees androidInterface.
		setUpView();
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setRightMenu();

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// canGoBack returns -1, -2 or 0; a negative step walks history while online, and 0
				// or no network closes the activity.
				int bakcStep = canGoBack(true);
				if (bakcStep < 0 && NetworkUtils.isConnect(WebViewActivity.this)) {
					mWebView.goBackOrForward(bakcStep);
				} else {
					finish();
				}
			}
		});
		// Clearing the error flag lets onPageFinished show the web layout again; the reload
		// targets mCurrURL, the last page reached, not the original mURL.
		mRetryLayout.setOnClickListener(view -> {
			isOpenUrlError = false;
			mWebView.loadUrl(mCurrURL);
		});
		// When offline at start, no load is attempted and the retry layout shows a network-error
		// image and text; tapping it later loads mCurrURL, which equals mURL at that point.
		if (!NetworkUtils.isConnect(this)) {
			mRetryLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.web_layout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.web_failed_iamge)).setImageResource(R.drawable.empty_icon_6);
			((TextView) findViewById(R.id.web_failed_text)).setText(getResources().getString(R.string.network_error_retry));
		} else {
			// With no URL in the extras nothing is loaded and the WebView stays blank.
			if (!TextUtils.isEmpty(mURL))
				mWebView.loadUrl(mURL);
		}
	}

	/**
	 * Reads the displayed title after the extras are applied; one title literal forces the menu
	 * off even if the extra asked for it, and a visible menu button opens shareDynamicDetail, not
	 * showPopup.
	 */
	private void setRightMenu() {
		TextView titleText = (TextView) findViewById(R.id.title);

		if (titleText != null) {
			if ("疯狂猜拳".equals(titleText.getText().toString())) {
				isShowMenu = false;
			}
		}

		if (isShowMenu) {
			findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareDynamicDetail();
				}
			});
		} else {
			findViewById(R.id.right_menu).setVisibility(View.GONE);
		}
	}

	private void setShareUtils() {
		// Only after the page has used its share bridge: choosing a platform stores it in
		// mJSCallback and asks the page via fetchShareInfo, and the page answers through
		// onSharePage.
		if (!isOnlyShareUrl) {
			shareManager.getShareUtils().setOnShareListener(new ShareUtils.OnShareListener() {
				@Override
				public void onShare(ShareEnum.PlatformType type) {
					mJSCallback.mPlatformType = type;
					JSCallHelper.fetchShareInfo(mWebView, type.name());
				}
			});
		}
	}

	/**
	 * 分享
	 */
	protected void shareDynamicDetail() {
		// Builds the share bean from titleStr, or the default share title when that is empty, with
		// mURL as the link.
		DynamicListBean.DataBean detailBean = new DynamicListBean.DataBean();
		if (!TextUtils.isEmpty(titleStr)) {
			detailBean.setTitle(titleStr);
		} else {
			detailBean.setTitle(getResources().getString(R.string.share_title));
		}
		detailBean.setStatus("1");
		detailBean.setmShareUrl(mURL);
		// The helper is created on the first call only, so later calls reuse it with the bean
		// passed at that time.
		if (mShareHelper == null) {
			mShareHelper = new DynamicShareHelper(this, detailBean);
		}
		mShareHelper.hiddenShareCollection(false);
		mShareHelper.startBus();
	}

	/**
	 * @param v
	 */
	protected void showPopup(View v) {
		// Menu rules use originTitleStr when present and fall back to the page title titleStr.
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_webview, popup.getMenu());

		String title;
		if (!TextUtils.isEmpty(originTitleStr)) {
			title = originTitleStr;
		} else {
			title = titleStr;
		}

		try {
			// Some title literals drop only the external-browser item; another set drops both the
			// external-browser and share items.
			if ("商城".equals(title) || "兑换大厅".equals(title) || "占卜".equals(title) || "赛事".equals(title) || "我的兑换".equals(title)
					|| "掌豆商城".equals(title)) {
				if ("占卜".equals(title) || "赛事".equals(title)) {
					popup.getMenu().removeItem(R.id.menu_third_web);
				}
				if ("商城".equals(title) || "兑换大厅".equals(title) || "我的兑换".equals(title) || "掌豆商城".equals(title)) {
					popup.getMenu().removeItem(R.id.menu_third_web);
					popup.getMenu().removeItem(R.id.menu_share_web);
				}
			}
			// The share item is removed whenever isCloseMenuShare is true, independent of the
			// title rules above.
			if (isCloseMenuShare) {
				popup.getMenu().removeItem(R.id.menu_share_web);
			}
			// Reads PopupMenu's private mPopup field by reflection to force icons; the click
			// listener is set after this lookup, so a lookup failure leaves the menu shown without
			// click handling.
			Field mpopup = popup.getClass().getDeclaredField("mPopup");
			mpopup.setAccessible(true);
			MenuPopupHelper mPopup = (MenuPopupHelper) mpopup.get(popup);
			popup.setOnMenuItemClickListener(mOnMenuItemClickListener);
			mPopup.setForceShowIcon(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		popup.show();
	}

	PopupMenu.OnMenuItemClickListener mOnMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returns true only for refresh and share; the external-open item and unknown items
			// return false.
			int itemId = item.getItemId();
			if (itemId == R.id.menu_refresh) {
				isOpenUrlError = false;
				findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
				mRetryLayout.setVisibility(View.GONE);
				// Reloads mCurrURL with the cache mode set to no-cache, matching the setting from
				// setUpView.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebView.loadUrl(mCurrURL);

			} else if (itemId == R.id.menu_share_web) {
				setShareUtils();
				shareManager.show();

			} else if (itemId == R.id.menu_third_web) {
				try {
					// Hands mCurrURL to an external VIEW intent started from the current activity;
					// failures, such as no handling app, are caught and only logged.
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(mCurrURL));
					ActivityUtils.next(BaseActivity.getCurrentActivity(), intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			} else {
				return false;
			}
			return true;
		}
	};

	private int downX;

	private int downY;
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Records the last touch point so the long-press popup can be placed there; returning
			// false leaves normal WebView touch handling intact.
			downX = (int) motionEvent.getX();
			downY = (int) motionEvent.getY();
			return false;
		}
	};

	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// A null or unknown hit result returns false; every other type consumes the long
			// press, but only images show the popup, placed at the touch point 10 px lower.
			WebView webView = (WebView) view;
			WebView.HitTestResult result = webView.getHitTestResult();
			if (null == result) {
				return false;
			}

			int type = result.getType();
			if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
				return false;
			}

			mWebItemClickPopWindow = new WebItemClickPopWindow(WebViewActivity.this, result);

			switch (type) {
				case WebView.HitTestResult.IMAGE_TYPE:
					// 图片
					mWebItemClickPopWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, downX, downY + 10);
					break;
				default:
					break;
			}
			return true;
		}
	};

	/**
	 * Bound to the main thread's looper because it is created with the activity; what 1 shows the
	 * retry layout, and what 3 sets the title from msg.obj, which lets bridge calls from a WebView
	 * thread update views.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					findViewById(R.id.web_layout).setVisibility(View.GONE);
					mRetryLayout.setVisibility(View.VISIBLE);
					break;
				case 3:
					if (titleView != null) {
						titleView.setText((CharSequence) msg.obj);
					}
					break;

				default:
					break;
			}
		}

	};

	/**
	 * web的title是否合法
	 * 
	 * @param title
	 * @return
	 */
	public boolean validTitle(String title) {
		return !("http://" + title).equals(mCurrURL);
	}

	private void enableMixedContent() {
		// Compatibility mixed-content mode exists only from API 21, and any exception is
		// swallowed; shouldOverrideUrlLoading calls it again on each navigation.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
		} catch (Exception e) {

		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void setAcceptThirdPartyCookies() {
		// Third-party cookies are enabled per WebView on API 21 and above; exceptions are ignored.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
			}
		} catch (Exception e) {

		}
	}

	@SuppressWarnings("deprecation")
	private void setUpView() {

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Network images stay blocked until progress reaches 90 or the page finishes, so text
		// appears before images.
		mWebView.getSettings().setBlockNetworkImage(true);

		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setBuiltInZoomControls(true); // 显示放大缩小
		mWebSettings.setSupportZoom(true);
		mWebSettings.setDisplayZoomControls(false);
		mWebSettings.setUseWideViewPort(true); // 自适应屏幕
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setDomStorageEnabled(true); // 打开本地缓存提供JS调用,至关重要

		setAcceptThirdPartyCookies();
		enableMixedContent();

		// Anonymous subclass of xWebChromeClient that adds title handling and file choosing to the
		// video handling.
		xwebchromeclient = new xWebChromeClient() {
			/*
			 * Callback to notify the host application that the
			 * current page has changed its title.
			 */
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 错误跳转，抛弃不必要的title
				if (isOpenUrlError) {
					return;
				}
				if (validTitle(title) && !TextUtils.isEmpty(title)) {
					titleStr = title;
					String toDisplay = titleStr;
					// Display is cut to 10 characters: a 14-character title shows its first 10,
					// while titleStr keeps all 14 for sharing.
					if (toDisplay.length() > 10) {
						toDisplay = titleStr.substring(0, 10);
					}
					if (titleView != null) {
						titleView.setText(toDisplay);
					}
				}
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				this.openFileChooser(uploadMsg, null);
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				this.openFileChooser(uploadMsg, acceptType, null);
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileInput(uploadMsg, null, acceptType);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Only the first accept type is passed on, and openFileInput does not use its type
				// argument; returning true means the callback will be answered later.
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				if (acceptTypes != null && acceptTypes.length > 0) {
					openFileInput(null, filePathCallback, acceptTypes[0]);
				} else {
					openFileInput(null, filePathCallback, "");
				}
				return true;
			}

		};

		mWebView.setOnTouchListener(mTouchListener);

		mWebView.setOnLongClickListener(mLongClickListener);

		mWebView.setWebChromeClient(xwebchromeclient);
		mWebView.setWebViewClient(new gameWebViewClient());

		// Needed for various javascrip actions on web page
		String sysUA = mWebView.getSettings().getUserAgentString();
		// The system user agent is extended by AndroidApiUtils, so pages still see the standard
		// part.
		mWebView.getSettings().setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(WebViewActivity.this, sysUA));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		// The same bridge object is kept in mJSCallback so share and charge state set by the page
		// can be read here.
		mJSCallback = new JSCallback(this, mWebView);
		mWebView.addJavascriptInterface(mJSCallback, "androidInterface");

	}

	private void checkIsEvvenixWeb() {
		// Runs on every page finish and asks the page for share data with a fixed platform name.
		JSCallHelper.fetchShareInfo(mWebView, "WX_FRIEND");
	}

	@SuppressLint("NewApi")
	protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond,
			String aFileType) {
		try {
			if (mFileUploadCallbackFirst != null) {
				mFileUploadCallbackFirst.onReceiveValue(null);
			}
			mFileUploadCallbackFirst = fileUploadCallbackFirst;

			if (mFileUploadCallbackSecond != null) {
				mFileUploadCallbackSecond.onReceiveValue(null);
			}
			mFileUploadCallbackSecond = fileUploadCallbackSecond;

			Bundle extras = new Bundle();
			ActivityUtils.next(WebViewActivity.this, "com.aldatro.bus.base.ui.activity.SelectPicPopupWindow", extras,
					mRequestCodeFilePicker);

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void getExtraInfo() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Falls back to a second key when "url" is missing; addInfoInUrl must run after the
			// URL is resolved and before mCurrURL is copied from it.
			mURL = bundle.getString("url");
			if (TextUtils.isEmpty(mURL)) {
				mURL = bundle.getString("VIEWTEMPLET_PARAM_WEBURL");
			}
			addInfoInUrl();
			titleStr = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
			originTitleStr = titleStr;
			if (!TextUtils.isEmpty(titleStr)) {
				titleView.setText(titleStr);
			}
			isCloseMenuShare = bundle.getBoolean("isCloseMenuShare");

			// A "title" extra overrides the displayed text but leaves titleStr and originTitleStr
			// unchanged.
			String title = bundle.getString("title");
			if(!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}

			isShowMenu = bundle.getBoolean(IS_SHOW_MENU, isShowMenu);

			mCurrURL = mURL;
		}
	}

	private void addInfoInUrl() {
		// Each parameter is added with "?" if the URL has none yet, otherwise "&": "h/p" with
		// token t and user id 5 becomes "h/p?token=t&user_id=5&appName=" plus the app name. Values
		// are appended without URL encoding.
		if (!TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getToken()) && !TextUtils.isEmpty(mURL)) {
			if (mURL.contains("?")) {
				mURL += "&token=" + AppEngine.getInstance().getUserInfoHelper().getToken();
			} else {
				mURL += "?token=" + AppEngine.getInstance().getUserInfoHelper().getToken();
			}
		}

		if (!TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getUserId()) && !TextUtils.isEmpty(mURL)) {
			if (mURL.contains("?")) {
				mURL += "&user_id=" + AppEngine.getInstance().getUserInfoHelper().getUserId();
			} else {
				mURL += "?user_id=" + AppEngine.getInstance().getUserInfoHelper().getUserId();
			}
		}

		// appName is appended whenever the URL is non-empty, even for a logged-out user.
		if (!TextUtils.isEmpty(mURL)) {
			if (mURL.contains("?")) {
				mURL += "&appName=" + GlobalDefine.APP_NAME;
			} else {
				mURL += "?appName=" + GlobalDefine.APP_NAME;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check matters because onDestroy clears mWebView; pausing the WebView also
		// pauses its timers and media.
		if (mWebView != null) {
			mWebView.onPause();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The picker returns a path in the CROP_IMAGE_URL extra; the file is renamed with ".jpg"
		// appended, and the URI uses the new path whether or not the rename succeeded.
		if (requestCode == mRequestCodeFilePicker) {
			if (intent != null) {

				Uri[] dataUris = null;
				String filePath = intent.getStringExtra("CROP_IMAGE_URL");
				try {
					File mFile = new File(filePath);
					String path = filePath + ".jpg";
					mFile.renameTo(new File(path));
					dataUris = new Uri[] { Uri.parse("file://" + path) };
				} catch (Exception e) {

				}

				if (dataUris != null) {
					// The single-URI callback from the older API takes priority over the array
					// form; each is cleared after use so it is answered once.
					if (mFileUploadCallbackFirst != null) {
						mFileUploadCallbackFirst.onReceiveValue(dataUris[0]);
						mFileUploadCallbackFirst = null;
					} else if (mFileUploadCallbackSecond != null) {
						mFileUploadCallbackSecond.onReceiveValue(dataUris);
						mFileUploadCallbackSecond = null;
					}
				}
			} else {
				// A cancelled pick arrives with a null intent and is answered with null.
				if (mFileUploadCallbackFirst != null) {
					mFileUploadCallbackFirst.onReceiveValue(null);
					mFileUploadCallbackFirst = null;
				} else if (mFileUploadCallbackSecond != null) {
					mFileUploadCallbackSecond.onReceiveValue(null);
					mFileUploadCallbackSecond = null;
				}
			}
		} else if (requestCode == 801) { // 登录
			// After login returns, the page's jsLoginCallback runs only on success, but the bridge
			// is always notified with 0 for logged in or -1 otherwise.
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				mWebView.loadUrl("javascript:jsLoginCallback()");
			}
			int statusCode = AppEngine.getInstance().getUserInfoHelper().isLogin() ? 0 : -1;
			JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, statusCode);
		} else if (requestCode == mRequestCodeLoginForChargeDiamond) {
			/**
			 * 未登录时，登录之后立即跳往充值钻石的逻辑
			 */
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				AppEngine.getInstance().getTopicHelper().gotoExternalPage(this,
						TopicHelper.EXTERNAL_PAGE_DIAMOD_RECHARGE, null);
			}
		} else if (requestCode == mRequestCodeLoginForChargeGold) {
			/**
			 * 未登录时，登录之后立即跳往充值游戏币的逻辑
			 */
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				AppEngine.getInstance().getTopicHelper().gotoExternalPage(this,
						TopicHelper.EXTERNAL_PAGE_GOLD_RECHARGE, null);
			}
		} else if (requestCode == mRequestCodeForChargeGold) {
			// 充值游戏币回调
			reloadJsWhenRecharge();
		} else if (requestCode == mRequestCodeForChargeDiamond) {
			// 充值钻石回调
			reloadJsWhenRecharge();
		}
	}

	private void reloadJsWhenRecharge() {
		// With isReload "1" and jsReloadName "refresh()", the page runs "javascript:refresh()".
		if ("1".equals(isReload)) {
			mWebView.loadUrl("javascript:" + jsReloadName);
		}
	}

	/**
	 * 是否含有淘宝的链接
	 *
	 * @param url
	 * @return
	 */
	private boolean isOperateTaoBao(String url) {
		// Only URLs containing the fixed host string are handled. A non-http, non-ftp URL that
		// also contains "tbopen" and "redirect_manual" is launched as an intent and consumed.
		// Otherwise the load is blocked, with nothing launched, only when the download marker is
		// present and the named package is installed. All other URLs return false and load in the
		// WebView.
		if (!TextUtils.isEmpty(url) && url.contains("m.taobao.com")) {// 淘宝操作
			if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp") && url.contains("tbopen")
					&& url.contains("redirect_manual")) {
				try {
					Uri uri = Uri.parse(url);
					Intent it = new Intent();
					it.setData(uri);
					startActivity(it);
				} catch (Exception e) {
				}

			} else if (!url.contains("m.taobao.com") || !url.contains("downloadTaobao") || !checkPackage("com.taobao.taobao")) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * 检查包是否安装
	 *
	 * @param packageName
	 * @return
	 */
	public boolean checkPackage(String packageName) {
		// getApplicationInfo throws NameNotFoundException when the package is absent; the flag
		// also accepts packages removed with their data kept.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Non-apk downloads open in an external app. If none can handle them, the exception
			// shows a toast; otherwise the activity closes 200 ms later when isEmptyPage is true.
			if (!TextUtils.isEmpty(url) && url.endsWith(IS_APK)) {
				AppEngine.getInstance().getNotificationDownloadHelper().download(WebViewActivity.this, url, "", isEmptyPage);
			} else {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isEmptyPage) {
								finish();
							}
						}
					}, 200);
				} catch (Exception e) {
					ToastUtil.showToast(WebViewActivity.this, "无可用浏览器，请下载后重试");
					e.printStackTrace();
				}
			}
		}

	}

	public String getFromAssets(String fileName) {
		String result;
		try {
			// Lines are joined with no separator, so "a" and "b" on two lines give "ab"; any
			// failure returns null.
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			if (bufReader != null) {
				bufReader.close();
			}
			if (inputReader != null) {
				inputReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	public boolean inCustomView() {
		// True only between onShowCustomView and onHideCustomView.
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");

		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏， 在此处添加额外的处理代码
			Log.i("webview", "   现在是横屏1");
			mBanner.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏， 在此处添加额外的处理代码
			Log.i("webview", "   现在是竖屏1");
			mBanner.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before super.onDestroy, and pending handler messages are
		// removed, so queued error or title updates do not touch views after this.
		if (null != mWebView) {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (mWebItemClickPopWindow != null) {
			mWebItemClickPopWindow.dismiss();
			mWebItemClickPopWindow = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full-screen video; otherwise it follows the back-button rule. Non-back
		// keys go to super without closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && inCustomView()) {
			hideCustomView();
		} else {
			int bakcStep = canGoBack(true);
			if (keyCode == KeyEvent.KEYCODE_BACK && bakcStep < 0 && NetworkUtils.isConnect(this)) {
				mWebView.goBackOrForward(bakcStep);
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish(); // 0 ----> 直接Finish
				}
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	/**
	 * @param changeTitle 是否自动更改及时TextView中的title
	 * @return
	 */
	private int canGoBack(boolean changeTitle) {
		WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
		// Returns 0 when there is no earlier entry. Going back to entry 0 restores the original
		// title.
		int pageIndex = mWebBackForwardList.getCurrentIndex() - 1;
		if (pageIndex < 0)
			return 0;
		else {
			if (changeTitle && 1 == mWebBackForwardList.getCurrentIndex() && !TextUtils.isEmpty(originTitleStr)) {
				titleView.setText(originTitleStr);
			}
			String strs = mWebBackForwardList.getItemAtIndex(pageIndex).getUrl();
			// A previous entry whose URL contains the encoded error-text literal is skipped with
			// -2. From index 2 this lands on entry 0; from index 1, -2 is impossible, so the
			// result becomes 0 and the caller closes the activity.
			String errorPageUrl = URLEncoder.encode("您的网络有问题");
			int mAllIndex = -1;
			if (strs.contains(errorPageUrl)) { // 如果上个页面是错误页面，则跳过它
				mAllIndex = -2;
			}
			if (!mWebView.canGoBackOrForward(mAllIndex)) {
				mAllIndex = 0;
			}
			return mAllIndex;
		}
	}

	/**
	 * 视频播放
	 */
	public class xWebChromeClient extends WebChromeClient {

		/**
		 * Full-screen video for the page: shows the page's custom view in the videoview container
		 * in landscape and restores the normal layout when the page leaves full screen.
		 */
		private Bitmap xdefaltvideo;

		private View xprogressvideo;

		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// 横屏全屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mWebView.setVisibility(View.GONE);
			mBanner.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立即终止
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);

		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			// Returns to portrait, not to the earlier orientation, and calls the saved callback so
			// the page leaves full screen.
			if (xCustomView == null) // 不是全屏播放状态
				return;

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			mWebView.setVisibility(View.VISIBLE);
			mBanner.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// 视频加载时进程loading
		@Override
		public View getVideoLoadingProgressView() {
			// The loading view is inflated once and reused for later video loads.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
				xprogressvideo = inflater.inflate(R.layout.loading, null);
			}
			return xprogressvideo;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Every update at or above 90 injects the script that sends the body HTML to
			// showSource and unblocks images, so this may run several times per load.
			progressBar.setProgress(progress);
			if (progress >= 90) {
				view.loadUrl("javascript:window.androidInterface.showSource(document.getElementsByTagName('body')[0].innerHTML);");
				// 显示图片
				if (mWebView != null && mWebView.getSettings() != null) {
					mWebView.getSettings().setBlockNetworkImage(false);
				}
			}
		}

	}

	class gameWebViewClient extends WebViewClient {



		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			view.stopLoading();
			view.clearView();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			if (WebViewClient.ERROR_UNSUPPORTED_SCHEME != errorCode) { // -10为不支持的协议，不予处理
				handler.sendMessage(msg);
				isOpenUrlError = true;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Mixed-content mode is reapplied, and navigation started while the activity is
			// finishing is swallowed.
			enableMixedContent();
			if (isFinishing()) {
				return true;
			}
			// Under the shop title only the isOperateTaoBao routing applies, so other custom
			// schemes are left to the WebView.
			if ("商城".equals(originTitleStr)) {
				if (isOperateTaoBao(url)) {
					return true;
				}
			} else {
				// On other pages any non-empty URL not starting with http or ftp goes to an intent
				// and is consumed, even if no app handles it.
				if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
					try {
						Uri uri = Uri.parse(url);
						Intent it = new Intent();
						it.setData(uri);
						startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}
			// URLs starting with "openapp" are never stored in mCurrURL, so refresh and retry
			// never target them; returning false lets the WebView load the URL itself.
			if (!url.startsWith("openapp")) {
				mCurrURL = url;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (isFinishing()) {
				return;
			}

			// Asks the page for share data on each finished load.
			checkIsEvvenixWeb();

			// Error pages are not recorded, so mCurrURL keeps pointing at the URL that failed or
			// last succeeded.
			if (!isOpenUrlError && !url.startsWith("openapp")) {
				mCurrURL = url;
				isOpenUrlError = false;
			}
			mWebView.requestFocus();
			mWebView.postInvalidate();
			// 显示图片
			mWebView.getSettings().setBlockNetworkImage(false);

			// An error flagged during this load keeps the retry layout visible even though the
			// page finished.
			if (isOpenUrlError) {
				mRetryLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.web_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
				mRetryLayout.setVisibility(View.GONE);
			}
			String findBlock = "document.getElementsByTagName('body')[0].innerHTML";
			super.onPageFinished(view, url);
			// Injects the script that passes the body HTML to showSource, which decides
			// isEmptyPage.
			view.loadUrl("javascript:window.androidInterface.showSource(" + findBlock + ");");

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load; this method does not set isOpenUrlError itself.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each new load starts without an error, and onReceivedError can set the flag again
			// before onPageFinished reads it.
			isOpenUrlError = false;
			progressBar.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public boolean isAddPlayer() {
		return false;
	}

	protected void busNativeLogin() {
		// Reports the login outcome to the bridge with 0 on success and -1 on failure, the same
		// codes the 801 branch uses.
		UserLoginManager.INSTANCE.startToLogin(this, 111, new UserLoginManager.LoginListener() {
			@Override
			public void onLoginSuccess(int i) {
				JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, 0);
			}

			@Override
			public void onLoginFail(int i) {
				JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, -1);
			}
		});
	}

	private class JSCallback extends JSCallHelper_new {
		/**
		 * Set by the share listener from setShareUtils and used by onSharePage to pick the target
		 * platform.
		 */
		ShareEnum.PlatformType mPlatformType;

		/**
		 * Once the page supplies share data, getShareContent uses it for every later share.
		 */
		ShareBaseBean mShareBaseBean = null;

		public JSCallback(Context context, WebView webView) {
			super(context, webView);
			mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
		}

		@Override
		protected int onModifyPageTitle(String title) {
			// Title changes are posted as message 3 so the TextView is updated on the main thread.
			handler.obtainMessage(3, title).sendToTarget();
			return 0;
		}

		@JavascriptInterface
		public void showSource(String html) {
			// Only marks the page as non-empty; empty HTML leaves isEmptyPage unchanged.
			if (!TextUtils.isEmpty(html)) {
				isEmptyPage = false;
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void pagetitle(String title) {
			handler.obtainMessage(3, title).sendToTarget();
		}

		/**
		 * 设置分享标题
		 *
		 * @param bean
		 * @return
		 */
		@Override
		protected int onSharePage(ShareBaseBean bean) {
			int statusCode = 0;
			// From now on, menu shares route through the page. A null bean returns -2 and shares
			// nothing; otherwise the bean is stored, the listener from setShareUtils is removed,
			// and sharing goes to the stored platform.
			isOnlyShareUrl = false;
			if (bean == null) {
				statusCode = -2;
			} else {
				mShareBaseBean = bean;
				shareManager.getShareUtils().setOnShareListener(null);
				shareManager.share(mPlatformType);
			}
			return statusCode;
		}

		/**
		 * 点击图片查看大图
		 *
		 * @param jsonObject
		 * @return
		 */
		@Override
		protected int onImageClick(JSONObject jsonObject) {
			int statusCode = 0;
			// Opens the image pager with a one-item list that uses the URL as both full and small
			// image, starting at position 0; an empty URL returns -2.
			String imageUrl = jsonObject.getString("url");
			if (TextUtils.isEmpty(imageUrl)) {
				statusCode = -2;
			} else {
				ArrayList<UrlsBean> images = new ArrayList<>();
				UrlsBean item = new UrlsBean();
				item.setUrl(imageUrl);
				item.setUrlSmall(imageUrl);
				images.add(item);

				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("key_urls", images);
				bundle.putInt("key_current_pos", 0);
				AppEngine.getInstance().getTopicHelper().gotoExternalPage(WebViewActivity.this, TopicHelper.EXTERNAL_PAGE_IMAGE_PAGER, bundle);
			}
			return statusCode;
		}

		/**
		 * APP内置表情切换
		 *
		 * @param jsonObject
		 * @return
		 */
		@Override
		protected int onExpressionExchange(JSONObject jsonObject) {
			// Clears the face package list cached on AppEngine and always returns 0.
			AppEngine.mFacePackageListBean = null;
			return 0;
		}

		/**
		 * 奥币钻石 充值
		 * @param jsonObject
		 * @return
		 */
		@Override
		protected int onOpenChargeClick(JSONObject jsonObject) {
			int statusCode = 0;
			if(jsonObject == null){
				statusCode = -2;
			}else{

				// isReload and jsReloadName are overwritten on every call, even for an unknown
				// charge type; a missing key gives null, which turns the later reload off.
				String chargeType = jsonObject.getString("chargeType");
				isReload = jsonObject.getString("isReload");
				jsReloadName = jsonObject.getString("jsReloadName");

				// A logged-in user goes straight to the recharge screen for a result. Otherwise
				// login opens first with a request code that leads on to recharge in
				// onActivityResult.
				if("diamond".equals(chargeType)){
					if(AppEngine.getInstance().getUserInfoHelper().isLogin()){
						ActivityUtils.next(WebViewActivity.this, "com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity", new Bundle(), mRequestCodeForChargeDiamond);
					} else{
						AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(WebViewActivity.this, TopicHelper.EXTERNAL_PAGE_LOGIN, null, mRequestCodeLoginForChargeDiamond);
					}
				}else if("gold".equals(chargeType)){
					if(AppEngine.getInstance().getUserInfoHelper().isLogin()){
						ActivityUtils.next(WebViewActivity.this, "com.evvenix.wallet.wallet.gold.GoldRechargeActivity", new Bundle(), mRequestCodeForChargeGold);
					} else{
						AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(WebViewActivity.this, TopicHelper.EXTERNAL_PAGE_LOGIN, null, mRequestCodeLoginForChargeGold);
					}
				}
			}
			return statusCode;
		}

		@Override
		protected int onOpenTaoBao(JSONObject jsonObject) {
			// Passes the page's URL to the AlibcHelper business object's showUrl, using the bridge
			// context as the Activity.
			String url = jsonObject.getString("url");
			AlibcHelper.getsInstance().getAlbcBusiness().showUrl((Activity)mContext, url);
			return 0;
		}

		@Override
		protected void onBusNativeLogin() {
			busNativeLogin();
		}
	}

	/**
	 * 分享信息反馈结果
	 * 
	 * @param actionType
	 * @param platformType
	 */
	@Override
	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
		// In page-driven sharing, the platform and action names go back to the page; the result
		// helper is created lazily and told about every share.
		if (!isOnlyShareUrl) {
			JSCallHelper.pushShareInfo(mWebView, platformType.name(), actionType.name());
		}
		if (mShareResultHelper == null) {
			mShareResultHelper = new ShareResultHelper();
		}
		mShareResultHelper.onPlatformAction(this, actionType, platformType);
	}

	/**
	 * 获取分享内容，如果网页未提供ShareBaseBean，则读取默认分享
	 */
	@Override
	public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
		// The launcher icon is decoded on every call and serves as the image whenever no image
		// link is given.
		ShareContentModel model = new ShareContentModel();
		Bitmap shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		// Without page data the share uses titleStr, or the default title, and mURL, the loaded
		// URL with its appended query parameters.
		if (null == mJSCallback.mShareBaseBean) {
			if (!TextUtils.isEmpty(titleStr)) {
				model.setTitle(titleStr);
			} else {
				model.setTitle(getResources().getString(R.string.share_title));
			}
			model.setTitleUrl(mURL);
			model.setUrl(mURL);
			model.setShareBitmap(shareImg);
		} else {
			model.setTitle(mJSCallback.mShareBaseBean.getTitle());
			model.setText(mJSCallback.mShareBaseBean.getTitle());
			model.setTitleUrl(mJSCallback.mShareBaseBean.getUrl());
			model.setUrl(mJSCallback.mShareBaseBean.getUrl());
			if (TextUtils.isEmpty(mJSCallback.mShareBaseBean.getImgLink()))
				model.setShareBitmap(shareImg);
			else
				model.setImageUrl(mJSCallback.mShareBaseBean.getImgLink());

			if ("SINA_WEIBO".equals(platformType.name())) {
				model.setText(mJSCallback.mShareBaseBean.getTitle());
			}
		}
		// Site name and site URL are set for both branches.
		model.setSite(getString(R.string.app_name));
		model.setSiteUrl("http://www.evvenix.com");
		return model;
	}
}
