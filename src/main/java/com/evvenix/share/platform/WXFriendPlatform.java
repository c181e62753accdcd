/*
 * Shares to WeChat friends through ShareSDK. The share type is first chosen from whether the model
 * supplies an image, and may then be replaced by the model's own type or by the presence of a URL.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

public class WXFriendPlatform extends BasePlatform {

    public WXFriendPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, Wechat.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel model) {
        Wechat.ShareParams sp = new Wechat.ShareParams();

        // Image sources are tried in order: bitmap, local path, remote URL. With none of them, the
        // type drops from 2 to 1.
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

        // -1 on the model means no explicit type. A non-empty url then forces 4, otherwise the
        // image-based value stays. Any other model type replaces both. For example, no image, type
        // -1 and a url give 1 and then 4.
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
        return ShareEnum.PlatformType.WX_FRIEND;
    }


}
