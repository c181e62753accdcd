/*
 * Fills the share dialog for a task by supplying its course details and the server's share entries
 * to the ShareDialogHelper hooks it overrides. The constructor requires a task, records its id,
 * sets the dialog title from resources and keeps the task's share_info list. initShareContent then
 * picks one entry per platform by its numeric type. It uses the course cover image, or the app
 * icon when the cover is empty. Share and dialog results go to mShareDialogCallback together with
 * mRequestCode.
 */
package com.aldatro.bus.sns.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evvenix.glide.wrapper.core.SaveModelLoader;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.bumptech.glide.Glide;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 任务分享助手类
 *
 */
public class TaskShareHelper extends ShareDialogHelper {

    private final String TAG = "DynamicShareHelper";
    protected TaskDetailDataBean mTaskDetail;
    /**
     * Returned as is by isHiddenShareCollection, so the collection entry stays hidden; nothing in
     * this class changes it.
     */
    private boolean mIsHiddenCollection = true;// in BUS flag hidden it

    /**
     * 文章id
     */
    private String mDynamicId;

    /**
     * 微信朋友大图路径
     */
    private String mImagePath;

    /**
     * 图片分享,分享到微结缩图path
     */
    private String mImageUrl;
    private String mShareUrl;
    private List<TaskDetailDataBean.ShareInfo> shareInfoList = null;

