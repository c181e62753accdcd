/*
 * A no-op adapter for IShareDialogListener, so ShareDialogHelper's anonymous listener can override
 * only shareResult and onShareDialogAction.
 */
package com.aldatro.bus.sns.tools;

import com.evvenix.share.interfaces.ShareEnum;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;

/**
 * 分享dialog 回调监听器
 */
public abstract class ShareDialogListener implements IShareDialogListener{

    @Override
    public void shareResult(int requestCode, boolean success, ShareEnum.PlatformType platformType) {

    }
    @Override
    public void onCollection(int requestCode) {
    }

    @Override
    public void onDelete(int requestCode) {

    }

    @Override
    public void onShareDialogAction(int requestCode, ShareDialogAction action) {

    }
}
