/*
 * Wraps the Alibc trade SDK behind the IAlbcBusiness interface. init starts SDK setup, builds the
 * shared show parameters and extra parameters, and reads key and pid from the host app's manifest
 * meta-data. Each show method then checks its id or URL, rebuilds the shared taoke parameters
 * where it uses them, and passes page, parameters and a new TradeCallback to AlibcTrade.show. init
 * must run before any show method, because alibcShowParams and exParams stay null until it does.
 * destroy tears the SDK down.
 */
package com.aldatro.ali;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.evvenix.base.AppEngine;
import com.evvenix.report.IAlbcBusiness;

import java.util.HashMap;
import java.util.Map;

public class AlibcBusiness implements IAlbcBusiness {

    /**
     * Used for the init failure toast and for the clipboard service; the manifest is read through
     * AppEngine's app instead.
     */
    private Application mContext;

    private AlibcShowParams alibcShowParams;
    private Map<String, String> exParams;
    /**
     * When true, the show methods build taoke parameters from pid; when false they pass null.
     */
    private Boolean isTaoke = true;
    /**
     * Shared across calls: showUrl, showDetail, addToCart and showShop each set it before use.
     */
    private AlibcTaokeParams alibcTaokeParams = null;
    private String appkey = null;
    private String pid = null;
    /**
     * Copied from pid in initAppInfo, so addToCart passes the same value as its first two
     * arguments.
     */
    private String unionid = null;

    public AlibcBusiness(Application context) {
        mContext = context;
    }

    @Override
    public void init() {
        // Success is ignored; only failure is reported, as a short toast carrying the error code
        // and message.
        AlibcTradeSDK.asyncInit(mContext, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(mContext, "初始化失败,错误码=" + code + " / 错误消息=" + msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Native open type with the second flag false; every trade page opened by this class
        // shares this one object.
        alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
        initAppInfo();
    }

    private void initAppInfo() {
        try {
            // Reads the meta-data of the package given by AppEngine's app. If the manifest has no
            // meta-data, bundle is null and getString throws. The catch only prints the trace, so
            // appkey, pid and unionid stay null and taoke parameters get a null pid.
            ApplicationInfo appInfo = AppEngine.getInstance().getApp().getApplicationContext().getPackageManager()
                    .getApplicationInfo(AppEngine.getInstance().getApp().getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            appkey = bundle.getString("ALI_BC_KEY");
            pid = bundle.getString("ALI_BC_PID");
            unionid = pid;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        AlibcTradeSDK.destory();
    }

    @Override
    public void showUrl(Activity activity, String url) {
        // A null or empty URL is ignored, with no SDK call and no feedback.
        if (!TextUtils.isEmpty(url)) {
            // Only this method empties the clipboard, and only when it already holds text.
            clearClipboard();
            if (isTaoke) {
                alibcTaokeParams = new AlibcTaokeParams(pid, "", "");
            } else {
                alibcTaokeParams = null;
            }
            AlibcTrade.show(activity, new AlibcPage(url), alibcShowParams, alibcTaokeParams, exParams, new TradeCallback());
        }
    }

    @Override
    public void showDetail(Activity activity, String productId) {
        if (!TextUtils.isEmpty(productId)) {
            AlibcBasePage alibcBasePage = new AlibcDetailPage(productId);
            if (isTaoke) {
                alibcTaokeParams = new AlibcTaokeParams(pid, "", "");
            } else {
                alibcTaokeParams = null;
            }
            AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new TradeCallback());
        }
    }

    @Override
    public void addToCart(Activity activity, String productId) {
        if (!TextUtils.isEmpty(productId)) {
            AlibcBasePage alibcBasePage = new AlibcAddCartPage(productId);
            if (isTaoke) {
                // Unlike the other pages, the cart passes unionid (equal to pid) as the second
                // argument and null, not an empty string, as the third.
                alibcTaokeParams = new AlibcTaokeParams(pid, unionid, null);
            } else {
                alibcTaokeParams = null;
            }
            AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new TradeCallback());
        }
    }

    @Override
    public void showShop(Activity activity, String shopId) {
        if (!TextUtils.isEmpty(shopId)) {
            AlibcBasePage alibcBasePage = new AlibcShopPage(shopId);
            if (isTaoke) {
                alibcTaokeParams = new AlibcTaokeParams(pid, "", "");
            } else {
                alibcTaokeParams = null;
            }
            AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new TradeCallback());
        }
    }

    @Override
    public void showOrder(Activity activity, int orderType, boolean isAllOrder) {
        // There is no argument check here, and taoke parameters are always null whatever isTaoke
        // holds.
        AlibcBasePage alibcBasePage = new AlibcMyOrdersPage(orderType, isAllOrder);
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, null, exParams, new TradeCallback());
    }

    private void clearClipboard() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb.hasText()) {
            cmb.setText("");
        }
    }

}
