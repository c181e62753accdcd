package com.aldatro.bus.sns.bean;

import java.io.Serializable;

/**
 * Last update time the client has seen for one followed album.
 */
public class AlbumTipsBean implements Serializable {
    private String album_id;
    private String create_time;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
