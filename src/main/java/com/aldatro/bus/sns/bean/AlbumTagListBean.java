/*
 * Pairs one tag object with a selected flag for a tag-choice list. Both values come in through the
 * constructor and can be replaced later through the setters.
 */
package com.aldatro.bus.sns.bean;

/**
 * 专题标签选择列表对象
 */
public class AlbumTagListBean {
    //是否选中
    private Boolean isFlowSelectStatus;
    //标签对象
    private TagListBean.DataBean.TagsBean tag;


    public AlbumTagListBean(Boolean isFlowSelectStatus, TagListBean.DataBean.TagsBean tag) {
        this.isFlowSelectStatus = isFlowSelectStatus;
        this.tag = tag;
    }

    public Boolean getFlowSelectStatus() {
        return isFlowSelectStatus;
    }

    public void setFlowSelectStatus(Boolean flowSelectStatus) {
        isFlowSelectStatus = flowSelectStatus;
    }

    public TagListBean.DataBean.TagsBean getTag() {
        return tag;
    }

    public void setTag(TagListBean.DataBean.TagsBean tag) {
        this.tag = tag;
    }
}
