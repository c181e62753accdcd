/*
 * Event holding one boolean, set by the constructor and read through isShowPlayer; the field
 * defaults to false.
 */
package com.aldatro.bus.base.event;

public class PlayerShowHidenEvent {
    boolean isShowPlayer = false;

    public PlayerShowHidenEvent(boolean isShowPlayer) {
        this.isShowPlayer = isShowPlayer;
    }

    public boolean isShowPlayer() {
        return isShowPlayer;
    }
}
