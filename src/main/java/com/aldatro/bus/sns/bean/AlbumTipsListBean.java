/*
 * Adds to BaseBean's fields a list of AlbumTipsBean entries; data stays null until set.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

public class AlbumTipsListBean extends BaseBean {
    private List<AlbumTipsBean> data;

    public List<AlbumTipsBean> getData() {
        return data;
    }

    public void setData(List<AlbumTipsBean> data) {
        this.data = data;
    }
}
