/*
 * Groups three nested enums for sharing: PlatformType targets, ActionType states passed to
 * PlatformCallBack and ThirdLoginListener, and the Other panel button.
 */
package com.evvenix.share.interfaces;

/**
 * @desc 分享/第三方登录用到的枚举
 **/
public class ShareEnum {

    /** 分享平台 */
    public enum PlatformType {
        WX_FRIEND, WX_MOMENTS, QQ, Q_ZONE, SINA_WEIBO, COPY_LINK, MORE
    }

    /** 分享/登录的状态 */
    public enum ActionType {
        START, COMPLETE, CANCEL, ERROR, ERROR_EMPTY_SHARE_DATA, ERROR_EMPYT_PLATFORM,
        ERROR_NO_CLIENT, ERROR_NO_WX_CLIENT, ERROR_NO_QZONE_CLIENT
    }

    /** 分享面板上的其它按钮 */
    public enum Other {
        CANCEL
    }
}