    public TaskShareHelper(FragmentActivity activity, TaskDetailDataBean taskDetail) {
        super(activity);
        mTaskDetail = taskDetail;
        // A null task throws here, before setShareDynamicTitle and the id and share-info reads
        // that depend on mTaskDetail.
        if (mTaskDetail == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
        mDynamicId = mTaskDetail.getId();
        setShareDynamicTitle();
        // getShareImageUrl returns null in both of its branches, so the getThumbImagePath call
        // below returns at its empty check and no download starts.
        mImageUrl = getShareImageUrl();
        shareInfoList = taskDetail.getShare_info();
        getThumbImagePath(mImageUrl);
    }

    /**
     * 获取第三方分享标题:不要用title显示
     */
    @Override
    protected String getThirdShareTitle() {
        // The task must carry a course, because both this and getShareMessage read it without a
        // check.
        return mTaskDetail.getCourse().getName() ;
    }

    /**
     * 获取第三方文字内容
     */
    @Override
    protected String getShareMessage() {
        // Falls back to the course name when the course detail is null or empty.
        return TextUtils.isEmpty(mTaskDetail.getCourse().getDetail()) ? mTaskDetail.getCourse().getName() : mTaskDetail.getCourse().getDetail();
    }

    @Override
    protected String getBusShareTagId() {
        return mDynamicId;
    }

    @Override
    protected int getBusShareType() {
        return 1;
    }

    @Override
    protected String getTrendUserId() {
        return null;
    }

    /**
     * Returns the first share_info entry whose type equals shareType, or null when there is no
     * task, no list or no match. initShareContent asks for type 3 for WeChat friends, QQ, Qzone
     * and copy link, type 1 for WeChat Moments and type 2 for Sina Weibo.
     */
    public TaskDetailDataBean.ShareInfo getShareInfo(int shareType) {
        if (mTaskDetail == null) {
            return null;
        }
        if (shareInfoList != null) {
            for (int i = 0; i < shareInfoList.size(); i++) {
                if (shareType == shareInfoList.get(i).getType()) {
                    return shareInfoList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel shareContent = new ShareContentModel();
        shareContent.setShareType(4);
        switch (platformType) {
            case WX_FRIEND:
            case QQ:
            case Q_ZONE:
                TaskDetailDataBean.ShareInfo otherShareInfo = getShareInfo(3);
                // The image is set only when an entry is found. The course cover URL is used if it
                // is present; otherwise the launcher icon is decoded as a bitmap so the share
                // still carries an image.
                if (otherShareInfo != null && mTaskDetail != null) {
                    if (TextUtils.isEmpty(mTaskDetail.getCourse().getCover_img())) {
                        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                        shareContent.setShareBitmap(bmp);
                    } else {
                        shareContent.setImageUrl(mTaskDetail.getCourse().getCover_img());
                    }
                    shareContent.setTitle(otherShareInfo.getTitle());
                    shareContent.setText(otherShareInfo.getContent());
                    shareContent.setUrl(otherShareInfo.getUrl());
                }
                break;
            // Moments takes only a title and URL from the type 1 entry, with no text; its image is
            // chosen the same way as for the other platforms.
            case WX_MOMENTS:
                TaskDetailDataBean.ShareInfo shareInfo = getShareInfo(1);
                if (shareInfo != null && mTaskDetail != null) {
                    if (TextUtils.isEmpty(mTaskDetail.getCourse().getCover_img())) {
                        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                        shareContent.setShareBitmap(bmp);
                    } else {
                        shareContent.setImageUrl(mTaskDetail.getCourse().getCover_img());
                    }
                }
                if (shareInfo != null) {
                    shareContent.setTitle(shareInfo.getTitle());
                    shareContent.setUrl(shareInfo.getUrl());
                }
                break;
            // Weibo gets an image, a title and text from the type 2 entry, but no URL.
            case SINA_WEIBO:
                TaskDetailDataBean.ShareInfo weiboShareInfo = getShareInfo(2);
                if (weiboShareInfo != null && mTaskDetail != null) {
                    if (TextUtils.isEmpty(mTaskDetail.getCourse().getCover_img())) {
                        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                        shareContent.setShareBitmap(bmp);
                    } else {
                        shareContent.setImageUrl(mTaskDetail.getCourse().getCover_img());
                    }
                    shareContent.setTitle(weiboShareInfo.getTitle());
                    shareContent.setText(weiboShareInfo.getContent());
                }
                break;
            // Copy link needs only the URL of the type 3 entry. With no entry, or for any platform
            // not listed, the model is returned with only its share type set.
            case COPY_LINK:
                TaskDetailDataBean.ShareInfo otheInfo = getShareInfo(3);
                if (otheInfo != null) {
                    shareContent.setUrl(otheInfo.getUrl());
                }
                break;
            default:
                break;
        }
        return shareContent;
    }

    @Override
    protected void onShareCallBack(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Only COMPLETE reports true. START is ignored, and any other action reports false. Both
        // reports carry mRequestCode and the platform, and are sent only if a callback is set.
        switch (actionType) {
            case START:// 开始分享
                break;
            case COMPLETE:// 分享成功
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.shareResult(mRequestCode, true, platformType);
                }
                break;
            default:// 分享失败、取消等
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.shareResult(mRequestCode, false, platformType);
                }
                break;
        }
    }

    private void setShareDynamicTitle() {
        String shareTitle = mActivity.getResources().getString(R.string.share_dynamic_title);
        setShareDialogTitle(shareTitle);
    }

    @Override
    protected boolean isHiddenShareDialogBottom() {
        return true;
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
    protected boolean isHiddenShareDialogCopy() {
        return false;
    }

    @Override
    protected void onShareCopy(int requestCode) {
        super.onShareCopy(requestCode);
    }

    @Override
    protected void onShareCollection(int requestCode) {
    }

    @Override
    protected void onShareDialogReport(int requestCode) {
        super.onShareDialogReport(requestCode);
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
    protected void dialogShareResult(boolean result) {
        // Runs the base handling first, then passes the result on with a null platform, because
        // this path has no platform type.
        super.dialogShareResult(result);
        if (mShareDialogCallback != null) {
            mShareDialogCallback.shareResult(mRequestCode, result, null);
        }
    }

    @Override
    protected void loginSuccessful(int code, String message) {
        super.loginSuccessful(code, message);
        switch (code) {
            default:
                return;
        }
    }

    @Override
    protected String getShareUrlTail() {
        // Gives "course/" plus the course id, e.g. "course/25" for id 25, or just "course/" when
        // there is no task.
        return "course/" + (mTaskDetail != null ? mTaskDetail.getCourse().getId() : "");
    }

    /**
     * 获取分享图片的URL，目前不提供图片
     * 
     * @return 分享图片的URL
     */
    protected String getShareImageUrl() {
        if (mTaskDetail == null) {
            return null;
        }
        return null;
    }

    /**
     * update mImagePath
     * 
     * @param url
     */
    protected void getThumbImagePath(final String url) {
        // Returns at once for a null or empty URL.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File imageFile = null;
                try {
                    // 下载原始尺寸的图片到缓存
                    imageFile = Glide.with(mActivity).using(new SaveModelLoader()).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    // A missing, empty or unreadable file leaves mImagePath unchanged, and so do
                    // download errors, which are only printed. mImagePath is set on the background
                    // thread, so reads made before the task finishes see the old value.
                    if (imageFile == null || !imageFile.exists() || imageFile.length() <= 0 || !imageFile.canRead()) {
                        return null;
                    }
                    mImagePath = imageFile.getAbsolutePath();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

}
