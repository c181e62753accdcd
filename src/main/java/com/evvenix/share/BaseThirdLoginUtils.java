/*
 * Base for third-party login helpers. It holds the context given at construction and a
 * ThirdLoginListener that can be replaced. Platform checks, login and clearing of stored info are
 * left to subclasses, which can reach the listener through getThridLoginListener.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;

public abstract class BaseThirdLoginUtils {

    /**
     * This stays null until a listener is set, and each call to the setter replaces it, so only
     * the most recent listener is held.
     */
    private ThirdLoginListener mThridLoginListener;
    private Context ctx;

    protected BaseThirdLoginUtils(Context context) {
        this.ctx = context;
    }

    public Context getContext() {
        return ctx;
    }

    public void setThridLoginListener(ThirdLoginListener listener) {
        mThridLoginListener = listener;
    }

    public ThirdLoginListener getThridLoginListener() {
        return mThridLoginListener;
    }

    public abstract void checkPlatValid(ShareEnum.PlatformType[] plats, PlatInfoListener listener);

    public abstract void clearInfo();

    public abstract void clearInfo(ShareEnum.PlatformType mPlatformType);

    public abstract void login(ShareEnum.PlatformType platformType);
}
