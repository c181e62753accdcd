/*
 * Abstract base that shows a share dialog and routes its clicks to third-party sharing. The
 * constructor builds the login, content, dialog and platform listeners, then hands two of them to
 * a ShareManager. A dialog click goes to an onShareXxx hook, which usually dismisses the dialog
 * and calls mShareManager.share(platform). ShareManager then asks for content through
 * initShareContent, which subclasses override. Subclasses supply the text, ids and button
 * visibility through the abstract getters and the isHidden hooks. Platform results come back
 * through ShareCallBackListener to onShareCallBack.
 */
package com.aldatro.bus.sns.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.base.listener.ILoginListener;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.dialog.ShareDialog;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;
import com.aldatro.bus.sns.ui.listener.ShareCallBackListener;

/** 在界面中显示分享对话框的帮助类 */
public abstract class ShareDialogHelper {

    protected final int REQUEST_CODE_ONE = 1001;
    protected final int REQUEST_CODE_TWO = 1002;
    protected final int REQUEST_CODE_THREE = 1003;
    protected final int LOGIN_CODE_ONE = 2001;
    protected final int LOGIN_CODE_TWO = 2002;

    /**
     * Used as context for the dialogs, resources, toasts, network checks and ShareManager; set
     * before any listener is built.
     */
    protected FragmentActivity mActivity;

    private ShareDialog mShareDialog;
    /**
     * Title kept so that a dialog created later by showShareDialog still gets the last title set.
     */
    private String mShareTitle;
    private ThirdLoginDialog mThirdLoginDialog;
    private IShareDialogListener mShareDialogListener;
    private ShareContentListener mShareContentListener;

    protected ShareManager mShareManager;
    /**
     * Optional external listener; it receives every dialog click after the matching onShareXxx
     * hook has run.
     */
    protected IShareDialogListener mShareDialogCallback;

    /**
     * Set by startBus(int), passed to the dialog and returned as the action argument of every
     * click callback.
     */
    protected int mRequestCode;

    //初始化第三方登录回调接口
    private ILoginListener mBusThirdLoginListener;
    private PlatformCallBack mSharePlatformListener;




    protected abstract String getThirdShareTitle();

    protected abstract String getShareMessage();

    protected abstract String getShareUrlTail();

    protected abstract String getBusShareTagId();

    protected abstract int getBusShareType();

    protected abstract String getTrendUserId();

    /**
     * The listeners must be built before ShareManager receives them, or null would be passed to
     * its setters. They only call the abstract getters later, when the user acts, so subclass
     * fields set after super() are ready by then.
     */
    public ShareDialogHelper(FragmentActivity activity) {
        this.mActivity = activity;
        //初始化用户三方登录回调接口
        initLoginResultListener();
        //初始化分享内容回调接口
        initShareContentListener();
        //初始化分享Dialog回调接口
        initShareDialogListener();
        //初始化三方平台分享回调接口
        initSharePlatformListener();
        //初始化分享管理类
        mShareManager = new ShareManager(mActivity);
        //设置分享平台回调接口
        mShareManager.setPlatformCallBack(mSharePlatformListener);
        //设置分享内容回调接口
        mShareManager.setShareContentListener(mShareContentListener);

    }

    /**
     * 开始分享
     * @param requestCode 携带值
     */
    public  void startBus(int requestCode){
        // The code has to be stored before the dialog is shown, because showShareDialog passes it
        // to the dialog.
        this.mRequestCode = requestCode;
        startBus();
    }


    /**
     * 开始分享
     */
    public  void startBus() {
       showShareDialog();
    }



    /**
     * 设置分享对话框监听器
     *
     * @param listener
     */
    public void  setShareDialogListener(IShareDialogListener listener){
        mShareDialogCallback = listener;
    }

    /**
     * 初始化登陆接口
     */
    private void initLoginResultListener() {
        // Both outcomes go to overridable hooks, which by default only close the login dialog.
        mBusThirdLoginListener = new ILoginListener() {
            @Override
            public void onLoginSuccess(int action, String message) {
                loginSuccessful(action,message);
            }

            @Override
            public void onLoginFailed(int action, String reason) {
                loginFailed(action,reason);
            }
        };
    }


