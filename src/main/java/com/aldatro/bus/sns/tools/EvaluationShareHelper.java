/*
 * Shares a screenshot of a given root view through the share dialog from ShareDialogHelper,
 * instead of a link or text. The constructor sets the dialog title. If getShareImageUrl yields a
 * URL, the constructor also downloads that image in the background into mImagePath. When a
 * platform is chosen, initShareContent calls getShotSharePath. That method captures the view once
 * through getShareBitmap and keeps the saved file path until resetSharePath clears it. Share
 * outcomes from dialogShareResult and onShareCallBack go to the listener in mShareDialogCallback,
 * tagged with mRequestCode.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.glide.wrapper.core.SaveModelLoader;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.AndroidApiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

//评论、的分享
public class EvaluationShareHelper extends ShareDialogHelper {
    private final String TAG = "DynamicShareHelper";

    private String mShareUrl;

    /**
     * Always true in this class, so the dialog's collection entry stays hidden; nothing here
     * changes it.
     */
    private boolean mIsHiddenCollection = true;

    private Context mContext;

    private View mRootView;

    private String mImageUrl;

    /**
     * Set by the background task in getThumbImagePath only when the downloaded file exists, is
     * non-empty and is readable; otherwise it keeps its previous value, which is null at start.
     */
    private String mImagePath;

    /**
     * Cached path of the saved screenshot; null means the next getShotSharePath call captures and
     * saves the view again.
     */
    private String sharePath;

    private ScreenShotEventListener mScreenShotEventListener;//截图事件监听器
    /**
     * setShareDynamicTitle reads mActivity, an inherited field, so it is called only after
     * super(activity) has built the base class.
     */
    public EvaluationShareHelper(FragmentActivity activity, View rootview) {
        super(activity);
        mContext = activity;
        mRootView = rootview;
        setShareDynamicTitle();

        // An override of getShareImageUrl is called from this constructor, before a subclass's own
        // field initializers run, so it must not rely on them.
        mImageUrl = getShareImageUrl();
        getThumbImagePath(mImageUrl);
    }

    protected boolean isHiddenShareDialogBottom() {
        return true;
    };

    @Override
    protected boolean isHiddenShareCollection() {
        return mIsHiddenCollection;
    }

    protected boolean isHiddenShareDialogDelete(String userId) {
        return super.isHiddenShareDialogDelete(userId);
    };

    /**
     * Left empty, so choosing collection does nothing here; isHiddenShareCollection hides that
     * entry anyway.
     */
    @Override
    protected void onShareCollection(int requestCode) {
    }

    @Override
    protected void onShareDialogReport(int requestCode) {
        super.onShareDialogReport(requestCode);
    }

    /**
     * Passes the result on with a null platform type, after the base class has handled it.
     */
    @Override
    protected void dialogShareResult(boolean result) {
        super.dialogShareResult(result);
        if (mShareDialogCallback != null) {
            mShareDialogCallback.shareResult(mRequestCode, result,null);
        }
    }

    private void setShareDynamicTitle() {
        String dynamicTitle = mActivity.getResources().getString(R.string.share_dynamic_title);
        setShareDialogTitle(dynamicTitle);
    }

    @Override
    protected void loginSuccessful(int action, String message) {
        super.loginSuccessful(action, message);
        switch (action) {
            default:

                break;
        }
    }

    @Override
    protected boolean isHiddenShareDialogCopy() {
        return true;
    }

    @Override
    protected void onShareWxFriend(int requestCode) {
        super.onShareWxFriend(requestCode);
    }

    @Override
    protected void onShareWxMoments(int requestCode) {
        super.onShareWxMoments(requestCode);
    }

    @Override
    protected void onShareQQFriend(int requestCode) {
        super.onShareQQFriend(requestCode);
    }

    @Override
    protected void onShareQZone(int requestCode) {
        super.onShareQZone(requestCode);
    }

    @Override
    protected void onShareSina(int requestCode) {
        super.onShareSina(requestCode);
    }

    @Override
    protected void onShareCopy(int requestCode) {
        super.onShareCopy(requestCode);
    }

    /**
     * Stores the listener straight into the inherited field without calling the base method;
     * dialogShareResult and onShareCallBack read it back, and both tolerate null.
     */
    @Override
    public void setShareDialogListener(IShareDialogListener listener) {
        mShareDialogCallback = listener;
    }

    /**
     * Every listed platform gets share type 2 and the same cached screenshot path. The WeChat
     * friend case also sets a site name, and the Weibo case sets an empty text. Any platform type
     * not listed here gets a model with only the share type set.
     */
    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel shareContentModel = new ShareContentModel();
        shareContentModel.setShareType(2);
        switch (platformType) {
            case WX_FRIEND:

                shareContentModel.setSite("育忧宝");
                shareContentModel.setImagePath(getShotSharePath());
                break;

            case WX_MOMENTS:

                shareContentModel.setImagePath(getShotSharePath());
                break;

            case SINA_WEIBO:
                shareContentModel.setText("");
                shareContentModel.setImagePath(getShotSharePath());
                break;
            case QQ:
            case Q_ZONE:

                shareContentModel.setImagePath(getShotSharePath());
                break;

        }
        return shareContentModel;
    }

    /**
     * Returns no URL here, so the constructor's call to getThumbImagePath returns at once; a
     * subclass can return a URL to have it downloaded.
     */
    protected String getShareImageUrl() {
        return null;
    }

    //重新进行截图，保存截图
    public void resetSharePath(){
        // Call this after the view's content changes, so the next share captures it again instead
        // of reusing the old file.
        sharePath=null;
    }
    //分享所需的本地截图路径
    public String getShotSharePath() {
        // The capture happens only on the first request after construction or after
        // resetSharePath; if saving yields null, the next request tries again.
        if (sharePath==null){
            Bitmap bitmap=getShareBitmap();
            sharePath= AndroidApiUtils.saveBitmapFile(bitmap);
        }
        return sharePath;

    }

    /**
     * This method and the getters below return fixed defaults (empty text, null user id, type 1)
     * that a subclass can override.
     */
    protected String getShareMessage() {
        return "";
    }

    protected String getShareUrlTail() {
        return "";
    }

    protected String getBusShareTagId() {
        return "";
    }

    protected int getBusShareType() {
        return 1;
    }

    protected String getTrendUserId() {
        return null;
    }

    protected String getThirdShareTitle() {
        return "";
    }

    /**
     * Maps the share action to a result: START is ignored, COMPLETE reports true, and every other
     * action reports false, each with the platform type.
     */
    protected void onShareCallBack(ShareEnum.ActionType actionType, ShareEnum.PlatformType type) {
        switch (actionType) {
            case START:
                break;

            case COMPLETE:

                if (mShareDialogCallback != null) {
                    mShareDialogCallback.shareResult(mRequestCode, true,type);
                }

                break;
            default:
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.shareResult(mRequestCode, false,type);
                }
                break;
        }
    }

    /**
     * Skips null or empty URLs. Otherwise an AsyncTask downloads the full-size image through
     * Glide, because get() blocks and so must stay off the main thread.
     */
    protected void getThumbImagePath(final String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                File file = null;

                try {
                    file = Glide.with(mActivity).using(new SaveModelLoader()).load(imagePath)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    // Only an existing, non-empty, readable file is accepted; download errors are
                    // printed and mImagePath keeps its old value.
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
    /**
     * 获取截取分享分享的图片
     */
    private Bitmap getShareBitmap() {
        // Stays null when mRootView is null, because both capture paths are skipped.
        Bitmap resultBm = null;
        View shareView = mRootView;
        try {
            if(mRootView!=null) {
                // shotBegin and shotEnd bracket the capture, so the listener can change the view
                // just for the screenshot. If the capture throws OutOfMemoryError, shotEnd is
                // called before the fallback capture.
                if (mScreenShotEventListener!=null) {
                    mScreenShotEventListener.shotBegin();
                }
                ArrayList<View> viewList = new ArrayList<View>();
                viewList.add(shareView);
                // Captures the single root view onto a white background colour taken from
                // resources.
                resultBm = AndroidApiUtils.getBitmapByViews(viewList, null, mContext.getResources().getColor(R.color.bg_white_ffffff));
                if (mScreenShotEventListener!=null) {
                    mScreenShotEventListener.shotEnd();
                }
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError it collects garbage and retries with the single-view capture.
            // This casts the root view to ViewGroup. Only shotEnd fires on this path.
            if (mRootView!=null && mScreenShotEventListener!=null) {
                mScreenShotEventListener.shotEnd();
            }
            // Requests a garbage collection to free memory before the second capture attempt.
            Runtime.getRuntime().gc();
            if(mRootView!=null) {
                resultBm = AndroidApiUtils.getBitmapByView((ViewGroup) shareView, true);
            }
        }
        return resultBm;
    }

    public void setScreenShotEventListener(ScreenShotEventListener screenShotEventListener){
        this.mScreenShotEventListener=screenShotEventListener;
    }
    /**
     * Hooks that the caller sets through setScreenShotEventListener to adjust the view around each
     * capture.
     */
    public interface ScreenShotEventListener{
        void shotBegin();
        void shotEnd();
    }
}
