/*
 * Mutable Serializable channel record, built through the five-argument constructor or the setters;
 * the no-argument form leaves zeros, false and a null name.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

/**
 * 频道管理中的一个频道（由TagListBean.DataBean.TagsBean转换而来）
 */
public class ChannelItem implements Serializable {
    private int id;
    private String name;
    /**
     * fixed is a plain flag; nothing in this class stops a fixed item from being changed.
     */
    private boolean fixed;
    /**
     * order is a bare int; uniqueness and range across channels are not checked here.
     */
    private int order;
    /**
     * 1 = 当前选中的频道
     */
    private int selected;

    public ChannelItem() {
    }

    public ChannelItem(int id, String name, boolean fixed, int order, int selected) {
        this.id = id;
        this.name = name;
        this.fixed = fixed;
        this.order = order;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
