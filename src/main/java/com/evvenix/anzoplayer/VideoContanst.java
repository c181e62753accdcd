package com.evvenix.anzoplayer;

/**
 * 视频解析类型：单段视频 / 分段视频
 */
public class VideoContanst {
    //单个视频地址
    public static final String TYPE_SINGLE = "single";
    //多段视频地址
    public static final String TYPE_MUTIL = "mutil";
}
