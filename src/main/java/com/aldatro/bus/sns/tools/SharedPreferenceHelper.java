/*
 * Stores values in two private SharedPreferences files with fixed names: boolean first-run
 * switches go to the config file and long values go to the data file. The same key in each file
 * therefore names separate entries. Every call opens its file through the Context given to the
 * constructor, and each write uses commit(), which blocks until the value is written.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SharedPreferenceHelper {

    /**
     * 配置信息
     */
    private String APP_LOCAL_CONFIG = "app_config";

    /**
     * 应用数据
     */
    private String APP_LOCAL_DATA = "app_data";
    
    private Context mContext = null;
    
    public SharedPreferenceHelper(Context context) {
        mContext = context;
    }
    
    /**
     * 存如app首次处理开关
     * @param key
     * @param value
     */
    public void saveFirstBooleanSwitch(String key, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(APP_LOCAL_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /**
     * 获取app首次处理开关
     * @param key
     * @return
     */
    public boolean getFirstBooleanSwitch(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(APP_LOCAL_CONFIG, Context.MODE_PRIVATE);
        // An absent key reads as false, so a switch counts as unset until saveFirstBooleanSwitch
        // stores true.
        return sp.getBoolean(key, false);
    }
    
    /**
     * 保存Long型数据
     * @param key
     * @param data
     */
    public void setLongData(String key, long data) {
        SharedPreferences sp = mContext.getSharedPreferences(APP_LOCAL_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putLong(key, data);
        e.commit();
    }
    
    /**
     * 获取Long型数据
     * @param key
     * @return
     */
    public long getLongData(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(APP_LOCAL_DATA, Context.MODE_PRIVATE);
        // An absent key reads as 0, which a caller cannot tell apart from a stored zero.
        return sp.getLong(key, 0L);
    }
}
