/*
 * Wraps the list of quality lines with a timestamp set on construction and refreshed by setList,
 * so the time follows the last replacement of the list.
 */
package com.evvenix.parser.video;

import com.evvenix.bean.VideoQualityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频解析结果：按清晰度排列的线路列表，以及解析完成的时间（用于解析结果缓存）
 */
public class VideoData {
    private List<VideoQualityModel> list = new ArrayList<VideoQualityModel>();
    private long parserTime;

    public VideoData() {
        parserTime = System.currentTimeMillis();
    }

    public List<VideoQualityModel> getList() {
        return list;
    }

    public void setList(List<VideoQualityModel> list) {
        this.list = list;
        parserTime = System.currentTimeMillis();
    }

    public long getParserTime() {
        return parserTime;
    }

    /**
     * setList overwrites this value, so call it after setList to keep a chosen time.
     */
    public void setParserTime(long parserTime) {
        this.parserTime = parserTime;
    }
}
