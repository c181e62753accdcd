/*
 * Builds share content for an album on top of ShareDialogHelper, choosing image, title and text
 * per platform and giving the base class the album's id, report type and URL tail. The constructor
 * rejects a null album and starts a background download of the cover, so a local file path is
 * ready for Sina Weibo. Share completion reported by the base class is passed on to an optional
 * ShareCallback.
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
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 专辑分享
 *
 */
public class AlbumShareHelper extends ShareDialogHelper {

    private AlbumBean albumBean;
    /**
     * Set from the background download thread once the cover file is valid; stays null until then
     * or if the download fails.
     */
    private String imagePath;

    public interface ShareCallback {
        void onShareComplete();
    }

    private ShareCallback shareCallback;

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public AlbumShareHelper(FragmentActivity activity, AlbumBean albumBean) {
        super(activity);
        this.albumBean = albumBean;
        // The check comes after the assignment but before any use, so a null album fails here
        // instead of in later getters.
        if (this.albumBean == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
        // 先下载好缩略图，供新浪微博分享使用
        getThumbImagePath(albumBean.getCover_img());
        setShareDialogTitle(mActivity.getString(R.string.share_title_album));
    }

    @Override
    protected void onShareCallBack(ShareEnum.ActionType action, ShareEnum.PlatformType platform) {
        // The base handling runs first; only COMPLETE reaches the callback, and other actions are
        // ignored here.
        super.onShareCallBack(action, platform);
        switch (action) {
            case COMPLETE:
                if (shareCallback != null) {
                    shareCallback.onShareComplete();
                }
                break;
            default:
                break;
        }
    }


    /**
     * @param shareChannel 分享渠道
     * @return 分享内容的<code>ShareContentModel<code>
     */
    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType shareChannel) {
        // Starts from the base class's model and overrides fields per channel; channels not listed
        // keep the base model as it is.
        ShareContentModel model = super.initShareContent(shareChannel);
        switch (shareChannel) {
            case WX_FRIEND:
            case QQ:
            case Q_ZONE:
                String picStr;
                // 没有封面时使用应用图标
                if (TextUtils.isEmpty(albumBean.getCover_img())) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                    model.setShareBitmap(bitmap);
                } else {
                    model.setImageUrl(albumBean.getCover_img());
                }
                picStr = getShareMessage();

                // 分享描述
                String content = albumBean.getDescription();
                if (TextUtils.isEmpty(content)) {
                    content = mActivity.getString(R.string.share_title);
                }
                // The title is the share message with the album title in brackets; an empty
                // description falls back to the generic share title string.
                model.setTitle(picStr);
                model.setText(content);
                break;
            // Moments gets only the image; title and text stay as the base model set them.
            case WX_MOMENTS:
                if (TextUtils.isEmpty(albumBean.getCover_img())) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                    model.setShareBitmap(bitmap);
                } else {
                    model.setImageUrl(albumBean.getCover_img());
                }
                break;
            case SINA_WEIBO:
                // 新浪微博使用本地缓存的缩略图
                if (!TextUtils.isEmpty(imagePath)) {
                    model.setImagePath(imagePath);
                }
                break;
        }
        return model;
    }

    @Override
    protected String getThirdShareTitle() {
        return "";
    }

    @Override
    protected String getShareMessage() {
        return "这是一个神奇的专辑：[" + albumBean.getTitle() + "]";
    }

    @Override
    protected String getBusShareTagId() {
        return albumBean.getId();
    }

    @Override
    protected int getBusShareType() {
        return BusConstants.SHARE_REPORT_ALBUM;
    }

    @Override
    protected String getShareUrlTail() {
        // Example: album id "42" gives the tail "album/42".
        return "album/" + albumBean.getId();
    }

    @Override
    protected String getTrendUserId() {
        return null;
    }

    /**
     * Downloads through Glide with a SaveModelLoader at Integer.MIN_VALUE, Glide's marker for
     * original size, blocking inside doInBackground. The path is kept only for an existing,
     * non-empty, readable file, and failures are printed and leave imagePath unchanged. An empty
     * URL starts nothing.
     */
    protected void getThumbImagePath(final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        File saveFile = Glide.with(mActivity)
                                .using(new SaveModelLoader())
                                .load(imageUrl)
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        if (saveFile != null && saveFile.exists() && saveFile.length() > 0 && saveFile.canRead()) {
                            imagePath = saveFile.getAbsolutePath();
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
    }
}
