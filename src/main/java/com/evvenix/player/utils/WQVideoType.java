/*
 * Holds one process-wide display mode for video frames in a static field; every reader of
 * getShowType sees the last value set, and setShowType stores any int without checking it against
 * the three constants.
 */
package com.evvenix.player.utils;

/**
 * 视频画面显示方式
 */
public class WQVideoType {
    //默认：按视频比例居中
    public final static int SCREEN_TYPE_DEFAULT = 0;
    //全屏裁减显示
    public final static int SCREEN_TYPE_FULL = 4;
    //拉伸铺满
    public final static int SCREEN_MATCH_FULL = -4;

    private static int TYPE = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return TYPE;
    }

    public static void setShowType(int type) {
        TYPE = type;
    }
}
