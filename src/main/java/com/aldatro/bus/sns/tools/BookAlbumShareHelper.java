/*
 * Builds share content for book, song, video or book-collection albums from values passed to
 * setShareAlbumInfo, which must be called before the share content is built. Unlike the other
 * helpers it creates a fresh ShareContentModel rather than starting from the base class's. It
 * picks a format string by media type for the title, or for the Weibo text.
 */
package com.aldatro.bus.sns.tools;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;

public class BookAlbumShareHelper extends EducationShareHelper {
    private String mAlbumName;
    private String mAlbumDesc;
    private String mCoverUrl;
    private String mShareUrl;
    /**
     * Compared with the BusConstants media types; a value matching none leaves the title
     * unformatted.
     */
    private int mType;

    public BookAlbumShareHelper(FragmentActivity activity) {
        super(activity);
        setShareDialogTitle("分享给亲友");
    }

    public void setShareAlbumInfo(String mAlbumName, String mAlbumDesc,
                                  String mCoverUrl, String mShareUrl, int mType) {
        this.mAlbumName = mAlbumName;
        this.mAlbumDesc = mAlbumDesc;
        this.mCoverUrl = mCoverUrl;
        this.mShareUrl = mShareUrl;
        this.mType = mType;
    }

    @Override
    protected boolean isHiddenShareDialogCopy() {
        return false;
    }

    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType shareChannel) {
        // A new model, so nothing set by the base class carries over; share type 4 is set for
        // every channel.
        ShareContentModel model = new ShareContentModel();
        model.setShareType(4);
        String desc = mAlbumDesc;
        String title = mAlbumName;
        // An empty description falls back to a string resource and an empty name to an empty
        // string, so the length checks below never see null.
        if (TextUtils.isEmpty(desc)) {
            desc = mActivity.getResources().getString(R.string.snsbus_share_yyb);
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        switch (shareChannel) {
            case WX_FRIEND:
            case QQ:
            case Q_ZONE:
            case WX_MOMENTS:
                // The album name is inserted into the type's format string as its only argument.
                if (mType == BusConstants.MULTI_MEDIA_TYPE_BOOK) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_share_book), title);
                } else if (mType == BusConstants.MULTI_MEDIA_TYPE_SONG) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_share_song), title);
                } else if (mType == BusConstants.MULTI_MEDIA_TYPE_ANIM) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_share_video), title);
                } else if (mType == BusConstants.MULTI_MEDIA_TYPE_BOOKS) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_share_books), title);
                }
                model.setTitle(title);
                model.setText(desc);
                model.setImageUrl(mCoverUrl);
                model.setUrl(mShareUrl);
                break;
            case SINA_WEIBO: // 新浪微博这里就随便拼接起来写
                // Weibo puts everything into the text: the name is cut to 20 characters and the
                // description to 40 plus an ellipsis, so a 50-character description becomes 41
                // characters. Both then go into the type's format string, and the title field is
                // left unset.
                if (title.length() > 20) {
                    title = title.substring(0, 20);
                }
                if (desc.length() > 40) {
                    desc = desc.substring(0, 40) + "…";
                }
                if (mType == BusConstants.MULTI_MEDIA_TYPE_BOOK) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_sina_share_book), title, desc);
                } else if (mType == BusConstants.MULTI_MEDIA_TYPE_SONG) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_sina_share_song), title, desc);
                } else if (mType == BusConstants.MULTI_MEDIA_TYPE_ANIM) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_sina_share_video), title, desc);
                } else if (mType == BusConstants.MULTI_MEDIA_TYPE_BOOKS) {
                    title = String.format(mActivity.getResources().getString(R.string.snsbus_sina_share_books), title, desc);
                }
                model.setText(title);
                model.setImageUrl(mCoverUrl);
                model.setUrl(mShareUrl);
                break;
            // Copy link carries only the URL; channels not listed get a model with only the share
            // type set.
            case COPY_LINK:
                model.setUrl(mShareUrl);
                break;
        }
        return model;
    }

}
