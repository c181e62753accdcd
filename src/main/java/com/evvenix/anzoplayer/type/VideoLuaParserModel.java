/*
 * Holds one parse result: size and type strings, standard, high and super-high definition URLs,
 * and a list of super-high segments for segmented video. It inherits the code and message envelope
 * from BaseBean.
 */
package com.evvenix.anzoplayer.type;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MultiVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lua 解析结果：三种清晰度的地址，以及分段视频的超清分段列表
 */
public class VideoLuaParserModel extends BaseBean {
    private String size;
    private String type;
    private String sd_url;
    private String hd_url;
    private String shd_url;
    //分段视频(超清)，从不为空
    private List<MultiVideoBean> multi_mp4_shd = new ArrayList<MultiVideoBean>();

    public VideoLuaParserModel() {
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSd_url() {
        return sd_url;
    }

    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }

    public String getHd_url() {
        return hd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public String getShd_url() {
        return shd_url;
    }

    public void setShd_url(String shd_url) {
        this.shd_url = shd_url;
    }

    public List<MultiVideoBean> getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_shd(List<MultiVideoBean> multi_mp4_shd) {
        // A null argument becomes a new empty list, which keeps the field's invariant; for
        // example, setMulti_mp4_shd(null) followed by getMulti_mp4_shd().size() gives 0. A
        // non-null list is kept by reference.
        this.multi_mp4_shd = multi_mp4_shd == null ? new ArrayList<MultiVideoBean>() : multi_mp4_shd;
    }
}
