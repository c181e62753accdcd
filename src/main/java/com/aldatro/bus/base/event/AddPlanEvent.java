/*
 * Mutable holder for a plan change: changeDayPlay records an album id, an int type and whether it
 * was added, all read back through the getters.
 */
package com.aldatro.bus.base.event;

/**
 * <p>计划添加状态变化</p>
 */
public class AddPlanEvent {
    private String albumId;
    private int type;
    private boolean isAdd;

    public void changeDayPlay(String albumId, int type,boolean isAdd) {
        this.albumId = albumId;
        this.type = type;
        this.isAdd=isAdd;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getType() {
        return type;
    }

    public boolean isAdd() {
        return isAdd;
    }
}
