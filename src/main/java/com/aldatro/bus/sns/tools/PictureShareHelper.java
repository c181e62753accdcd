/*
 * Builds the share dialog and share content for one image of a dynamic post, treating GIFs
 * differently from still images. startBus(index) shows the dialog, picks the image at that index
 * and sets a title that depends on whether it is a GIF. For a GIF it also starts a background
 * Glide download whose local file path later feeds initShareContent. When ShareManager asks for
 * content, initShareContent uses the selected image, the first image and that local path. startBus
 * must run first, because every share path does nothing while no image is selected.
 */
package com.aldatro.bus.sns.tools;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evvenix.glide.wrapper.core.SaveModelLoader;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.bumptech.glide.Glide;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/** 图片分享信息帮助类 */
public class PictureShareHelper extends ShareDialogHelper {

    /**
     * Post that supplies the title, content, id, author and image list; when it is null the
     * getters below return null and startBus selects nothing.
     */
    private DynamicListBean.DataBean mDynamicDetail;

    /**
     * Image chosen by the last in-range startBus call; while null, initShareContent returns null
     * for QQ, WeChat and QZone and the QQ, WeChat-friend, Weibo and shareLocalImage paths do
     * nothing.
     */
    private DynamicListBean.DataBean.ImgUrlsBean mCurrentUrlData;
    /**
     * Always the post's first image; its plain URL is the thumbnail for GIF shares that fall back
     * to the link-style content.
     */
    private DynamicListBean.DataBean.ImgUrlsBean mFirstUrlData;
    /**
     * Local file of the current GIF, cleared by startBus and filled later by the background
     * download or by shareLocalImage; while empty, GIF shares fall back to link content.
     */
    private String mImagePath;


    public PictureShareHelper(FragmentActivity activity, DynamicListBean.DataBean dataBean) {
        super(activity);
        mDynamicDetail = dataBean;
    }


    @Override
    protected String getThirdShareTitle() {
        return (mDynamicDetail != null) ? mDynamicDetail.getTitle() : null;
    }

    @Override
    protected String getShareMessage() {
        return (mDynamicDetail != null) ? mDynamicDetail.getContent() : null;
    }

    @Override
    protected String getBusShareTagId() {
        return (mDynamicDetail != null) ? mDynamicDetail.getId() : null;
    }

    @Override
    protected int getBusShareType() {
        return BusConstants.SHARE_REPORT_DYNAMIC;
    }

    /**
     * The post id also serves as the page tail, which getShareWebUrl appends to the configured
     * host.
     */
    @Override
    protected String getShareUrlTail() {
        return (mDynamicDetail != null) ? mDynamicDetail.getId() : null;
    }

    @Override
    protected String getTrendUserId() {
        return (mDynamicDetail != null) ? mDynamicDetail.getUser_id() : null;
    }

