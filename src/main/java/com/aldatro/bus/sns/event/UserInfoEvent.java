/*
 * Event object with a single changed flag that starts false and changes only through setChanged.
 */
package com.aldatro.bus.sns.event;

/**
 * 信息变化的事件
 */
public class UserInfoEvent {

    private boolean isChanged = false;

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }
}
