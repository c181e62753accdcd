/*
 * Holds one player-visibility flag, set by the constructor and read through isShowPlayer.
 */
package com.aldatro.bus.base.event;

/**
 * <p>播放器显示状态变化消息</p>
 */
public class PlayerShowEvent {
    boolean isShowPlayer = false;

    public PlayerShowEvent(boolean is) {
        isShowPlayer = is;
    }

    public boolean isShowPlayer() {
        return isShowPlayer;
    }
}
