/*
 * Data holder for one advert, extending BaseBean, with a getter and a setter for each field and no
 * other logic. Nested parts are separate types: a list of materials, one beacons object holding
 * the report address lists, and a list of download entries. Object fields stay null until set, and
 * each setter stores the value it is given without copying or checking it.
 */
package com.evvenix.advert.bean;

import java.util.List;

import com.evvenix.bean.BaseBean;

/**
 * 一条广告：素材、上报地址、下载信息、点击目标、角标文字 tag_desc；advertStartTime/reportShowStatus 为本地记录
 */
public class AdvertDetailBean extends BaseBean {

    private String provider;
    private String target_type;
    private String target_content;
    /**
     * Kept as a long with no unit attached; it is 0 until set.
     */
    private long valid_period;
    private String tag_desc;
    private List<MaterialsDetailBean> materials;
    private BeaconsDetailBean beacons;
    private List<DownLoadDetailBean> download;
    /**
     * This field and reportShowStatus are part of the bean alongside the received advert fields.
     * advertStartTime starts at 0 and reportShowStatus starts null.
     */
    private long advertStartTime;
    private String reportShowStatus;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_content() {
        return target_content;
    }

    public void setTarget_content(String target_content) {
        this.target_content = target_content;
    }

    public long getValid_period() {
        return valid_period;
    }

    public void setValid_period(long valid_period) {
        this.valid_period = valid_period;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public List<MaterialsDetailBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsDetailBean> materials) {
        this.materials = materials;
    }

    public BeaconsDetailBean getBeacons() {
        return beacons;
    }

    public void setBeacons(BeaconsDetailBean beacons) {
        this.beacons = beacons;
    }

    public List<DownLoadDetailBean> getDownload() {
        return download;
    }

    public void setDownload(List<DownLoadDetailBean> download) {
        this.download = download;
    }

    public long getAdvertStartTime() {
        return advertStartTime;
    }

    public void setAdvertStartTime(long advertStartTime) {
        this.advertStartTime = advertStartTime;
    }

    public String getReportShowStatus() {
        return reportShowStatus;
    }

    public void setReportShowStatus(String reportShowStatus) {
        this.reportShowStatus = reportShowStatus;
    }
}
