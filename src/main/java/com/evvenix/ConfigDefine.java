/*
 * Static switches read and changed through class members. API_TYPE starts as "2" and can be
 * replaced while the app runs.
 */
package com.evvenix;

/**
 * 编译/环境开关。API 类型："0" 测试，"1" 预发布(pp)，"2" 正式，"3" 体验(tester)。
 */
public class ConfigDefine {
    /**
     * 调试模式：打印请求日志
     */
    public static boolean DEBUG_MODE = false;
    /**
     * 调试模式下是否把所有请求结果 toast 出来
     */
    public static boolean TOAST_ALL_MODE = false;

    private static String API_TYPE = "2";

    private static boolean DATA_UPDATE_MODE = false;

    public static String getAPI_TYPE() {
        return API_TYPE;
    }

    /**
     * Takes any string; the value is not checked against the listed types.
     */
    public static void setAPI_TYPE(String apiType) {
        API_TYPE = apiType;
    }

    public static void setDataUpdateMode(boolean dataUpdateMode) {
        DATA_UPDATE_MODE = dataUpdateMode;
    }
}
