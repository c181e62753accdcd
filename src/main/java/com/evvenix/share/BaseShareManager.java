/*
 * Base for managers that share content and log in through third-party platforms. The constructor
 * stores the context and initializes ShareSDK with the application context. It then creates one
 * ShareUtils and one ThirdLoginUtils bound to that context. The public methods forward to matching
 * abstract hooks and pass in the helper, so subclasses implement show, share, login, clearing of
 * info and platform checks against those helpers. The listener setters pass straight through to
 * the helpers.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;

public abstract class BaseShareManager {

    protected Context ctx;

    private ShareUtils shareUtils;
    private ThirdLoginUtils thirdLoginUtils;


    protected BaseShareManager(Context context) {
        initShareManager(context);
    }

    private void initShareManager(Context context) {
        this.ctx = context;
        // ctx is assigned before initSDK runs. initSDK is public and can be overridden, and it
        // runs from the base constructor, so a subclass override executes before the subclass's
        // own fields are assigned.
        initSDK(this.ctx);
        shareUtils = new ShareUtils(ctx);
        // Both helpers are created once, here, and are not replaced later, so the listener setters
        // and hooks always reach the same instances.
        thirdLoginUtils = new ThirdLoginUtils(ctx);
    }

    public void initSDK(Context context) {
        // The SDK is given the application context rather than the context passed in, so it keeps
        // no reference to an Activity passed as that context.
        ShareSDK.initSDK(context.getApplicationContext());
    }

    public void stopSDK() {
        ShareSDK.stopSDK();
    }

    public Context getContext() {
        return ctx;
    }

    public ShareUtils getShareUtils() {
        return shareUtils;
    }

    public void setThridLoginListener(ThirdLoginListener listener) {
        if (thirdLoginUtils != null) {
            thirdLoginUtils.setThridLoginListener(listener);
        }
    }

    public void setPlatformCallBack(PlatformCallBack callBack) {
        if (shareUtils != null) {
            shareUtils.setPlatformCallBack(callBack);
        }
    }

    public void setShareContentListener(ShareContentListener shareContentListener) {
        if (shareUtils != null) {
            shareUtils.setShareContentListener(shareContentListener);
        }
    }

    public void show() {
        if (shareUtils != null) {
            // The public show() takes no arguments and only hands the shared ShareUtils to the
            // subclass's show(ShareUtils).
            show(shareUtils);
        }
    }

    protected abstract void show(ShareUtils shareUtils);

    public void login(ShareEnum.PlatformType platform) {
        if (thirdLoginUtils != null) {
            // The subclass receives the shared login helper together with the platform and decides
            // how to log in; the listener set through setThridLoginListener lives on that helper.
            login(thirdLoginUtils, platform);
        }
    }

    protected abstract void login(ThirdLoginUtils loginUtils, ShareEnum.PlatformType platform);

    public void share(ShareEnum.PlatformType platform) {
        if (shareUtils != null) {
            share(shareUtils, platform);
        }
    }

    protected abstract void share(ShareUtils shareUtils, ShareEnum.PlatformType platform);

    public void clearInfo() {
        if (thirdLoginUtils != null) {
            clearInfo(thirdLoginUtils);
        }
    }

    protected abstract void clearInfo(ThirdLoginUtils loginUtils);

    public void clearInfo(ShareEnum.PlatformType mPlatformType) {
        // Unlike the other public entry points, this overload forwards without checking
        // thirdLoginUtils for null.
        clearInfo(thirdLoginUtils, mPlatformType);
    }

    protected abstract void clearInfo(ThirdLoginUtils loginUtils, ShareEnum.PlatformType mPlatformType);

    public void checkPlatValid(ShareEnum.PlatformType[] plats, PlatInfoListener listener) {
        if (thirdLoginUtils != null) {
            // The subclass checks each platform in plats and reports through the listener supplied
            // here, not through the login listener.
            checkPlatValid(thirdLoginUtils, plats, listener);
        }
    }

    protected abstract void checkPlatValid(ThirdLoginUtils loginUtils, ShareEnum.PlatformType[] plats, PlatInfoListener listener);
}
