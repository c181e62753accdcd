/*
 * Shares to QZone through ShareSDK with QQ's title, link and image rules plus site fields. It also
 * treats a success result that carries an error code as a failure.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

import java.util.HashMap;

public class QZonePlatform extends BasePlatform {

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, QZone.NAME);
    }

    public QZonePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.Q_ZONE;
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel model) {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(model.getTitle());
        // The link is url when non-empty, else titleUrl. The setImageArg call below lets a local
        // image win over imageUrl.
        if (!TextUtils.isEmpty(model.getUrl())) {
            sp.setTitleUrl(model.getUrl());
        } else {
            sp.setTitleUrl(model.getTitleUrl());
        }
        sp.setText(model.getText());

        this.setImageArg(sp, model, false);

        sp.setSite(model.getSite());
        sp.setSiteUrl(model.getSiteUrl());

        return sp;
    }

    /**
     * A result map containing an "errCode" key is reported as ERROR_COMMON, and listeners receive
     * it as ERROR. With a null map, or no such key, the base completion runs for both share and
     * login.
     */
    @Override
    protected void _onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (res != null && res.get("errCode") != null) {
            this._onError(null, ERROR_COMMON, null);
        } else {
            super._onComplete(platform, action, res);
        }
    }
}
