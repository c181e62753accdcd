/*
 * Obtains a device id and keeps copies in three stores: a Settings.System entry, a file on
 * external storage and default SharedPreferences. init searches those stores in that order. A
 * found id is published to AppEngine's user info helper and AppContext, then copied to the stores
 * that lacked it. With no id, the self app creates one locally by encrypting a random UUID, while
 * other apps request one from a server; either way the new id is published and written to all
 * three stores. init must run first, because every other method reads mContext.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.bean.DeviceBean;
import com.evvenix.report.dao.GetDeviceIdDao;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.AESUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.SdCardUtil;

import java.util.HashMap;
import java.util.UUID;

// 统一收集设备id
public class DevInfoCollectManager {
    private static DevInfoCollectManager sInstance;
    /**
     * Not final, because for the self app init appends "_self" to these three names, and it does
     * so on each call.
     */
    private static String DEVICE_ID = "device_id";
    private static String ZHANGYOUBAO_ID = "zhangyoubaoId";
    private static String DEVICE_FILE_NAME = "device_id";
    private static final String SELF_APP_EXTRA = "_self";
    private static final String WIFI_NET_TYPE = "WIFI";// 连接类型 WIFI
    private Context mContext;
    /**
     * These constants name the store the id was found in; saveDecieId then writes to the other
     * stores, or to all three for COUNT_ALL.
     */
    private static final int COUNT_ALL = 0;
    private static final int COUNT_ONE = 1;
    private static final int COUNT_TWO = 2;
    private static final int COUNT_THREE = 3;
    /**
     * Appended to the random UUID before encryption in getDeviceIdFromNetForBus.
     */
    private static final String DES_SALT = "asdfgh";


    public static DevInfoCollectManager getInstance() {
        if (sInstance == null) {
            synchronized (DevInfoCollectManager.class) {
                if (sInstance == null) {
                    sInstance = new DevInfoCollectManager();
                }
            }
        }

        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        boolean isSelfApp = GlobalDefine.isSelfApp();
        if (isSelfApp) {
            DEVICE_ID += SELF_APP_EXTRA;
            ZHANGYOUBAO_ID += SELF_APP_EXTRA;
            DEVICE_FILE_NAME += SELF_APP_EXTRA;
        }
        // A locally stored id takes priority over fetching or generating a new one.
        String deviceId = getLocalDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            if (isSelfApp) {
                getDeviceIdFromNetForBus();
            } else {
                getDeviceIdFromNet();
            }
        } else {
            AppEngine.getInstance().getUserInfoHelper().setDeviceId(deviceId);
            AppContext.getInstance().setDeviceId(deviceId);
        }
    }

    /**
     * 从本地拿取存储的设备ID，同时 同步设备ID 多处存储
     */
    public String getLocalDeviceId() {
        String deviceId = "";
        try {
            // If this read throws, the catch returns the initial empty string.
            deviceId = Settings.System.getString(mContext.getContentResolver(), ZHANGYOUBAO_ID);
            int countType = COUNT_ONE;
            if (TextUtils.isEmpty(deviceId)) {
                String path = SdCardUtil.getDeviceIdPath();
                String sdDeviceId = FileUtils.getStringFromSd(path + DEVICE_FILE_NAME);
                if (!TextUtils.isEmpty(sdDeviceId)) {
                    countType = COUNT_TWO;
                    deviceId = sdDeviceId;
                } else {
                    SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
                    String spDeviceId = spf.getString(DEVICE_ID, null);
                    deviceId = spDeviceId;
                    // The result may still be null or empty here; the check below then skips
                    // saving, and init treats the id as missing.
                    countType = COUNT_THREE;
                }
            }
            if (!TextUtils.isEmpty(deviceId)) {
                // 将id 同步保存到其余的存储位置
                saveDecieId(deviceId, countType);
            }
        } catch (Exception e) {
            LogTool.d("");
        }
        return deviceId;
    }


    /**
     * 根据id 的来源，保存到其余的存储位置；COUNT_ALL 保存到全部位置
     */
    public void saveDecieId(final String deviceId, final int countType) {
        // The Handler is bound to the calling thread's Looper, so that thread needs one, and the
        // writes happen later on it rather than before this method returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, an id found only on external storage arrives as COUNT_TWO and is
                // written to Settings and preferences.
                switch (countType) {
                    case COUNT_ALL:
                        // 写入系统设置
                        saveSettingDeviceId(deviceId);
                        // 保存到sp中去
                        saveSpDeviceId(deviceId);
                        // 保存到SD卡
                        saveSDCardDeviceId(deviceId);
                        break;
                    case COUNT_ONE:
                        // 保存到sp中去
                        saveSpDeviceId(deviceId);
                        // 保存到SD卡
                        saveSDCardDeviceId(deviceId);
                        break;
                    case COUNT_TWO:
                        // 写入系统设置
                        saveSettingDeviceId(deviceId);
                        // 保存到sp中去
                        saveSpDeviceId(deviceId);
                        break;
                    case COUNT_THREE:
                        // 写入系统设置
                        saveSettingDeviceId(deviceId);
                        // 保存到SD卡
                        saveSDCardDeviceId(deviceId);
                        break;
                }

            }
        });

    }

    /**
     * 系统设置存储
     */
    public void saveSettingDeviceId(String deviceId) {
        try {
            // Writing Settings.System can throw, for example without the WRITE_SETTINGS
            // permission; the error is printed and the other stores are still written.
            Settings.System.putString(mContext.getContentResolver(), ZHANGYOUBAO_ID, deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sharePrefence 本地存储
     */
    public void saveSpDeviceId(String deviceId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(DEVICE_ID, deviceId);
        // commit writes synchronously on the looper thread that runs the save.
        editor.commit();
    }

    /**
     * SD卡存储
     */
    public void saveSDCardDeviceId(String deviceId) {
        // Writes to the same directory and file name that getLocalDeviceId reads from.
        FileUtils.writeString2Sd(deviceId, SdCardUtil.getDeviceIdPath(), DEVICE_FILE_NAME);
    }


    /**
     * 主动从线上 获取 设备ID
     */
    public void getDeviceIdFromNet() {
        GetDeviceIdDao dao = new GetDeviceIdDao();
        dao.setListener(new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // Matches the request code passed at the end of this method; other codes are
                // ignored.
                if (requestCode == 1000) {
                    try {
                        DeviceBean bean = (DeviceBean) baseBean;
                        // The ID from the network is set in memory and, like
                        // getDeviceIdFromNetForBus, written to all local stores.
                        if (bean != null && bean.getData() != null) {
                            String deviceId = bean.getData().getDevice_id();
                            if (!TextUtils.isEmpty(deviceId)) {
                                // 更新设备ID
                                AppEngine.getInstance().getUserInfoHelper().setDeviceId(deviceId);
                                AppContext.getInstance().setDeviceId(deviceId);
                                saveDecieId(deviceId, COUNT_ALL);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onStart(int requestCode) {
            }

            // Errors leave no id set and nothing stored, so the next init call requests one again.
            @Override
            public void onError(VolleyError error, int requestCode) {
            }
        });

        // The server receives CPU serial, IMEI, the result of getMac and the network operator.
        HashMap<String, String> params = new HashMap<String, String>();
        String cpuId = AndroidApiUtils.getCPUSerial();
        String imei = AndroidApiUtils.getIMEI(mContext);
        String mac = getMac();
        String operator = AndroidApiUtils.getOperators(mContext);
        params.put("cpu", cpuId);
        params.put("imei_idfa", imei);
        params.put("mac", mac);
        params.put("operator", operator);
        dao.getDeviceIdNet(1000, params);
    }

    public void getDeviceIdFromNetForBus() {
        String uuid = UUID.randomUUID().toString();
        String deviceId = uuid;
        try {
            // If encryption throws, the plain UUID string is kept as the id.
            deviceId = AESUtils.encrypt(uuid + "_" + DES_SALT).trim();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(deviceId)) {
            // 更新设备ID
            AppEngine.getInstance().getUserInfoHelper().setDeviceId(deviceId);
            AppContext.getInstance().setDeviceId(deviceId);
            saveDecieId(deviceId, COUNT_ALL);
        }
    }

    /**
     * Returns the MAC address on WIFI, the IP address on any other network type, and an empty
     * string when no network type is reported.
     */
    private String getMac() {
        String netType = AndroidApiUtils.GetNetworkType(mContext);
        if (TextUtils.isEmpty(netType)) {
            return "";
        }
        return WIFI_NET_TYPE.equals(netType) ? AndroidApiUtils.getLocalMacAddress(mContext) : AndroidApiUtils.getIpAddress();
    }
}
