/*
 * Turns share SDK action events into toasts and a share report. Copy-link events only show a toast
 * when they complete. For every other platform, onPlatformAction maps the platform to a report
 * code, sets the result to failed, then shows a toast for the action type. Each listed type except
 * ERROR_NO_QZONE_CLIENT also sends a report through ReportDao. Subclasses supply the share type
 * and tag id that each report carries.
 */
package com.aldatro.bus.sns.ui.listener;

import android.content.Context;

import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.ReportDao;

public abstract class ShareCallBackListener implements PlatformCallBack {
    private final int REPORT_REQUEST_CODE = 1001;
    /**
     * Platform codes sent in reports; getReportPlatform maps SDK platforms onto them.
     */
    private final int SHARE_TYPE_QQ = 1;
    private final int SHARE_TYPE_QZONE = 2;
    private final int SHARE_TYPE_WX = 3;
    private final int SHARE_TYPE_WXFRIEND = 4;
    private final int SHARE_TYPE_SINA = 5;
    /**
     * Result codes sent in reports; only COMPLETE produces SHARE_RESULT_SUCCESS.
     */
    private final int SHARE_RESULT_SUCCESS = 1;
    private final int SHARE_RESULT_FAILED = 0;
    private Context mContext;
    /**
     * Kept between events. A platform that getReportPlatform does not map leaves the code from the
     * previous event, or 0 before any mapped one.
     */
    private int mSharePlatform;
    private int mShareResult;

    public ShareCallBackListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Copy link never reaches shareReport, and its cancel and error actions show nothing.
        if (ShareEnum.PlatformType.COPY_LINK.equals(platformType)) {
            if (ShareEnum.ActionType.COMPLETE.equals(actionType)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.copy_success));
            }
        } else {
            getReportPlatform(platformType);
            // Reset on each event, so a failure after an earlier success is not reported as a
            // success.
            mShareResult = SHARE_RESULT_FAILED;
            switch (actionType) {
                case COMPLETE:
                    // Example: a completed WX_MOMENTS share sets platform 4 and result 1, then
                    // reports both.
                    ToastUtil.showToast(mContext, mContext.getString(R.string.share_success));
                    mShareResult = SHARE_RESULT_SUCCESS;
                    shareReport();
                    break;
                case CANCEL:
                    ToastUtil.showToast(mContext, mContext.getString(R.string.share_cancel));
                    shareReport();
                    break;
                case ERROR:
                    ToastUtil.showToastLong(mContext, mContext.getString(R.string.share_error));
                    shareReport();
                    break;
                case ERROR_EMPTY_SHARE_DATA:
                    ToastUtil.showToastLong(mContext, mContext.getString(R.string.share_empty_data));
                    shareReport();
                    break;
                case ERROR_EMPYT_PLATFORM:
                    ToastUtil.showToastLong(mContext, mContext.getString(R.string.share_empty_platform));
                    shareReport();
                    break;
                case ERROR_NO_WX_CLIENT:
                    ToastUtil.showToast(mContext, mContext.getString(R.string.share_error_no_wx_client));
                    shareReport();
                    break;
                case ERROR_NO_QZONE_CLIENT:
                    // This message comes from the com.evvenix resources and, unlike the other
                    // cases, skips shareReport. Action types not listed here show nothing.
                    ToastUtil.showToast(mContext, mContext.getString(com.evvenix.R.string.share_error_no_qzone_client));
                    break;
            }
        }
    }

    private void getReportPlatform(ShareEnum.PlatformType platform) {
        switch (platform) {
            // WX_FRIEND reports 3 (SHARE_TYPE_WX) and WX_MOMENTS reports 4 (SHARE_TYPE_WXFRIEND).
            case WX_FRIEND:
                mSharePlatform = SHARE_TYPE_WX;
                break;
            case WX_MOMENTS:
                mSharePlatform = SHARE_TYPE_WXFRIEND;
                break;
            case QQ:
                mSharePlatform = SHARE_TYPE_QQ;
                break;
            case Q_ZONE:
                mSharePlatform = SHARE_TYPE_QZONE;
                break;
            case SINA_WEIBO:
                mSharePlatform = SHARE_TYPE_SINA;
                break;
            default:
                break;
        }
    }

    /**
     * Sends the platform and result of this share (report.shareReport) for the subclass's item.
     */
    private void shareReport() {
        // Creates a new ReportDao on each call and passes request code 1001 and the tag string
        // first, then the subclass's tag id and share type. It must run after onPlatformAction has
        // set the platform and the result.
        new ReportDao().shareReport(REPORT_REQUEST_CODE, "ShareCallBackListener", getShareTagId(), getShareType(),
                mSharePlatform, mShareResult, false);
    }

    /**
     * Read again on each report, so a subclass may return a different value from one share to the
     * next.
     */
    public abstract int getShareType();

    public abstract String getShareTagId();

}
