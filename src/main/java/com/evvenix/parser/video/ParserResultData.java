/*
 * Plain data holder with no logic. It keeps three lists of VideoData in mSdList, mHdList and
 * mShdList, and each VideoData holds a url, a header string, a size, a seconds count, a multi flag
 * and a list of MultiVideoBean. Setters store the given references as they are and getters return
 * them.
 */
package com.evvenix.parser.video;

import com.evvenix.bean.MultiVideoBean;

import java.util.List;

public class ParserResultData {
    private List<VideoData> mSdList;
    private List<VideoData> mHdList;
    private List<VideoData> mShdList;

    public List<VideoData> getmSdList() {
        return mSdList;
    }

    public void setmSdList(List<VideoData> mSdList) {
        this.mSdList = mSdList;
    }

    public List<VideoData> getmHdList() {
        return mHdList;
    }

    public void setmHdList(List<VideoData> mHdList) {
        this.mHdList = mHdList;
    }

    public List<VideoData> getmShdList() {
        return mShdList;
    }

    public void setmShdList(List<VideoData> mShdList) {
        this.mShdList = mShdList;
    }

    /**
     * Static nested class, so instances need no enclosing ParserResultData.
     */
    public static class VideoData {
        private String url;

        private String header;
        private long size;
        private long seconds;
        /**
         * Nothing here ties this flag to multiList; each is set on its own.
         */
        private boolean isMulti;
        private List<MultiVideoBean> multiList;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getSeconds() {
            return seconds;
        }

        public void setSeconds(long seconds) {
            this.seconds = seconds;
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

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }
    }
}
