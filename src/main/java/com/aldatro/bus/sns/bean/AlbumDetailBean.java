/*
 * Extends BaseBean with a single AlbumBean held in data, which stays null until setData is called.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class AlbumDetailBean extends BaseBean {
    private AlbumBean data;

    public AlbumBean getData() {
        return data;
    }

    public void setData(AlbumBean data) {
        this.data = data;
    }
}
