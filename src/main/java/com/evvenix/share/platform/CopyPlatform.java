/*
 * Copies the share link to the clipboard through CommonUtils and reports the result through
 * BaseFunctionPlatform's synchronous flow.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.CommonUtils;

public class CopyPlatform extends BaseFunctionPlatform {

    public CopyPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected boolean share(ShareContentModel model) {
        String url = "";
        if (!TextUtils.isEmpty(model.getUrl())) {
            url = model.getUrl();
        } else if (!TextUtils.isEmpty(model.getTitleUrl())) {
            url = model.getTitleUrl();
        } else if (!TextUtils.isEmpty(model.getSiteUrl())) {
            url = model.getSiteUrl();
        }
        return CommonUtils.copyString(this.getContext(), url);
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.COPY_LINK;
    }

}