    /**
     * Called back by ShareManager through the base content listener; returns null for platforms
     * not listed, such as COPY_LINK, and for the QQ, WeChat and QZone cases before an image is
     * selected.
     */
    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel shareContentModel = null;
        switch (platformType) {
            case SINA_WEIBO:
                shareContentModel = super.initShareContent(platformType);
                // The Weibo content is the base link content, with the downloaded GIF file
                // attached only when its path is known.
                if (!TextUtils.isEmpty(mImagePath)) {
                    shareContentModel.setImagePath(mImagePath);
                }
                break;
            case QQ:
            case WX_FRIEND:
                if (mCurrentUrlData != null) {
                    // A still image is shared by its source URL with share type 2 and no title or
                    // text.
                    if (!mCurrentUrlData.isGif()) {
                        shareContentModel = new ShareContentModel();
                        shareContentModel.setShareType(2);
                        shareContentModel.setImageUrl(mCurrentUrlData.getSource_url());
                    } else if (TextUtils.isEmpty(mImagePath)) {
                        shareContentModel = super.initShareContent(platformType);
                        shareContentModel.setImageUrl(mFirstUrlData.getUrl());
                    } else {
                        // GIF with a local file: share type 9 carrying only the file path.
                        shareContentModel = new ShareContentModel();
                        shareContentModel.setShareType(9);
                        shareContentModel.setImagePath(mImagePath);
                    }
                }

                break;
            case Q_ZONE:
            case WX_MOMENTS:
                if (mCurrentUrlData != null) {
                    if (!mCurrentUrlData.isGif()) {
                        shareContentModel = new ShareContentModel();
                        shareContentModel.setShareType(2);
                        shareContentModel.setImageUrl(mCurrentUrlData.getSource_url());
                    } else {
                        // For QZone and Moments a GIF is always shared as link content; its title
                        // is replaced by the post text.
                        shareContentModel = super.initShareContent(platformType);
                        shareContentModel.setImageUrl(mFirstUrlData.getUrl());
                        shareContentModel.setTitle(getShareMessage());
                    }
                }
                break;

            default:
                break;
        }
        return shareContentModel;
    }


    /**
     * Uses the image title by default and switches to the GIF title when the selected image is a
     * GIF.
     */
    private void setSharePictureTitle() {
        String title = mActivity.getString(R.string.share_title_image);
        if (mCurrentUrlData == null) {
            setShareDialogTitle(title);
            return;
        }
        if (mCurrentUrlData.isGif()) {
            title = mActivity.getString(R.string.share_title_gif);
        }
        setShareDialogTitle(title);
    }


    /**
     * 是否隐藏分享底部信息
     *
     * @return
     */
    @Override
    protected boolean isHiddenShareDialogBottom() {
        return super.isHiddenShareDialogBottom();
    }

    @Override
    protected boolean isHiddenShareDialogCopy() {
        return true;
    }


    /**
     * The index is also the request code, since super.startBus stores it as mRequestCode and shows
     * the dialog with it before any image is chosen.
     */
    @Override
    public void startBus(int index) {
        super.startBus(index);
        // Sets a title before the selection changes; if the list is empty or the index is out of
        // range, the method returns here and the previous selection stays.
        setSharePictureTitle();
        if (mDynamicDetail != null) {
            List<DynamicListBean.DataBean.ImgUrlsBean> img_urls = mDynamicDetail.getImg_urls();
            if (img_urls != null && img_urls.size() != 0) {
                // For example, with 3 images an index of 3 or -1 returns without touching
                // mCurrentUrlData, mFirstUrlData or mImagePath.
                if (index < 0 || index >= img_urls.size()) {
                    return;
                }
                mCurrentUrlData = img_urls.get(index);
                mFirstUrlData = img_urls.get(0);
                // Drops any file path from an earlier image so a GIF share never sends a file that
                // belongs to another image.
                mImagePath = null;
                setSharePictureTitle();
                // The download runs only for a GIF with a non-empty URL, so mImagePath stays null
                // for still images.
                if (mCurrentUrlData != null && mCurrentUrlData.isGif() && !TextUtils.isEmpty(mCurrentUrlData.getUrl())) {
                    getThumbImagePath(mCurrentUrlData.getUrl());
                }
            }
        }

    }

    /**
     * A still image is shared to WeChat directly; for a GIF no share starts here and the click
     * goes to mShareDialogCallback as CLICK_WX_FRIEND instead.
     */
    @Override
    protected void onShareWxFriend(int requestCode) {
        closeShareDialog();
        if (mCurrentUrlData != null) {
            if (!mCurrentUrlData.isGif()) {
                mShareManager.share(ShareEnum.PlatformType.WX_FRIEND);
            } else {
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.onShareDialogAction(requestCode, IShareDialogListener.ShareDialogAction.CLICK_WX_FRIEND);
                }
            }
        }
    }


    @Override
    protected void onShareQQFriend(int requestCode) {
        closeShareDialog();
        if (mCurrentUrlData != null) {
            if (!mCurrentUrlData.isGif()) {
                mShareManager.share(ShareEnum.PlatformType.QQ);
            } else {
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.onShareDialogAction(requestCode, IShareDialogListener.ShareDialogAction.CLICK_QQ);
                }
            }
        }

    }


    /**
     * For a GIF, Weibo is shared directly, with mImagePath attached if the download has finished;
     * for a still image the click goes to mShareDialogCallback as CLICK_SINA.
     */
    @Override
    protected void onShareSina(int requestCode) {
        closeShareDialog();
        if (mCurrentUrlData != null) {
            if (mCurrentUrlData.isGif()) {
                mShareManager.share(ShareEnum.PlatformType.SINA_WEIBO);
            } else {
                if (mShareDialogCallback != null) {
                    mShareDialogCallback.onShareDialogAction(requestCode, IShareDialogListener.ShareDialogAction.CLICK_SINA);
                }
            }
        }
    }


    /**
     * 分享本地图片
     */
    public void shareLocalImage(String imagePath, IShareDialogListener.ShareDialogAction action) {
        // With no selected image the path is not stored, so a later share cannot use it.
        if (mCurrentUrlData == null) {
            return;
        }
        // Stored before sharing because ShareManager reads it back through initShareContent; for a
        // GIF on QQ or WeChat friend a non-empty path selects share type 9. Any action other than
        // the three below only stores the path.
        mImagePath = imagePath;
        switch (action) {
            case CLICK_SINA:
                mShareManager.share(ShareEnum.PlatformType.SINA_WEIBO);
                break;
            case CLICK_QQ:
                mShareManager.share(ShareEnum.PlatformType.QQ);
                break;
            case CLICK_WX_FRIEND:
                mShareManager.share(ShareEnum.PlatformType.WX_FRIEND);
                break;
        }
    }

    protected void getThumbImagePath(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // get() blocks the AsyncTask thread until Glide finishes downloading, which is
                    // why this runs in doInBackground and not on the caller's thread.
                    File file = Glide.with(mActivity).using(new SaveModelLoader()).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    // Only an existing, non-empty, readable file is kept; on failure or exception
                    // mImagePath stays null and GIF shares keep using link content.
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
        };
        asyncTask.execute();
    }


}