    /**
     * 初始化分享内容回调接口
     */
    private void initShareContentListener() {
        // This is how ShareManager gets content during share(): it calls back with the platform
        // and gets initShareContent's result, so an override that returns null supplies no
        // content.
        mShareContentListener = new ShareContentListener() {
            @Override
            public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
                return initShareContent(platformType);
            }
        };
    }


    /**
     * 初始化分享Dialog回调接口
     */
    private void  initShareDialogListener() {
        mShareDialogListener = new ShareDialogListener() {
            @Override
            public void shareResult(int action, boolean successful, ShareEnum.PlatformType type) {

            }

            @Override
            public void onShareDialogAction(int action, ShareDialogAction clickAction) {
                  // This super call reaches ShareDialogListener's empty body.
                  super.onShareDialogAction(action, clickAction);
                  switch (clickAction) {
                      case CLICK_WX_FRIEND:
                          onShareWxFriend(action);
                          break;
                      case CLICK_WX_MOMENTS:
                          onShareWxMoments(action);
                          break;
                      case CLICK_QQ:
                          onShareQQFriend(action);
                          break;
                      case CLICK_Q_ZONE:
                          onShareQZone(action);
                          break;
                      case CLICK_SINA:
                          onShareSina(action);
                          break;
                      case CLICK_COPY:
                          onShareCopy(action);
                          break;
                      case CLICK_COLLECTION:
                          onShareCollection(action);
                          break;
                      case CLICK_REPORT:
                          onShareDialogReport(action);
                          break;
                      case CLICK_DELETE:
                          onShareDelete(action);
                          break;
                          default:
                              break;
                  }

                 // Forwarded for every click type, including the ones just handled by a hook.
                 if(mShareDialogCallback !=null) {
                     mShareDialogCallback.onShareDialogAction(action, clickAction);
                 }
            }

        };
    }

    /**
     * 初始化三方平台分享回调接口
     */
    private void initSharePlatformListener() {
        // The share tag id and type are read through the abstract getters each time the callback
        // asks for them, so they reflect the subclass's current state.
        mSharePlatformListener = new ShareCallBackListener(mActivity) {
            @Override
            public String getShareTagId() {
                return getBusShareTagId();
            }

            @Override
            public int getShareType() {
                return getBusShareType();
            }

            @Override
            public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
                super.onPlatformAction(actionType, platformType);
                // Runs after ShareCallBackListener's own handling; the base onShareCallBack does
                // nothing.
                onShareCallBack(actionType, platformType);
            }
        };
    }



    /**
     * 分享回调
     * @param actionType
     * @param platformType
     */
    protected void onShareCallBack(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {

    }


    /**
     * Default link-style content with share type 4 and the launcher icon as bitmap. The title is
     * cut to 40 characters and empty text is replaced by a default string. The fields set depend
     * on the platform: COPY_LINK gets only the URL, WeChat Moments gets title and URL, and the
     * others get title, text and URL.
     */
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel shareContentModel = new ShareContentModel();
        shareContentModel.setShareType(4);
        Bitmap shareBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
        shareContentModel.setShareBitmap(shareBitmap);

        String title = getThirdShareTitle();
        if(!TextUtils.isEmpty(title)) {
            int titleLength = title.length();
            // For example, a 55-character title keeps its first 40 characters; a null or empty
            // title is passed on unchanged.
            if (titleLength > 40) {
                title = title.substring(0, 40);
            }
        }

        String shareContent = getShareMessage();
        if(TextUtils.isEmpty(shareContent)) {
            shareContent = mActivity.getResources().getString(R.string.share_about_title);
        }
        String shareUrl = getShareWebUrl();

        switch (platformType) {
            case COPY_LINK:
                shareContentModel.setUrl(shareUrl);
                break;
            case WX_FRIEND:
            case QQ:
            case Q_ZONE:
                int contentLength = shareContent.length();
                if (contentLength > 40) {
                    // The same 40-character cut as the title, applied only where text is sent;
                    // Moments and copy-link never receive text.
                    shareContent = shareContent.substring(0, 40);
                }
                shareContentModel.setTitle(title);
                shareContentModel.setText(shareContent);
                shareContentModel.setUrl(shareUrl);
                break;
            case WX_MOMENTS:
                shareContentModel.setTitle(title);
                shareContentModel.setUrl(shareUrl);
                break;
            case SINA_WEIBO:
                int sinaLength = shareContent.length();
                if (sinaLength > 40) {
                    shareContent = shareContent.substring(0, 40);
                }
                shareContentModel.setTitle(title);
                shareContentModel.setUrl(shareUrl);
                shareContentModel.setText(shareContent);
                break;
        }

        return shareContentModel;
    }

    /**
     * The share page host (UCM g_share_web_url) plus the subclass's getShareUrlTail(); empty when
     * either is missing. Subclasses that know the full URL override this.
     */
    protected String getShareWebUrl() {
        String host = UcmManagerProxy.getInstance().getConfig(UcmManagerProxy.CONFIG_SHARE_URL);
        String tail = getShareUrlTail();
        return TextUtils.isEmpty(host) || TextUtils.isEmpty(tail) ? "" : host + tail;
    }



    /**
     * On no connection it shows a toast and returns false; the caller decides whether to stop.
     */
    protected boolean checkNetworkConnect() {
        boolean netWorkIsConnect = true;
        if (!NetworkUtils.isConnect(mActivity)) {
            ToastUtil.showToast(mActivity, "网络连接已断开，请稍候重试");
            netWorkIsConnect = false;
        }
        return netWorkIsConnect;
    }


    /**
     * When not logged in, any login dialog already showing is closed and a new one is shown
     * carrying the action code. That code comes back in loginSuccessful or loginFailed, and the
     * method returns false.
     */
    protected boolean checkLogin(int action) {
        boolean isLogin = true;
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if( mThirdLoginDialog!=null && mThirdLoginDialog.isShowing()) {
                mThirdLoginDialog.dismiss();
            }
            mThirdLoginDialog =new ThirdLoginDialog();
            mThirdLoginDialog.showStyleDialog(mActivity);
            mThirdLoginDialog.setThirdLoginListener(mBusThirdLoginListener, action);
            isLogin = false;
        }
        return isLogin;
    }



    private void showShareDialog() {

        // A showing dialog is dismissed and shown again with fresh settings; a dialog that exists
        // but is not showing is replaced by a new instance.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            mShareDialog = new ShareDialog();
            mShareDialog.setDialogListener(mShareDialogListener);

        }
        mShareDialog.showStyleDialog(mActivity,mRequestCode);
        mShareDialog.setShareDialogTitle(mShareTitle);
        boolean isBigHidden = isHiddenShareDialogBottom();
        mShareDialog.hiddenBottom(isBigHidden);

        mShareDialog.setIsCollected(isSetCollected());
        //如果隐藏了大view，则不显示底部
        if (!isBigHidden) {
            mShareDialog.hiddenDelete(isHiddenShareDialogDelete(getTrendUserId()));

            mShareDialog.hiddenReport(isHiddenShareDialogReport());
        }
        mShareDialog.hiddenCollection(isHiddenShareCollection());
        mShareDialog.hiddenCopy(isHiddenShareDialogCopy());

    }



    /**
     * Updates a live dialog and also caches the title for the next showShareDialog, so it may be
     * called before or after the dialog exists.
     */
    protected void setShareDialogTitle(String title) {
        if(mShareDialog!=null) {
            mShareDialog.setShareDialogTitle(title);
        }
        mShareTitle  = title;
    }


    /**
     * 是否隐藏分享底部信息
     * @return
     */
    protected boolean isHiddenShareDialogBottom() {
        // By default the bottom area is hidden, which also skips the delete and report settings in
        // showShareDialog.
        return true;
    }

    /**
     * 标识是否隐藏删除按钮
     *
     * @return
     */
    protected boolean isHiddenShareDialogDelete(String userId) {
        // The delete button is shown only for a non-empty author id that equals the current user's
        // id, or when the user is super. For example, author "42" viewed by user "42" shows it,
        // and a null author hides it for everyone.
        boolean isHidden = true;
        if (!TextUtils.isEmpty(userId)) {
            String currentUserId = AppEngine.getInstance().getUserInfoHelper().getUserId();
            if (userId.equals(currentUserId) || AppEngine.getInstance().getUserInfoHelper().isSuper()) {
                isHidden = false;
            }
        }
        return isHidden;
    }

    /**
     * 标识是否隐藏举报按钮
     *
     * @return
     */
    protected boolean isHiddenShareDialogReport() {
        return false;
    }

    /**
     * 标识是否隐藏收藏按钮
     *
     * @return
     */
    protected boolean isHiddenShareCollection() {
        return true;
    }


    /**
     * 标识是否隐藏复制按钮
     *
     * @return
     */
    protected boolean isHiddenShareDialogCopy() {
        return true;
    }


    /**
     * 设置收藏的UI
     * @return
     */
    protected boolean isSetCollected() {
        return false;
    }





    /**
     * 微信好友
     * @param requestCode
     */
    protected  void onShareWxFriend(int requestCode) {
        // The request code is not used; the dialog closes before the platform share starts.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mShareManager.share(ShareEnum.PlatformType.WX_FRIEND);
    }

    /**
     * 微信朋友圈
     * @param requestCode
     */
    protected  void onShareWxMoments(int requestCode) {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mShareManager.share(ShareEnum.PlatformType.WX_MOMENTS);
    }

    /**
     * QQ好友
     * @param requestCode
     */
    protected   void onShareQQFriend(int requestCode){
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mShareManager.share(ShareEnum.PlatformType.QQ);
    }

    /**
     * Q空间
     * @param requestCode
     */
    protected  void onShareQZone(int requestCode){
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mShareManager.share(ShareEnum.PlatformType.Q_ZONE);
    }
    /**
     * 新浪
     * @param requestCode
     */
    protected  void onShareSina(int requestCode) {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mShareManager.share(ShareEnum.PlatformType.SINA_WEIBO);

    }

    /**
     * 复制
     * @param requestCode
     */
    protected  void onShareCopy(int requestCode)  {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mShareManager.share(ShareEnum.PlatformType.COPY_LINK);
    }
    /**
     * 收藏
     * @param requestCode
     */
    protected   void onShareCollection(int requestCode)  {
        // The base only closes the dialog; collection logic belongs in an override.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }

    }

    /**
     * 删除
     * @param requestCode
     */
    protected  void onShareDelete(int requestCode) {
        // The base only closes the dialog; deleting belongs in an override.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }

    }


    /**
     * 接收dialog分享结果
     * @param successful 是否成功
     */
    @Deprecated
    protected void dialogShareResult(boolean successful) {
        closeShareDialog();
    }


    /**
     * dialog举报消息
     */
    protected void onShareDialogReport(int requestCode) {
        // Only closes the dialog and shows a toast; no report is sent from here.
        closeShareDialog();
        ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.share_report_accepted));
    }



    /**
     * dialog 浏览器打开
      * @param action
     */
    protected void onShareDialogBrowser(int action) {

    }


    /**
     * 登入成功
     * @param action
     * @param message
     */
    protected void loginSuccessful(int action, String message) {
        // The default only closes the login dialog; an override can resume the action named by the
        // action code.
        if (mThirdLoginDialog != null && mThirdLoginDialog.isShowing()) {
            mThirdLoginDialog.dismiss();
        }

    }


    /**
     * 登入失败
     * @param action
     * @param reason
     */
    protected void loginFailed(int action, String reason) {
            if (mThirdLoginDialog != null && mThirdLoginDialog.isShowing()) {
                mThirdLoginDialog.dismiss();
            }
    }


    /**
     * 不显示分享
      */
    protected void closeShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }

    }
}
