/*
 * Handles share targets that need no third-party SDK, and runs them synchronously on the caller's
 * thread. share() reports START, asks the content listener for a model and passes it to the
 * subclass's share(ShareContentModel). The boolean that call returns decides whether COMPLETE or
 * an error is reported. Every report goes through platformCallBack and is skipped without notice
 * when no callback has been set.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.util.Log;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;

public abstract class BaseFunctionPlatform extends ALLPlatform {

    protected ShareContentListener shareContentListener;
    private Context ctx;
    protected PlatformCallBack platformCallBack;

    public BaseFunctionPlatform(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns null when no listener is set, and share() then reports that as empty data.
     */
    protected ShareContentModel getContentModel() {
        return shareContentListener == null ? null : shareContentListener
                .getShareContent(this.platToEnum());
    }

    public void setShareContentListener(ShareContentListener shareContentListener) {
        this.shareContentListener = shareContentListener;
    }

    public void setPlatformCallBack(PlatformCallBack platformCallBack) {
        this.platformCallBack = platformCallBack;
    }

    /**
     * START is sent before content is requested, so a callback sees START even when the share then
     * fails for missing data.
     */
    public void share() {
        start();
        ShareContentModel model = getContentModel();
        if (model == null) {
            this._onError(BasePlatform.EMPTY_DATA, null);
        } else {
            if (this.share(model)) {
                this._onComplete();
            } else {
                // 2 matches no case in _onError, so a false result reaches the callback as the
                // generic ERROR.
                this._onError(2, null);
            }
        }
    }

    protected void start() {
        if (this.platformCallBack != null) {
            this.platformCallBack.onPlatformAction(ShareEnum.ActionType.START,
                    this.platToEnum());
        }
    }

    /**
     * Returns true on success; false becomes the generic ERROR report.
     */
    protected abstract boolean share(ShareContentModel model);

    public abstract ShareEnum.PlatformType platToEnum();

    public Context getContext() {
        return this.ctx;
    }


    protected void _onComplete() {
        if (this.platformCallBack != null) {
            this.platformCallBack.onPlatformAction(ShareEnum.ActionType.COMPLETE, this
                    .platToEnum());
        }
    }

    /**
     * Maps BasePlatform's codes to callback action types, and any other code, including 2, becomes
     * ERROR. The error is logged only when a callback is set.
     */
    protected void _onError(int action, Throwable t) {
        if (this.platformCallBack != null) {
            Log.e("TAG", "BaseFunctionPlatform:_onError()", t);
            switch (action) {
                case BasePlatform.EMPTY_DATA:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA,
                            this.platToEnum());
                    break;
                case BasePlatform.EMPYT_PLATFORM:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM,
                            this.platToEnum());
                    break;
                default:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR, this
                            .platToEnum());
                    break;
            }
        }
    }
}
