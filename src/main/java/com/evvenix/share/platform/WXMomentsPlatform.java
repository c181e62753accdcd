/*
 * Shares to WeChat Moments through ShareSDK. It uses the same share-type rules as the friends
 * target but builds WechatMoments parameters for that platform.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

public class WXMomentsPlatform extends BasePlatform {
    public WXMomentsPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, WechatMoments.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel model) {

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

        // 2 is kept when a bitmap, local path or remote URL is found, checked in that order. Only
        // when all three are missing does the type become 1.
        sp.setShareType(2);
        if (model.getShareBitmap() != null) {
            sp.setImageData(model.getShareBitmap());
        } else if (!TextUtils.isEmpty(model.getImagePath())) {
            sp.setImagePath(model.getImagePath());
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            sp.setImageUrl(model.getImageUrl());
        } else {
            sp.setShareType(1);
        }

        // Overrides the image-based choice. A model type of -1 with a non-empty url gives 4, and
        // any other model type is used as given. For example, a bitmap with model type 3 ends as
        // 3.
        if (model.getShareType() == -1 && !TextUtils.isEmpty(model.getUrl())) {
            sp.setShareType(4);
        } else if (model.getShareType() != -1) {
            sp.setShareType(model.getShareType());
        }

        sp.setTitle(model.getTitle());
        sp.setText(model.getText());
        sp.setUrl(model.getUrl());

        return sp;
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.WX_MOMENTS;
    }

}
