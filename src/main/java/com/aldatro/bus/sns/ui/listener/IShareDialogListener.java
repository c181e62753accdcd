/*
 * Callbacks from the share dialog. onShareDialogAction reports the pressed button as a
 * ShareDialogAction, and shareResult reports success together with the platform. The deprecated
 * onDelete and onCollection receive only the request code.
 */
package com.aldatro.bus.sns.ui.listener;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * describe:dialog点击回调接口
 */

public interface IShareDialogListener {
    void onShareDialogAction(int requestCode, ShareDialogAction action);

    @Deprecated
    void onDelete(int requestCode);

    @Deprecated
    void onCollection(int requestCode);

    void shareResult(int requestCode, boolean isShareSuccess, ShareEnum.PlatformType platformType);

    enum ShareDialogAction{
        CLICK_WX_FRIEND,
        CLICK_WX_MOMENTS,
        CLICK_QQ,
        CLICK_Q_ZONE,
        CLICK_SINA,
        CLICK_COPY,
        CLICK_BROWSER,
        CLICK_COLLECTION,
        CLICK_REPORT,
        CLICK_DELETE,
    }
}
