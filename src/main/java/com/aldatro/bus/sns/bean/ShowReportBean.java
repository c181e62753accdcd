/*
 * Records where an item was shown, its id, its object type and the time it was shown, and reports
 * whether enough time has passed since then. The threshold in seconds is static and shared by all
 * instances. It starts at 5 and is replaced once, when the class loads, by the integer read from
 * the config key. setShowTime must receive a millisecond timestamp before isOverExposure can
 * return true.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.support.lib.ucm.UcmManager;

public class ShowReportBean {
    //曝光时间
    private static int exposureTime = 5;

    static {
        String time = UcmManager.getInstance().getConfig("g_common_report_time");
        try {
            // A null or non-numeric config value makes parseInt throw. The catch then keeps the
            // default of 5, so a bad setting never stops the class from loading.
            exposureTime = Integer.parseInt(time);
        } catch (Exception ignored) {

        }
    }

    //row值
    private int showPosition;
    //显示时间
    private long showTime;
    //唯一id
    private String dynamicId;
    //被访问对象的类型
    private int ObjType;

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getObjType() {
        return ObjType;
    }

    public void setObjType(int objType) {
        ObjType = objType;
    }

    /**
     * 是否超过曝光时间
     */
    public boolean isOverExposure() {
        // Elapsed milliseconds are compared with the threshold times 1000. With 5, a showTime set
        // 4999 ms ago gives false and one set 5000 ms ago gives true. A showTime of 0 or less
        // always gives false.
        return showTime > 0 && System.currentTimeMillis() - showTime >= exposureTime * 1000;
    }
}
