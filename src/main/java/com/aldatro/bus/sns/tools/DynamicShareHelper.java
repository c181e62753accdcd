/*
 * Builds the share dialog for one dynamic post on top of ShareDialogHelper, and adds collect,
 * delete and report actions. The constructor reads the post id, share URL and a preview image URL
 * from the DataBean. It wires one IRequestStatusListener into a DynamicDao and starts a background
 * download of the image, whose local path later feeds Weibo shares. Collect, uncollect and delete
 * requests go out with tags 100, 101 and 102, and the listener routes each result by tag to
 * toasts, the delete dialog and mShareDialogCallback. The share, collect and report handlers
 * overridden here refuse to act unless the post status is null or "1".
 */
package com.aldatro.bus.sns.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.decouple.user.UserLoginManager;
import com.evvenix.glide.wrapper.core.SaveModelLoader;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.upload.IVideoUpload;
import com.evvenix.upload.VideoUploadHelper;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.ui.dialog.DeleteDialog;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DynamicShareHelper extends ShareDialogHelper {
    private final String TAG = "DynamicShareHelper";

    protected DynamicListBean.DataBean mDynamicDetail;
    /**
     * Set once in the constructor. updateDynamicDetail does not refresh it, so requests and the
     * share URL tail keep using the first bean's id.
     */
    private String mDynamicId;

    /**
     * 是否隐藏收藏按钮
     */
    private boolean mIsHiddenCollection = true;
    /**
     * Defaults to false, so the report entry shows unless hidden explicitly.
     */
    private boolean mIsHiddenReport;

    private IRequestStatusListener mRequestListener;
    /**
     * 帖子请求处理类
     */
    private DynamicDao mDynamicDao;

    private DeleteDialog mDeleteDialog;
    //分享图片的地址
    private String mImageUrl;
    //分享url
    private String mShareUrl;

    /**
     * Local file of the downloaded share image, written on a background thread by
     * getThumbImagePath. It stays null until that download succeeds, so a Weibo share started
     * earlier falls back to the launcher icon.
     */
    private String mImagePath;

    public DynamicShareHelper(FragmentActivity activity, DynamicListBean.DataBean dataBean) {
        super(activity);
        mDynamicDetail = dataBean;
        // The check runs only after super(activity) has already executed.
        if (mDynamicDetail == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
        mDynamicId = mDynamicDetail.getId();

        setShareDynamicTitle();
        // Must come before setListener below, or a null listener would be handed to the DAO.
        initRequestListener();

        mDynamicDao = new DynamicDao();
        mDynamicDao.setListener(mRequestListener);
        // Computed before getThumbImagePath, which downloads this same URL.
        mImageUrl = getShareImageUrl();
        mShareUrl = mDynamicDetail.getmShareUrl();
        // Returns at once; the download finishes later on its own thread.
        getThumbImagePath(mImageUrl);
    }

    /**
     * Only the bean is swapped: title, message, user id, fav and status come from the new bean,
     * but mDynamicId, mImageUrl, mShareUrl and mImagePath keep their constructor values.
     */
    public void updateDynamicDetail(DynamicListBean.DataBean dataBean) {
        mDynamicDetail = dataBean;
        if (mDynamicDetail == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
    }

    public void hiddenShareDialogReport(boolean hidden) {
        mIsHiddenReport = hidden;
    }

    public void hiddenShareCollection(boolean hidden) {
        mIsHiddenCollection = hidden;
    }

    /**
     * 初始化IRequestStatusListener
     */
    private void initRequestListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int tag, BaseBean object) {
                // Results that arrive after the activity is gone are dropped, so no toast or
                // dialog touches a finishing activity.
                if (mActivity == null || mActivity.isFinishing())
                    return;
                // Tags match the ones passed in collectDynamic (100), deleteCollectDynamic (101)
                // and deleteDynamic (102).
                switch (tag) {
                    case 100:
                        // 收藏成功
                        ToastUtil.showToast(mActivity, "收藏成功");
                        break;
                    case 101:
                        //取消收藏成功
                        ToastUtil.showToast(mActivity, "取消收藏成功");
                        break;
                    case 102:
                        // 动态删除成功
                        ToastUtil.showToast(mActivity, "动态删除成功");
                        // Closes the dialog that onStart switched to its loading state.
                        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                            mDeleteDialog.dismiss();
                        }
                        if (mShareDialogCallback != null) {
                            mShareDialogCallback.onDelete(mRequestCode);
                            mShareDialogCallback.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_DELETE);
                        }
                        break;
                }
            }

            @Override
            public void onStart(int tag) {
                // Only the delete request shows progress, in the delete dialog; collection
                // requests show nothing on start.
                switch (tag) {
                    case 102:
                        // 动态删除开始
                        setDeleteDialogLoading();
                        break;
                }


            }

            @Override
            public void onError(VolleyError error, int tag) {
                if (mActivity == null || mActivity.isFinishing())
                    return;
                // Only delete failures are reported; errors for tags 100 and 101 produce no
                // feedback.
                switch (tag) {
                    case 102:
                        // 动态删除失败
                        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                            mDeleteDialog.dismiss();
                        }
                        // Checks run in order: no network first, then the server's deleted-post
                        // code, then the server message. A null error while online shows no toast.
                        if (!NetworkUtils.isConnect(mActivity)) {
                            ToastUtil.showToast(mActivity, "操作失败,请检查网络后重试");
                        } else if (error != null && BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())) {
                            ToastUtil.showToast(mActivity, mActivity.getString(R.string.dynamic_not_exist));
                        } else if (error != null) {
                            ToastUtil.showToast(mActivity, error.getmErrorMsg());
                        }
                        break;
                }
            }
        };
    }

    /**
     * 删除动态
     */
    private void deleteDynamic() {
        // An empty id means there is nothing to delete, so no request is sent.
        if (TextUtils.isEmpty(mDynamicId)) {
            ToastUtil.showToast(mActivity, "动态已删除");
            return;
        }
        // The upload helper may hand back no uploader, in which case the upload checks are
        // skipped.
        IVideoUpload videoUpload = VideoUploadHelper.getInstance().getVideoUpload();
        if (videoUpload != null) {
            // A post whose video is still uploading cannot be deleted. Otherwise any queued upload
            // task for this id is dropped before the delete request goes out.
            if (videoUpload.isUnderUploadVideo(mDynamicId)) {
                ToastUtil.showToast(mActivity, "视频正在上传中，无法删除");
                return;
            }
            videoUpload.removeTask(mDynamicId);
        }
        mDynamicDao.deleteDynamic(102, TAG, mDynamicId, false);
    }

    /**
     * 切换收藏状态
     */
    private void changeCollection() {
        // Only a value of exactly 1 counts as collected here. For example, 1 sends an uncollect
        // request (tag 101) and sets 0, while 0 or any other value sends a collect request (tag
        // 100) and sets 1. The local flag flips right away, before the server answers, and flips
        // even when an empty id stopped the request.
        int fav = mDynamicDetail.getIs_fav();
        if (fav == 1) {
            deleteCollectDynamic();
            mDynamicDetail.setIs_fav(0);
        } else {
            collectDynamic();
            mDynamicDetail.setIs_fav(1);
        }
        if (mShareDialogCallback != null) {
            mShareDialogCallback.onCollection(mRequestCode);
            mShareDialogCallback.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_COLLECTION);
        }
    }

    /**
     * 收藏动态
     */
    private void collectDynamic() {
        if (TextUtils.isEmpty(mDynamicId)) {
            ToastUtil.showToast(mActivity, "该资讯已不存在");
        } else {
            mDynamicDao.collectDynamic(100, TAG, mDynamicId, false);
        }
    }

    /**
     * 取消动态收藏
     */
    private void deleteCollectDynamic() {
        if (TextUtils.isEmpty(mDynamicId)) {
            ToastUtil.showToast(mActivity, "该资讯已不存在");
        } else {
            mDynamicDao.deleteCollectDynamic(101, TAG, mDynamicId, false);
        }
    }

    @Override
    protected String getShareUrlTail() {
        // For id "42" the tail is "space/#/detail/42".
        return "space/#/detail/" + mDynamicId;
    }

    @Override
    protected String getBusShareTagId() {
        return mDynamicId;
    }

    @Override
    protected int getBusShareType() {
        return BusConstants.SHARE_REPORT_DYNAMIC;
    }

    @Override
    protected String getThirdShareTitle() {
        return mDynamicDetail.getTitle();
    }

    @Override
    protected String getShareMessage() {
        // Falls back to the title when the content is null or empty.
        return TextUtils.isEmpty(mDynamicDetail.getContent()) ? mDynamicDetail.getTitle() : mDynamicDetail.getContent();
    }

    @Override
    protected String getTrendUserId() {
        return mDynamicDetail.getUser_id();
    }

    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        // Starts from the base model and only overrides image and URL for the platforms below; any
        // other platform gets the base model unchanged.
        ShareContentModel shareModel = super.initShareContent(platformType);
        Bitmap bmp;
        switch (platformType) {
            // WeChat friend, QQ and Qzone take the remote image URL, or the app launcher bitmap
            // when the post has no image.
            case WX_FRIEND:
            case QQ:
            case Q_ZONE:
                if (TextUtils.isEmpty(mImageUrl)) {
                    bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                    shareModel.setShareBitmap(bmp);
                } else {
                    shareModel.setImageUrl(mImageUrl);
                }
                // The URL is set only when non-empty, so otherwise whatever URL the base model set
                // stays in place.
                if (!TextUtils.isEmpty(mShareUrl)) {
                    shareModel.setUrl(mShareUrl);
                }
                break;
            // Same image and URL rules as the case above.
            case WX_MOMENTS:
                if (TextUtils.isEmpty(mImageUrl)) {
                    bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                    shareModel.setShareBitmap(bmp);
                } else {
                    shareModel.setImageUrl(mImageUrl);
                }
                if (!TextUtils.isEmpty(mShareUrl)) {
                    shareModel.setUrl(mShareUrl);
                }
                break;
            // Weibo takes the locally downloaded file instead of a URL. If the background download
            // has not finished or failed, the launcher bitmap is used.
            case SINA_WEIBO:
                if (TextUtils.isEmpty(mImagePath)) {
                    bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                    shareModel.setShareBitmap(bmp);
                } else {
                    shareModel.setImagePath(mImagePath);
                }
                if (!TextUtils.isEmpty(mShareUrl)) {
                    shareModel.setUrl(mShareUrl);
                }
                break;

        }
        return shareModel;
    }

    @Override
    protected void onShareCallBack(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // START is ignored, COMPLETE reports success, and every other action type is reported as a
        // failure.
        switch (actionType) {
            case START:
                break;
            case COMPLETE:
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.shareResult(mRequestCode, true, platformType);
                }
                break;
            default:
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.shareResult(mRequestCode, false, platformType);
                }
                break;
        }

    }

    /**
     * 设置分享title
     */
    private void setShareDynamicTitle() {
        String title = mActivity.getResources().getString(R.string.share_dynamic_title);
        setShareDialogTitle(title);
    }

    @Override
    protected boolean isHiddenShareDialogBottom() {
        // 动态无三方分享底部布局
        return true;
    }

    @Override
    protected boolean isHiddenShareDialogReport() {
        return mIsHiddenReport;
    }

    @Override
    protected boolean isHiddenShareCollection() {
        return mIsHiddenCollection;
    }

    @Override
    protected boolean isHiddenShareDialogDelete(String userId) {
        return super.isHiddenShareDialogDelete(userId);
    }

    @Override
    protected boolean isSetCollected() {
        if (mDynamicDetail != null) {
            // Any nonzero value shows as collected here, while changeCollection treats only 1 as
            // collected.
            return mDynamicDetail.getIs_fav() != 0;
        }
        return false;

    }

    @Override
    protected void onShareCollection(int requestCode) {
        // A null status or "1" lets collection proceed; any other status, such as "0", shows a
        // toast and stops.
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "资讯处理中");
            return;
        }
        // The base handler runs before the login check, whether or not the user is logged in.
        super.onShareCollection(requestCode);
        // When logged in, the toggle happens now. Otherwise checkLogin starts the login flow, and
        // its listener performs the toggle after a successful login.
        if (checkLogin(LOGIN_CODE_ONE)) {
            changeCollection();
        }
    }
    /**
     * 校验登录状态
     *
     * @return 是否已登录
     */
    @Override
    protected boolean checkLogin(final int requestCode) {
        // Whatever requestCode is passed, a successful login started here always toggles
        // collection. Returning false tells the caller not to continue yet.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin())
            return true;
        UserLoginManager.INSTANCE.startToLogin(mActivity, requestCode,
                new UserLoginManager.LoginListener() {

                    @Override
                    public void onLoginSuccess(int requestCode) {
                        changeCollection();
                    }

                    @Override
                    public void onLoginFail(int tag) {

                    }
                });
        return false;
    }

    @Override
    protected void onShareDelete(int requestCode) {
        // The base handler runs first. Deletion itself waits for the confirm button in the dialog.
        super.onShareDelete(requestCode);
        showDeleteDialog();
    }

    @Override
    protected void dialogShareResult(boolean isSuccess) {
        super.dialogShareResult(isSuccess);

        // No platform is known on this path, so null is passed as the platform.
        if (mShareDialogCallback != null) {
            mShareDialogCallback.shareResult(mRequestCode, isSuccess, null);
        }
    }

    @Override
    protected void onShareDialogReport(int requestCode) {
        // Same status guard as collection: only a null status or "1" reaches the base report.
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "资讯处理中");
            return;
        }
        super.onShareDialogReport(requestCode);
    }

    @Override
    protected void loginSuccessful(int loginCode, String message) {
        super.loginSuccessful(loginCode, message);
    }


    /**
     * 展示动态删除对话框
     */
    private void showDeleteDialog() {
        // A dialog that is showing is dismissed and reused. If none is showing, a new one replaces
        // any old instance, then the listener is bound and the dialog shown.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        } else {
            mDeleteDialog = new DeleteDialog();
        }
        mDeleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDynamic();
            }
        });

        mDeleteDialog.showStyleDialog(mActivity);
    }

    /**
     * 设置删除动态对话框状态
     */
    private void setDeleteDialogLoading() {
        // Does nothing when the dialog was closed before the request started.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.onLoading();
        }
    }

    /**
     * @return 分享URL图片
     */
    protected String getShareImageUrl() {
        // A video post uses its cover image. Otherwise the first image is used: a single non-GIF
        // image gives its source URL, while a GIF or several images give the first one's regular
        // URL; for example, three images yield img_urls[0].getUrl(). Returns null when there is
        // nothing to use.
        String shareImageUrl = null;
        if (mDynamicDetail != null) {
            if (mDynamicDetail.isVideoBean()) {
                DynamicListBean.DataBean.VideoInfoBean video_info = mDynamicDetail.getVideo_info();
                if (video_info != null) {
                    shareImageUrl = video_info.getImage_url();
                }
            } else {
                List<DynamicListBean.DataBean.ImgUrlsBean> img_urls = mDynamicDetail.getImg_urls();
                if (img_urls == null || img_urls.size() == 0) {
                    return shareImageUrl;
                }

                DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean = img_urls.get(0);
                if (imgUrlsBean != null) {
                    shareImageUrl = img_urls.size() == 1 && !imgUrlsBean.isGif() ?
                            imgUrlsBean.getSource_url() : imgUrlsBean.getUrl();
                }
            }
        }
        return shareImageUrl;
    }

    protected void getThumbImagePath(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // The Glide get() call blocks, so it runs inside doInBackground, off the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    File file = Glide
                            .with(mActivity)
                            .using(new SaveModelLoader())
                            .load(imageUrl)
                            .downloadOnly(Integer.MIN_VALUE,
                                    Integer.MIN_VALUE).get();

                    // Only an existing, non-empty, readable file is accepted. Otherwise mImagePath
                    // stays null.
                    if (file != null && file.exists() && file.length() > 0 && file.canRead()) {
                        mImagePath = file.getAbsolutePath();
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.execute();
    }

    @Override
    protected void onShareWxFriend(int requestCode) {
        // Each share entry from here down applies the same status guard: only a null status or "1"
        // reaches the base share.
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "动态处理中");
            return;
        }
        super.onShareWxFriend(requestCode);
    }

    @Override
    protected void onShareWxMoments(int requestCode) {
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "动态处理中");
            return;
        }
        super.onShareWxMoments(requestCode);
    }

    @Override
    protected void onShareQQFriend(int requestCode) {
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "动态处理中");
            return;
        }
        super.onShareQQFriend(requestCode);
    }

    @Override
    protected void onShareQZone(int requestCode) {
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "动态处理中");
            return;
        }
        super.onShareQZone(requestCode);
    }

    @Override
    protected void onShareSina(int requestCode) {
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "动态处理中");
            return;
        }
        super.onShareSina(requestCode);
    }

    @Override
    protected void onShareCopy(int requestCode) {
        // Copying the link is guarded by the same status check as the platform shares.
        if (mDynamicDetail.getStatus() != null
                && !"1".equals(mDynamicDetail.getStatus())) {
            ToastUtil.showToast(mActivity, "动态处理中");
            return;
        }
        super.onShareCopy(requestCode);
    }
}
