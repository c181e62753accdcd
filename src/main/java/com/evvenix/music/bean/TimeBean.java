/*
 * Immutable timer option: fields are set only in the constructor and exposed through getters, with
 * time's negative sentinels stored unchanged.
 */
package com.evvenix.music.bean;

/**
 * 定时关闭的一个选项：类型（MusicContanst.TIME_TYPE_*）、显示名称、时长（毫秒；-1 不启用，-2 播完当前停止）
 */
public class TimeBean {
    private int type;
    private String name;
    private long time;

    public TimeBean(int type, String name, long time) {
        this.type = type;
        this.name = name;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
