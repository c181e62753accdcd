/*
 * Serializable wrapper whose data holds a list of SongAlbumSingle items; serializing a non-empty
 * list needs those items to be serializable too.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class SongAlbumListBean extends BaseBean implements Serializable {
    private List<SongAlbumSingle> data;

    public List<SongAlbumSingle> getData() {
        return data;
    }

    public void setData(List<SongAlbumSingle> data) {
        this.data = data;
    }
}
