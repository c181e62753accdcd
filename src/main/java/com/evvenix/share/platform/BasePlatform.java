/*
 * Wraps one ShareSDK Platform, chosen by each subclass, for sharing and third-party login. It
 * turns the SDK's results into reports to a PlatformCallBack for shares or to a ThirdLoginListener
 * for logins. share() and login() record the running action in actionType and send START, then
 * check the platform, storage permission and installed client before calling the SDK. share()
 * builds the SDK parameters in an AsyncTask and submits them in onPostExecute. The SDK's
 * onComplete, onError and onCancel post messages to a handler, which calls _onComplete, _onError
 * or _onCancel on its own thread, and those choose a listener by actionType.
 */
package com.evvenix.share.platform;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.PlatformCallBackModel;
import com.evvenix.model.ShareContentModel;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class BasePlatform extends ALLPlatform implements PlatformActionListener {

    private Context ctx;
    private Platform plat;
    private ShareContentListener shareContentListener;
    private ThirdLoginListener thirdLoginListener;
    /**
     * Used as Message.what values so the handler can tell complete, error and cancel apart.
     */
    public static final int COMPLETE = 1;
    public static final int ERROR = 2;
    public static final int CANCEL = 3;
    /**
     * Negative codes for local failures passed to _onError. ERROR_COMMON has no case there and is
     * reported as ERROR.
     */
    public static final int EMPTY_DATA = -1000;
    public static final int EMPYT_PLATFORM = -1001;
    public static final int ERROR_COMMON = -1002;
    public static final int ERROR_NO_CLIENT = -1003;
    public static final int ERROR_NO_WX_CLIENT = -1004;
    public static final int ERROR_NO_QZONE_CLIENT = -1005;

    private enum ActionType {SHARE, THIRD_LOGIN}

    /**
     * Read by start and by every result method to choose between the share callback and the login
     * listener. It holds whichever of share() or login() ran last and starts as SHARE.
     */
    private ActionType actionType = ActionType.SHARE;
    protected PlatformCallBack platformCallBack;
    /**
     * Built in a field initializer with no Looper argument, so it binds to the Looper of the
     * thread that constructs this object. SDK results are handed to listeners on that thread, and
     * construction fails on a thread without a Looper.
     */
    private BasePlatformHandler handler = new BasePlatformHandler(this);

    /**
     * The SDK listener is registered only when the subclass returns a platform. With null, every
     * later action fails in allActionValid with EMPYT_PLATFORM.
     */
    public BasePlatform(Context ctx) {
        this.ctx = ctx;
        this.plat = this.getPlatform(this.ctx);
        if (this.plat != null) {
            this.plat.setPlatformActionListener(this);
        }
    }

    public void setShareContentListener(ShareContentListener shareContentListener) {
        this.shareContentListener = shareContentListener;
    }

    public void setThirdLoginListener(ThirdLoginListener thirdLoginListener) {
        this.thirdLoginListener = thirdLoginListener;
    }

    public void setPlatformCallBack(PlatformCallBack platformCallBack) {
        this.platformCallBack = platformCallBack;
    }

    protected abstract Platform getPlatform(Context ctx);

    /**
     * showUser(null) runs only when allActionValid passes; otherwise the listener gets an error
     * right after START.
     */
    public void login() {
        this.actionType = ActionType.THIRD_LOGIN;
        this.start();
        if (this.allActionValid()) {
            this.plat.showUser(null);
        }
    }

    /**
     * Missing content is reported at once. Otherwise the model goes to ShareTask, and nothing
     * reaches the SDK until its background step returns.
     */
    public void share() {
        this.actionType = ActionType.SHARE;
        this.start();
        ShareContentModel model = this.getShareContent();
        if (model == null) {
            this._onError(null, EMPTY_DATA, null);
        } else {
            new ShareTask().execute(model);
        }
    }

    /**
     * doInBackground calls the abstract share(ShareContentModel) on a worker thread. onPostExecute
     * hands the result to share(ShareParams) on the main thread, where validation and the SDK call
     * happen.
     */
    private class ShareTask extends AsyncTask<ShareContentModel, Void, Platform.ShareParams> {

        @Override
        protected Platform.ShareParams doInBackground(ShareContentModel... params) {
            return share(params[0]);
        }

        @Override
        protected void onPostExecute(Platform.ShareParams shareParams) {
            share(shareParams);
        }
    }

    protected void start() {
        switch (this.actionType) {
            case SHARE:
                if (this.platformCallBack != null) {
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType.START,
                            this.platToEnum());
                }
                break;
            case THIRD_LOGIN:
                if (this.thirdLoginListener != null) {
                    this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum.ActionType
                            .START, null);
                }
                break;
        }
    }

    protected abstract Platform.ShareParams share(ShareContentModel model);

    public abstract ShareEnum.PlatformType platToEnum();

    /**
     * Validation happens here, after the parameters are built, so a missing client or permission
     * is reported only once the background step has finished.
     */
    protected void share(Platform.ShareParams sp) {
        if (this.allActionValid()) {
            this.plat.share(sp);
        }
    }

    /**
     * Checks run in order. A missing platform or ungranted storage write permission gives
     * EMPYT_PLATFORM. Otherwise a WeChat or QZone platform without a valid client gives its
     * no-client code, while other platforms pass even without a valid client. For example,
     * WechatMoments with no client gives isClientValid false and isWxClient true, so
     * ERROR_NO_WX_CLIENT is reported and false is returned. The method returns true only when no
     * error was reported.
     */
    protected boolean allActionValid() {
        boolean res = false;
        if (this.plat == null || !this.hasPermission()) {
            this._onError(null, EMPYT_PLATFORM, null);
        } else {
            if (!this.plat.isClientValid() && this.isWxClient()) {
                this._onError(null, ERROR_NO_WX_CLIENT, null);
            } else if (!this.plat.isClientValid() && this.isQZoneClient()) {
                this._onError(null, ERROR_NO_QZONE_CLIENT, null);
            }else{
                res = true;
            }

        }
        return res;
    }

    /**
     * Reached only after plat was checked for null in allActionValid; it matches the three WeChat
     * platform names.
     */
    public boolean isWxClient() {
        return this.plat.getName().equals(Wechat.NAME) || this.plat.getName()
                .equals(WechatMoments.NAME) || this.plat.getName()
                .equals(WechatFavorite.NAME);
    }

    public boolean isQZoneClient() {
        return this.plat.getName().equals(QZone.NAME);
    }

    protected ShareContentModel getShareContent() {
        return shareContentListener == null ? null : shareContentListener
                .getShareContent(this.platToEnum());
    }

    /**
     * allActionValid reports a missing permission with the same code as a missing platform.
     */
    protected boolean hasPermission() {
        PackageManager pm = ctx.getPackageManager();
        int hasPerm = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ctx
                .getPackageName());
        return (hasPerm == PackageManager.PERMISSION_GRANTED);
    }

    public Context getContext() {
        return this.ctx;
    }

    /**
     * Asks getPlatform for a fresh instance instead of using plat, and returns false when that
     * returns null.
     */
    public boolean platIsValid() {
        Platform temp = this.getPlatform(this.getContext());
        if (temp == null) {
            return false;
        }
        return temp.isValid();
    }

    /**
     * Returns null unless the platform is valid and has a db; the nickname is then read from
     * plat's db.
     */
    public String getBindNickname() {
        String text = null;
        if (this.platIsValid()) {
            PlatformDb db = this.plat.getDb();
            if (db != null) {
                text = db.get("nickname");
            }
        }
        return text;
    }


    /**
     * Does nothing when there is no platform or it is not valid.
     */
    public void clearInfo() {
        if (this.plat != null && this.plat.isValid()) {
            this.plat.removeAccount();
        }
    }

    /**
     * With isFrist true, a remote URL wins and a local path is the fallback. With false, a local
     * image (bitmap or path) wins and the URL is the fallback. For example, a model with both
     * imageUrl and imagePath gets the URL with true and the CommonUtils local path with false.
     */
    protected void setImageArg(Platform.ShareParams sp, ShareContentModel model, boolean isFrist) {
        if (isFrist) {
            if (!TextUtils.isEmpty(model.getImageUrl())) {
                sp.setImageUrl(model.getImageUrl());
            } else {
                sp.setImagePath(CommonUtils.getLocalImagePath(model));
            }
        } else {
            if (model.getShareBitmap() != null || !TextUtils.isEmpty(model.getImagePath())) {
                sp.setImagePath(CommonUtils.getLocalImagePath(model));
            } else {
                sp.setImageUrl(model.getImageUrl());

            }
        }
    }

    /**
     * May run on whatever thread the SDK calls back on. It only packs its arguments and posts
     * COMPLETE, so listeners are reached on the handler's thread.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

        PlatformCallBackModel callBackModel = new PlatformCallBackModel();
        callBackModel.setPlatform(platform);
        callBackModel.setAction(action);
        callBackModel.setHashMap(res);
        Message message = this.handler.obtainMessage(COMPLETE);
        message.obj = callBackModel;
        message.sendToTarget();
    }

    /**
     * Same hand-off as onComplete, and the throwable is kept so _onError can log it.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

        PlatformCallBackModel callBackModel = new PlatformCallBackModel();
        callBackModel.setPlatform(platform);
        callBackModel.setAction(action);
        callBackModel.setThrowable(throwable);
        Message message = this.handler.obtainMessage(ERROR);
        message.obj = callBackModel;
        message.sendToTarget();
    }

    /**
     * Same hand-off, posted as CANCEL with no result map.
     */
    @Override
    public void onCancel(Platform platform, int action) {

        PlatformCallBackModel callBackModel = new PlatformCallBackModel();
        callBackModel.setPlatform(platform);
        callBackModel.setAction(action);
        Message message = this.handler.obtainMessage(CANCEL);
        message.obj = callBackModel;
        message.sendToTarget();
    }

    /**
     * For SHARE, only a COMPLETE report is sent. For THIRD_LOGIN, the profile map and the
     * platform's db are combined into a ThirdLoginModel.
     */
    protected void _onComplete(Platform platform, int action, HashMap<String, Object> res) {
        switch (this.actionType) {
            case SHARE:
                if (this.platformCallBack != null) {
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType.COMPLETE, this
                            .platToEnum());
                }
                break;
            case THIRD_LOGIN:
                if (this.thirdLoginListener != null) {
                    PlatformDb db = platform.getDb();
                    // A missing db or result map is reported as EMPTY_DATA through _onError's
                    // login branch.
                    if (db == null || res == null || platform == null) {
                        this._onError(null, EMPTY_DATA, null);
                    } else {
                        // each platform reports nickname, avatar and gender under its own key
                        String nickName = "";
                        // The first key present wins. For example, a map with both "nick" and
                        // "nickname" yields the "nick" value, and a map with none leaves an empty
                        // string.
                        if (res.get("screen_name") != null) {
                            nickName = res.get("screen_name").toString();
                        } else if (res.get("nick") != null) {
                            nickName = res.get("nick").toString();
                        } else if (res.get("nickname") != null) {
                            nickName = res.get("nickname").toString();
                        }

                        String avatar = "";
                        // Checked in the order avatar_large, figureurl_qq_2, figureurl_2,
                        // avatar_hd, headimgurl, using the first value's toString; an empty string
                        // remains when none is present.
                        if (res.get("avatar_large") != null) {
                            avatar = res.get("avatar_large").toString();
                        } else if (res.get("figureurl_qq_2") != null) {
                            avatar = res.get("figureurl_qq_2").toString();
                        } else if (res.get("figureurl_2") != null) {
                            avatar = res.get("figureurl_2").toString();
                        } else if (res.get("avatar_hd") != null) {
                            avatar = res.get("avatar_hd").toString();
                        } else if (res.get("headimgurl") != null) {
                            avatar = res.get("headimgurl").toString();
                        }

                        String sex = "";
                        // "gender" takes precedence over "sex"; the value is passed on as text
                        // without conversion.
                        if (res.get("gender") != null) {
                            sex = res.get("gender").toString();
                        } else if (res.get("sex") != null) {
                            sex = res.get("sex").toString();
                        }

                        ThirdLoginModel model = new ThirdLoginModel();
                        model.setNickname(nickName);
                        // openid and token come from the platform's db rather than the result map,
                        // and the union id is read from the db key "unionid".
                        model.setOpenid(db.getUserId());
                        model.setUnion_id(db.get("unionid"));
                        model.setThird_name(platform.getName());
                        model.setThird_token(db.getToken());
                        model.setAvatar(avatar);
                        model.setSexual(sex);
                        this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum
                                .ActionType.COMPLETE, model);
                    }
                }
                break;
        }
    }

    /**
     * Logs every error, then routes by actionType. Any code without a case, such as ERROR_COMMON
     * or 2, is reported as ERROR. For login, the listener also receives a null model.
     */
    protected void _onError(Platform platform, int action, Throwable t) {
        Log.e("TAG", "BasePlatform:_onError()", t);
        if (this.actionType == ActionType.THIRD_LOGIN) {
            if (this.thirdLoginListener != null) {
                switch (action) {
                    case EMPTY_DATA:
                        this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum
                                .ActionType.ERROR_EMPTY_SHARE_DATA, null);
                        break;
                    case EMPYT_PLATFORM:
                        this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum
                                .ActionType.ERROR_EMPYT_PLATFORM, null);
                        break;
                    case ERROR_NO_CLIENT:
                        this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum
                                .ActionType.ERROR_NO_CLIENT, null);
                        break;
                    case ERROR_NO_WX_CLIENT:
                        this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum
                                .ActionType.ERROR_NO_WX_CLIENT, null);
                        break;
                    case ERROR_NO_QZONE_CLIENT:
                        this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum
                                .ActionType.ERROR_NO_QZONE_CLIENT, null);
                        break;
                    default:
                        this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum
                                .ActionType.ERROR, null);
                        break;
                }
            }
        } else if (this.actionType == ActionType.SHARE && this.platformCallBack != null) {
            switch (action) {
                case EMPTY_DATA:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType
                            .ERROR_EMPTY_SHARE_DATA, this.platToEnum());
                    break;
                case EMPYT_PLATFORM:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType
                            .ERROR_EMPYT_PLATFORM, this.platToEnum());
                    break;
                case ERROR_NO_CLIENT:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType
                            .ERROR_NO_CLIENT, this.platToEnum());
                    break;
                case ERROR_NO_WX_CLIENT:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType
                            .ERROR_NO_WX_CLIENT, this.platToEnum());
                    break;
                case ERROR_NO_QZONE_CLIENT:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType
                            .ERROR_NO_QZONE_CLIENT, this.platToEnum());
                    break;
                default:
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR, this
                            .platToEnum());
                    break;
            }
        }
    }

    /**
     * Cancel goes to the listener of the current action. A login cancel carries no model.
     */
    protected void _onCancel(Platform platform, int action) {
        switch (this.actionType) {
            case SHARE:
                if (this.platformCallBack != null) {
                    this.platformCallBack.onPlatformAction(ShareEnum.ActionType.CANCEL, this
                            .platToEnum());
                }
                break;
            case THIRD_LOGIN:
                if (this.thirdLoginListener != null) {
                    this.thirdLoginListener.onThirdLogin(this.platToEnum(), ShareEnum.ActionType
                            .CANCEL, null);
                }
                break;
        }
    }

    /**
     * Holds the platform weakly so that queued messages do not keep it alive. If it has been
     * collected, the message is dropped.
     */
    private static class BasePlatformHandler extends Handler {

        private WeakReference<BasePlatform> weakReference;

        public BasePlatformHandler(BasePlatform platform) {
            this.weakReference = new WeakReference<BasePlatform>(platform);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a PlatformCallBackModel are ignored, and so are what codes other
            // than COMPLETE, ERROR and CANCEL.
            if (msg != null && msg.obj instanceof PlatformCallBackModel) {
                BasePlatform platform = this.weakReference.get();
                if (platform != null) {
                    PlatformCallBackModel callBackModel = (PlatformCallBackModel) msg.obj;
                    switch (msg.what) {
                        case COMPLETE:
                            platform._onComplete(callBackModel.getPlatform(), callBackModel
                                    .getAction(), callBackModel.getHashMap());
                            break;
                        case ERROR:
                            platform._onError(callBackModel.getPlatform(), callBackModel
                                    .getAction(), callBackModel.getThrowable());
                            break;
                        case CANCEL:
                            platform._onCancel(callBackModel.getPlatform(), callBackModel
                                    .getAction());
                            break;
                    }
                }
            }
        }
    }
}
