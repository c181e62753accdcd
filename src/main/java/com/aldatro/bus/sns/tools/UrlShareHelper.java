/*
 * Shares one given web link with fixed texts and the launcher icon as its image. getShareWebUrl
 * returns that link directly instead of building one from a tail. initShareContent starts from the
 * base model for the platform and adds the image and texts for each platform.
 */
package com.aldatro.bus.sns.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.aldatro.bus.sns.R;

public class UrlShareHelper extends ShareDialogHelper {

    private String url;

    public UrlShareHelper(FragmentActivity activity, String url) {
        super(activity);
        this.url = url;
        setShareDialogTitle("分享链接");
    }

    @Override
    protected String getShareUrlTail() {
        return null;
    }

    @Override
    protected String getShareWebUrl() {
        return url;
    }

    @Override
    protected int getBusShareType() {
        return 4;
    }

    /**
     * The same fixed line also serves as the title for WeChat friends, QQ and Qzone in
     * initShareContent.
     */
    @Override
    protected String getShareMessage() {
        return "快上车，没时间解释了！";
    }

    @Override
    protected String getTrendUserId() {
        return null;
    }

    @Override
    protected String getBusShareTagId() {
        return null;
    }

    @Override
    protected String getThirdShareTitle() {
        return "";
    }

    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        // The base model is kept, and only the bitmap, title and text are set over it, so every
        // other field comes from the base.
        ShareContentModel shareContent = super.initShareContent(platformType);

        switch (platformType) {
            case WX_FRIEND:
            case QQ:
            case Q_ZONE:
                Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                shareContent.setShareBitmap(bmp);
                String title = getShareMessage();
                String msg = "我在这里发现了一个好玩的东西，来看看";
                shareContent.setTitle(title);
                shareContent.setText(msg);
                break;
            // Moments and Weibo get only the icon bitmap; their title and text are whatever the
            // base model holds.
            case WX_MOMENTS:
                bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                shareContent.setShareBitmap(bmp);
                break;
            case SINA_WEIBO:
                // Weibo needs a local file; the share layer saves the icon bitmap to one.
                bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                shareContent.setShareBitmap(bmp);
                break;
            default:
                break;
        }
        return shareContent;
    }
}
