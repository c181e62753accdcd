/*
 * Groups video entries by quality into four lists: sd, hd, shd and p720. Each list holds VideoData
 * items, and each item carries a url, an isMulti flag and an optional list of MultiVideoBean
 * parts. The lists start null and are stored and returned by reference.
 */
package com.evvenix.bean;

import java.util.List;

public class VideoDataBeanNew {
    private List<VideoData> p720List;
    private List<VideoData> sdList;//标清
    private List<VideoData> hdList;//高清
    private List<VideoData> shdList;//超清

    public List<VideoData> getP720List() {
        return p720List;
    }

    public void setP720List(List<VideoData> p720List) {
        this.p720List = p720List;
    }

    public List<VideoData> getSdList() {
        return sdList;
    }

    public void setSdList(List<VideoData> sdList) {
        this.sdList = sdList;
    }

    public List<VideoData> getHdList() {
        return hdList;
    }

    public void setHdList(List<VideoData> hdList) {
        this.hdList = hdList;
    }

    public List<VideoData> getShdList() {
        return shdList;
    }

    public void setShdList(List<VideoData> shdList) {
        this.shdList = shdList;
    }

    public static class VideoData {
        private String url;
        /**
         * isMulti and multiList are set separately, and nothing here keeps the flag in step with
         * whether multiList is null or empty.
         */
        private boolean isMulti;
        private List<MultiVideoBean> multiList;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isMulti() {
            return isMulti;
        }

        public void setMulti(boolean multi) {
            isMulti = multi;
        }

        public List<MultiVideoBean> getMultiList() {
            return multiList;
        }

        public void setMultiList(List<MultiVideoBean> multiList) {
            this.multiList = multiList;
        }
    }

}
