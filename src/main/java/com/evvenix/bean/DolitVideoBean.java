/*
 * Holds one parse result as a three-level tree: a list of files, each file a list of segments, and
 * each segment a URL, a duration and a size. Every level implements Serializable, so the whole
 * tree can travel as one Serializable value.
 */
package com.evvenix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Dolit 解析结果中的视频文件及分段
 */
public class DolitVideoBean implements Serializable {

    /**
     * Stays null until set, and so does each file's segs list, so code walking the tree must check
     * both levels for null.
     */
    private List<FilesBean> files;

    public List<FilesBean> getFiles() {
        return files;
    }

    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    public static class FilesBean implements Serializable {

        private List<SegBean> segs;

        public List<SegBean> getSegs() {
            return segs;
        }

        public void setSegs(List<SegBean> segs) {
            this.segs = segs;
        }

        public static class SegBean implements Serializable {
            private String url;
            /**
             * Kept as a double, so fractional durations survive; this class fixes no unit for it.
             */
            private double duration;
            private long size;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public double getDuration() {
                return duration;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }
        }
    }
}
