/*
 * Handles third-party account work through the platform classes and ShareSDK: logging in to a
 * chosen platform, removing stored accounts for all platforms or one, and reporting which
 * platforms have a valid binding and under what nickname. Each call builds fresh platform objects
 * from the base class's context, so no platform state is kept between calls.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

import java.util.ArrayList;

/**
 * @desc 分享第三方方的登录验证
 **/
public class ThirdLoginUtils extends BaseThirdLoginUtils {

    public ThirdLoginUtils(Context context) {
        super(context);
    }

    /**
     * @param platform
     * @desc 进行登录验证
     */
    @Override
    public void login(ShareEnum.PlatformType platform) {
        // Only WX_FRIEND, QQ, SINA_WEIBO and Q_ZONE start a login, each reporting through the
        // listener from the base class; other types do nothing, and a null platform throws
        // NullPointerException at the switch.
        switch (platform) {
            case WX_FRIEND:
                WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(getContext());
                wxFriendPlatform.setThirdLoginListener(getThridLoginListener());
                wxFriendPlatform.login();
                break;
            case QQ:
                QQPlatform qqPlatform = new QQPlatform(getContext());
                qqPlatform.setThirdLoginListener(getThridLoginListener());
                qqPlatform.login();
                break;
            case SINA_WEIBO:
                WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
                weiBoPlatform.setThirdLoginListener(getThridLoginListener());
                weiBoPlatform.login();
                break;
            case Q_ZONE:
                QZonePlatform qZonePlatform = new QZonePlatform(getContext());
                qZonePlatform.setThirdLoginListener(getThridLoginListener());
                qZonePlatform.login();
                break;
            default:
                break;
        }
    }

    /**
     * @desc 登出逻辑
     */
    @Override
    public void clearInfo() {
        // Walks every platform ShareSDK knows for this context and removes the account only where
        // one is valid; a null list does nothing.
        Platform[] platforms = ShareSDK.getPlatformList(getContext());
        if (platforms != null) {
            for (Platform plat : platforms) {
                if (plat.isValid()) {// 有账号
                    plat.removeAccount();// 清除账号信息
                }
            }
        }
    }

    /**
     * @desc 检查平台绑定是否有效
     */
    @Override
    public void checkPlatValid(ShareEnum.PlatformType[] platform, PlatInfoListener listener) {
        // Without a listener nothing is checked. The two lists stay parallel, one entry per
        // SINA_WEIBO or Q_ZONE element in the order given, but other types add nothing, so the
        // lists can be shorter than the array: for {WX_FRIEND, Q_ZONE} each holds one entry, for
        // Q_ZONE.
        if (listener != null) {
            ArrayList<Boolean> isValids = new ArrayList<Boolean>();
            ArrayList<String> sourceNicknames = new ArrayList<String>();
            for (ShareEnum.PlatformType platType : platform) {
                switch (platType) {
                    case SINA_WEIBO:
                        WeiBoPlatform weiBoSso = new WeiBoPlatform(getContext());
                        isValids.add(weiBoSso.platIsValid());
                        sourceNicknames.add(weiBoSso.getBindNickname());
                        break;
                    case Q_ZONE:
                        QZonePlatform qZoneSso = new QZonePlatform(getContext());
                        isValids.add(qZoneSso.platIsValid());
                        sourceNicknames.add(qZoneSso.getBindNickname());
                        break;
                    default:
                        break;
                }
            }
            listener.onPlatInfo(platform, isValids, sourceNicknames);
        }
    }

    /**
     * @desc 清除指定平台的账号信息
     */
    @Override
    public void clearInfo(ShareEnum.PlatformType type) {
        // Only SINA_WEIBO and Q_ZONE are cleared; the clearing itself is done by each platform's
        // clearInfo.
        switch (type) {
            case SINA_WEIBO:
                WeiBoPlatform plat = new WeiBoPlatform(getContext());
                plat.clearInfo();
                break;
            case Q_ZONE:
                QZonePlatform platQzone = new QZonePlatform(getContext());
                platQzone.clearInfo();
                break;
            default:
                break;
        }
    }

}
