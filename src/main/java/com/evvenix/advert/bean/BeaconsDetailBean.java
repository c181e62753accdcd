/*
 * Serializable holder of three lists of RequestDetailObject, one each for load, show and click
 * reports. Each list is null until set and is stored as it is given.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上报地址：加载、展示、点击
 */
public class BeaconsDetailBean implements Serializable {

    private List<RequestDetailObject> load;
    private List<RequestDetailObject> show;
    private List<RequestDetailObject> click;

    /**
     * Returns the stored list itself, so a caller that changes it also changes this bean.
     */
    public List<RequestDetailObject> getLoad() {
        return load;
    }

    public void setLoad(List<RequestDetailObject> load) {
        this.load = load;
    }

    public List<RequestDetailObject> getShow() {
        return show;
    }

    public void setShow(List<RequestDetailObject> show) {
        this.show = show;
    }

    public List<RequestDetailObject> getClick() {
        return click;
    }

    public void setClick(List<RequestDetailObject> click) {
        this.click = click;
    }
}
