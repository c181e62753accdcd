/*
 * Carries one flag saying whether the player is shown, set by the constructor and read through its
 * getter.
 */
package com.evvenix.bean.eventBus;

/**
 * 文件名称： PlayerShowHidenEvent
 * 备    注： 播放器显示隐藏改变的时候发送事件
 *
 */

public class PlayerShowHidenEvent {

    boolean isShowPlayer = false;


    public PlayerShowHidenEvent(boolean isShow) {
        this.isShowPlayer = isShow;
    }

    public boolean isShowPlayer() {
        return this.isShowPlayer;
    }

}
