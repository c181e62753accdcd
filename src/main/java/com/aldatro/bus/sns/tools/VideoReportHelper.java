/*
 * Holds the error-type codes for reporting video playback problems. It also holds one lazily
 * created instance that keeps the application context and a ReportDao. The instance is built on
 * the first getInstance call, so AppEngine must already hold its app by then.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;

import com.evvenix.base.AppEngine;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.ReportDao;

public class VideoReportHelper {

    private Context mContext;
    private ReportDao mReportDao;

    /**
     * 解析失败
     */
    public static final String ERROR_TYPE_PARSE = "1";
    /**
     * 播放失败
     */
    public static final String ERROR_TYPE_PLAY = "2";
    /**
     * 卡顿时间过长
     */
    public static final String ERROR_TYPE_DELAY = "3";

    private static VideoReportHelper sInstance = null;

    private VideoReportHelper() {
        mContext = AppEngine.getInstance().getApp();
        mReportDao = new ReportDao();
    }

    /**
     * The second check inside the class lock means racing threads build only one instance.
     */
    public static VideoReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (VideoReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new VideoReportHelper();
                }
            }
        }
        return sInstance;
    }

    public void reportVideoPlayInfo(DynamicListBean.DataBean.VideoInfoBean videoInfoBean, String playUrl,
                                     String errorType, String errorWhat, String errorMsg) {
    }

}
