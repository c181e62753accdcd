/*
 * Stand-in for the ShareSDK (Mob) framework: share and third-party sign-in.
 * No network, no vendor app. It records every call in REQUESTS (tests read it) and answers
 * through the platform's PlatformActionListener as the SDK does: showUser completes with a
 * filled PlatformDb (user id, token, nickname, icon) and a user-info map; share completes.
 * setClientValid/setNextResult let a test act out a missing client, an error or a cancel.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    /** One recorded call. */
    public static class Request {
        public final String action;      // initSDK, stopSDK, showUser, share, removeAccount
        public final String platform;    // platform NAME, null for initSDK/stopSDK
        public final Platform.ShareParams params; // for share

        Request(String action, String platform, Platform.ShareParams params) {
            this.action = action;
            this.platform = platform;
            this.params = params;
        }

        @Override
        public String toString() {
            return action + (platform == null ? "" : ":" + platform);
        }
    }

    /** Result the next showUser/share answers with. */
    public enum Result { COMPLETE, ERROR, CANCEL }

    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();
    private static boolean initialized;
    static boolean clientValid = true;
    static Result nextResult = Result.COMPLETE;

    public static synchronized void initSDK(Context context) {
        REQUESTS.add(new Request("initSDK", null, null));
        if (PLATFORMS.isEmpty()) {
            add(new Wechat());
            add(new WechatMoments());
            add(new WechatFavorite());
            add(new QQ());
            add(new QZone());
            add(new SinaWeibo());
        }
        initialized = true;
    }

    private static void add(Platform p) {
        PLATFORMS.put(p.getName(), p);
    }

    public static synchronized void stopSDK() {
        REQUESTS.add(new Request("stopSDK", null, null));
        initialized = false;
    }

    /** Null before initSDK or for an unknown name, as in the SDK. */
    public static synchronized Platform getPlatform(Context context, String name) {
        return initialized ? PLATFORMS.get(name) : null;
    }

    public static synchronized Platform[] getPlatformList(Context context) {
        return initialized ? PLATFORMS.values().toArray(new Platform[0]) : null;
    }

    // ---- for tests ----

    /** Whether the vendor apps count as installed (default true). */
    public static void setClientValid(boolean valid) {
        clientValid = valid;
    }

    /** How the next showUser/share answers (then back to COMPLETE). */
    public static void setNextResult(Result result) {
        nextResult = result;
    }

    /** Forget recorded calls, accounts and settings. */
    public static synchronized void reset() {
        REQUESTS.clear();
        for (Platform p : PLATFORMS.values()) {
            p.getDb().clear();
        }
        clientValid = true;
        nextResult = Result.COMPLETE;
    }

    static Result takeResult() {
        Result r = nextResult;
        nextResult = Result.COMPLETE;
        return r;
    }
}
