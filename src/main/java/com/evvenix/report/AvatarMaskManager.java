/*
 * Shows or hides an avatar mask ImageView by looking up an image URL for a mask id and loading
 * that URL with ImageLoader. The id-to-URL table is built into a shared map from a JSON object
 * config. That config comes from UcmManager when it is non-empty, and is then cached to
 * preferences; otherwise the cached preferences copy is used. The view turns visible only after
 * the image loads, while empty ids, "0", unknown ids and load failures hide it.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.listener.SimpleImageLoadingListener;
import com.evvenix.support.lib.ucm.UcmManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 装饰图标管理类
 */
public class AvatarMaskManager {

    private static AvatarMaskManager sInstance;
    /**
     * Filled lazily by getMaskIconUrl; it stays empty while no config is available, so loading is
     * tried again on each lookup.
     */
    private Map<String, String> map = new HashMap<>();

    public static AvatarMaskManager getInstance() {
        if (null == sInstance) {
            synchronized (AvatarMaskManager.class) {
                if (null == sInstance) {
                    sInstance = new AvatarMaskManager();
                }
            }
        }
        return sInstance;
    }

    //获取蒙层地址添加蒙层
    public void loadMaskIcon(Context context, String maskIconId, final ImageView maskView) {
        if (maskView == null) {
            return;
        }
        // "0" counts as no mask, the same as an empty id.
        if (TextUtils.isEmpty(maskIconId) || "0".equals(maskIconId)) {
            maskView.setVisibility(View.GONE);
            return;
        }
        String maskIconUrl = getMaskIconUrl(context, maskIconId);
        if (!TextUtils.isEmpty(maskIconUrl)) {
            // Visibility is decided only in the callbacks, after the load finishes.
            ImageLoader.getInstance().displayImage(maskIconUrl, maskView, null, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            maskView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            maskView.setVisibility(View.GONE);
                        }
                    }
            );
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    //获取蒙层地址
    private String getMaskIconUrl(Context context, String maskIconId) {
        // The table is built only while the map is empty, so once it holds entries a newer config
        // is not read again.
        if (map != null && map.size() == 0) {
            SharedPreferences spf = context.getSharedPreferences("config_icon_url", Context.MODE_PRIVATE);
            String config = UcmManager.getInstance().getConfig("g_config_icon_url");
            if (TextUtils.isEmpty(config)) {
                config = spf.getString("icon_url", "");
            } else {
                spf.edit().putString("icon_url", config).apply();
            }
            try {
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jObject = new JSONObject(config);
                    Iterator<String> iterator = jObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // With config {"12":"u1"}, mask id "12" resolves to "u1" and any other id
                        // to null. A parse error is swallowed, keeping whatever keys were added
                        // before it.
                        map.put(key, jObject.getString(key));
                    }
                }
            } catch (Exception e) {

            }

        }
        return map != null && map.size() > 0 ? map.get(maskIconId) : null;
    }
}
