/*
 * Mutable holder of two independent flags, one marking a user-info edit and one marking a
 * birth-time edit, each set and read separately.
 */
package com.aldatro.bus.base.event;

/**
 * <p>ugc用户信息修改</p>
 */
public class AlterUserEvent {
    private boolean isUgcEdit; //用户信息发生改变
    private boolean isUgcBirthTimeEdit;//用户出生时间发生变化

    public boolean isUgcEdit() {
        return isUgcEdit;
    }

    public void setUgcEdit(boolean ugcEdit) {
        isUgcEdit = ugcEdit;
    }

    public boolean isUgcBirthTimeEdit() {
        return isUgcBirthTimeEdit;
    }

    public void setUgcBirthTimeEdit(boolean ugcBirthTimeEdit) {
        isUgcBirthTimeEdit = ugcBirthTimeEdit;
    }
}
