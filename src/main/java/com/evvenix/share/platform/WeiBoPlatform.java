/*
 * Builds Sina Weibo share parameters from a ShareContentModel on top of BasePlatform. share folds
 * a link into the text and uses a URL from string resources when no valid Weibo client is present.
 * It then downloads a remote image into the cache if needed and hands image handling to
 * setImageArg. The download writes back into the model, so setImageArg sees the new local path.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvenix.R;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.NetworkUtils;

import java.io.File;

public class WeiBoPlatform extends BasePlatform {

    public WeiBoPlatform(Context context){
        super(context);
    }


    @Override
    protected Platform getPlatform(Context context) {
        return ShareSDK.getPlatform(context,SinaWeibo.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel model) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        String url = "";
        // The first non-empty of url, titleUrl and siteUrl wins; e.g. an empty url with titleUrl
        // "t" gives text + "t" + " ". If all are empty the text only gains a trailing space, and a
        // null text prints as "null".
        if (!TextUtils.isEmpty(model.getUrl())) {
            url = model.getUrl();
        } else if (!TextUtils.isEmpty(model.getTitleUrl())) {
            url = model.getTitleUrl();
        } else if (!TextUtils.isEmpty(model.getSiteUrl())) {
            url = model.getSiteUrl();
        }
        String str = model.getText() + url + " ";
        sp.setText(str);
        // getPlatform looks the platform up again through ShareSDK; only when isClientValid is
        // false is the fallback URL set.
        if (!getPlatform(getContext()).isClientValid()) {
            sp.setUrl(getContext().getString(R.string.weibo_security_url));
        }

        // Must run before setImageArg, which reads the image path this may fill in.
        createLocalImage(model);

        setImageArg(sp, model, false);
        return sp;
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.SINA_WEIBO;
    }

    /**
     * 若存在imageurl的情况，自己从网络上下载图片
     * */
    private void createLocalImage(ShareContentModel model) {
        // Downloads only when neither a bitmap nor a local path is given. The file is always "tmp"
        // in the external cache dir, so each download overwrites the last; on failure the image
        // path stays null, as it does when there is no external cache dir.
        if (model.getShareBitmap() == null && model.getImagePath() == null && model.getImageUrl() != null
                && GameApplicationContext.mContext.getExternalCacheDir() != null) {
            String filePath = GameApplicationContext.mContext.getExternalCacheDir().getPath();
            if (!filePath.endsWith("/")) {
                filePath += "/";
            }
            String fileName = "tmp";
            File file = new File(filePath, fileName);
            boolean ret = NetworkUtils.GetFileFromNet(model.getImageUrl(), file);
            if (ret) {
                model.setImagePath(file.getAbsolutePath());
            }
        }
    }
}
