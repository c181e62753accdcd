/*
 * Shares to QQ through ShareSDK. It builds QQ share parameters from the model during
 * BasePlatform's background step, and the base class then validates and submits them.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

public class QQPlatform extends BasePlatform {

    public QQPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, QQ.NAME);
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.QQ;
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel model) {

        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(model.getTitle());
        // The link is url when non-empty; otherwise it is titleUrl, even if that is empty too.
        if (!TextUtils.isEmpty(model.getUrl())) {
            sp.setTitleUrl(model.getUrl());
        } else {
            sp.setTitleUrl(model.getTitleUrl());
        }
        sp.setText(model.getText());

        // false lets a local bitmap or path win over imageUrl.
        this.setImageArg(sp, model, false);

        return sp;
    }

}
