/*
 * Base class for advert handling that holds shared advert state and the touch coordinates sent
 * with advert requests. Requests, views, click handling, splash display and file cleanup are left
 * to subclasses. Touch handlers call addClickPostion with each MotionEvent, which writes down and
 * up positions into the site-parameter map of the helper registered in AppEngine. getSiteParams
 * returns that map with "-999" in any coordinate not yet recorded. The flags for first launch,
 * splash enablement and showing an advert, plus the splash time, are plain fields with no logic of
 * their own.
 */
package com.evvenix.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.evvenix.bean.BaseBean;

import java.util.HashMap;

public abstract class AdvertHelper {

    /**
     * These are the keys of the site-parameter map. The keys without AD hold raw screen
     * coordinates, and the AD keys hold coordinates relative to the touched view.
     */
    public static final String DOWN_X = "down_x";
    public static final String DOWN_Y = "down_y";
    public static final String UP_X = "up_x";
    public static final String UP_Y = "up_y";
    public static final String AD_DOWN_X = "ad_down_x";
    public static final String AD_DOWN_Y = "ad_down_y";
    public static final String AD_UP_X = "ad_up_x";
    public static final String AD_UP_Y = "ad_up_y";
    public static final String APK_END = ".apk";

    private boolean isFirstCome = true;
    /**
     * Raw HashMap created lazily by getSiteParams. It is never reset, so values from an earlier
     * touch stay until they are overwritten.
     */
    private HashMap siteParams;


    /**
     * 启动时进推广入口是否有效
     */
    private boolean isSplashEnable = true;

    /**
     * 是否正在出现广告(视频播放广告和开屏广告)
     */
    private boolean showingAd;

    private int splashTime;

    /**
     * Public and set through setAdvertListener; nothing in this class calls it.
     */
    public AdvertCloseListener advertCloseListener;

    public boolean isFirstCome() {
        return isFirstCome;
    }

    public void setFirstCome(boolean firstCome) {
        isFirstCome = firstCome;
    }

    /**
     * Lazily creates the map and fills each of the eight coordinate keys that is missing with
     * "-999", so callers always find all eight. Values that were already recorded are left as they
     * are.
     */
    public HashMap getSiteParams() {
        if (null == siteParams) {
            siteParams = new HashMap();
        }
        if (siteParams.get(DOWN_X) == null) {
            siteParams.put(DOWN_X, "-999");
        }
        if (siteParams.get(DOWN_Y) == null) {
            siteParams.put(DOWN_Y, "-999");
        }
        if (siteParams.get(UP_X) == null) {
            siteParams.put(UP_X, "-999");
        }
        if (siteParams.get(UP_Y) == null) {
            siteParams.put(UP_Y, "-999");
        }
        if (siteParams.get(AD_DOWN_X) == null) {
            siteParams.put(AD_DOWN_X, "-999");
        }
        if (siteParams.get(AD_DOWN_Y) == null) {
            siteParams.put(AD_DOWN_Y, "-999");
        }
        if (siteParams.get(AD_UP_X) == null) {
            siteParams.put(AD_UP_X, "-999");
        }
        if (siteParams.get(AD_UP_Y) == null) {
            siteParams.put(AD_UP_Y, "-999");
        }
        return siteParams;
    }

    public abstract void sendVideoAdvertReq();

    public abstract View getVideoAdvertView(Activity activity, View.OnClickListener l);

    public abstract int getAdvertTime(String site_id);

    public boolean isShowingAd() {
        return showingAd;
    }

    public void setShowingAd(boolean showingAd) {
        this.showingAd = showingAd;
    }

    public int getSplashTime() {
        return splashTime;
    }

    public void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    public boolean isSplashEnable() {
        return isSplashEnable;
    }

    public void setSplashEnable(boolean splashEnable) {
        isSplashEnable = splashEnable;
    }

    /**
     * 判断是否是apk
     *
     * @param url
     * @return
     */
    public static boolean isAPKURL(String url) {
        // Null, empty and whitespace-only URLs are rejected. The check is case-sensitive and needs
        // ".apk" as the very last characters after trimming, so " a.apk " matches but "a.apk?x=1"
        // and "a.APK" do not.
        if (TextUtils.isEmpty(url)) return false;
        String urlStr = url.trim();
        if (TextUtils.isEmpty(urlStr)) return false;
        int index = urlStr.lastIndexOf(APK_END);
        // lastIndexOf plus the suffix length equals the string length only when the suffix ends
        // the string: for "a.apk", 1 + 4 == 5.
        if (index >= 0 && index + APK_END.length() == urlStr.length()) {
            return true;
        }

        return false;

    }

    /**
     * 统计广告点击
     */
    public abstract void goToAdvertDetail(Activity activity, BaseBean mBean);

    public abstract boolean getSplashSwitch();

    public abstract void showSplashAdvert(Activity activity, boolean isOnlyShow);

    /**
     * 自动清理文件
     */
    public abstract void autoDeleteFile();

    public void setAdvertListener(AdvertCloseListener advertListener) {
        this.advertCloseListener = advertListener;
    }

    /**
     * Writes into the map of the helper held by AppEngine, which need not be this instance. If no
     * helper is registered, the resulting exception is swallowed and nothing is recorded.
     */
    public void addClickPostion(MotionEvent event) {
        try {
            // Only ACTION_DOWN and ACTION_UP are recorded; moves and other actions leave the map
            // unchanged.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Coordinates are floored and then cast, so 123.7 is stored as the string
                    // "123". Raw values are relative to the screen, while getX and getY are
                    // relative to the view receiving the event.
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.DOWN_X, "" + (int) Math.floor(event.getRawX()));
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.DOWN_Y, "" + (int) Math.floor(event.getRawY()));
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.AD_DOWN_X, "" + (int) Math.floor(event.getX()));
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.AD_DOWN_Y, "" + (int) Math.floor(event.getY()));
                    break;
                case MotionEvent.ACTION_UP:
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.UP_X, "" + (int) Math.floor(event.getRawX()));
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.UP_Y, "" + (int) Math.floor(event.getRawY()));
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.AD_UP_X, "" + (int) Math.floor(event.getX()));
                    AppEngine.getInstance().getAdvertHelper().getSiteParams()
                            .put(AdvertHelper.AD_UP_Y, "" + (int) Math.floor(event.getY()));
                    break;
            }
        } catch (Exception e) {
        }

    }
}
