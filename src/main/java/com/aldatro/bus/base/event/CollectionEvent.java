/*
 * Mutable holder for a collection change: changeCollect records an album id, an int type and
 * whether the item is now collected, all read back through getters.
 */
package com.aldatro.bus.base.event;

/**
 * <p>用户收藏变化封装</p>
 */
public class CollectionEvent {
    private boolean isCollected;
    private String albumId;
    private int type;

    public void changeCollect(String albumId, int type,boolean isCollect) {
        this.albumId = albumId;
        this.type = type;
        this.isCollected=isCollect;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getType() {
        return type;
    }
}
