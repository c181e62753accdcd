/*
 * Holds the list of quality names that a parse offers. The list starts empty and the setter turns
 * null into a fresh empty list, so getList never returns null.
 */
package com.evvenix.anzoplayer.type;

import java.util.ArrayList;
import java.util.List;

/**
 * Lua 解析的清晰度列表（"sd"/"hd"/"shd"），fastjson 解析
 */
public class VideoQualityModel {
    private List<String> list = new ArrayList<String>();

    public VideoQualityModel() {
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list == null ? new ArrayList<String>() : list;
    }
}
