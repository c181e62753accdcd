/*
 * Bean for an audio playlist: SongModel wraps a list of SongInfo entries, each with an id, title,
 * url, and duration and progress in seconds. It has no logic beyond getters and setters.
 */
package com.evvenix.player.model;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 音频播放列表（旧版音频小窗使用）
 */
public class SongModel {
    /**
     * Starts as an empty list, but setList accepts any value, including null.
     */
    private List<SongInfo> list = new ArrayList<SongInfo>();

    public List<SongInfo> getList() {
        return list;
    }

    public void setList(List<SongInfo> list) {
        this.list = list;
    }

    /**
     * Static nested class, so entries can be built without a SongModel instance.
     */
    public static class SongInfo {
        private String id;
        private String title;
        private String url;
        //时长（秒）
        private long duration;
        //播放进度（秒）
        private long progress;

        public SongInfo() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }
    }
}
