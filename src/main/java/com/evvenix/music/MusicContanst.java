package com.evvenix.music;

/**
 * The ACTION_ values are not final, so they can be reassigned at runtime and cannot serve as
 * switch case labels.
 */
public class MusicContanst {

    // 播放操作
    // 不播放
    public static final int PLAY_NONE = 0;
    // 顺序播放
    public static final int PLAY_ORDER = 1;
    // 单曲循环
    public static final int PLAY_SINGLE = 2;
    // 随机播放
    public static final int PLAY_RANDOM = 3;


    // 播放事件
    // 播放完成事件
    public static int ACTION_COMPLETE = 1;
    // 播放下一个事件
    public static int ACTION_NEXT = 2;
    // 播放上一个事件
    public static int ACTION_PRE = 3;
    // 播放事件
    public static int ACTION_PLAY = 4;
    // 暂停播放
    public static int ACTION_PAUSE = 5;
    public static int ACTION_PREPARED = 6;
    //播放器Error
    public static int ACTION_ERROR = 7;
    //停止播放音频
    public static int ACTION_STOP = 8;

    //音频定时播放完成
    public static int ACTION_TIMER_COMPLETE = 9;
    //===================== 计时器类型
    //不启用 计时器
    public static final int TIME_TYPE_NONE = 1;
    //播放完成后 暂停播放
    public static final int TIME_TYPE_COMPLETE = 2;
    //播放固定的时间 暂停播放
    public static final int TIME_TYPE_FIXED = 3;
    //播放固定的时间 暂停播放
    public static final int TIME_TYPE_THI = 4;
    //播放固定的时间 暂停播放
    public static final int TIME_TYPE_FF = 5;
    //播放固定的时间 暂停播放
    public static final int TIME_TYPE_SIX = 6;
    //播放固定的时间 暂停播放
    public static final int TIME_TYPE_FIF = 7;

}
