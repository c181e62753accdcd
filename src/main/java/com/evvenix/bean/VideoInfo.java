/*
 * Describes one local video file: its path, display name, media library id, thumbnail path and
 * duration in milliseconds. It offers an empty constructor for field-by-field filling and a full
 * one for building the object in one step.
 */
package com.evvenix.bean;

import java.io.Serializable;

/**
 * 本地视频：文件路径、名称、媒体库 id、缩略图路径、时长(毫秒)
 */
public class VideoInfo implements Serializable {

    private String path;
    private String name;
    private long id;
    private String thumbPath;
    private long duration;

    public VideoInfo() {
    }

    /**
     * duration arrives boxed so that a missing value can be passed as null. It is unboxed here,
     * and null is stored as 0, so new VideoInfo(p, n, 7, t, null).getDuration() returns 0.
     */
    public VideoInfo(String path, String name, long id, String thumbPath, Long duration) {
        this.path = path;
        this.name = name;
        this.id = id;
        this.thumbPath = thumbPath;
        this.duration = duration == null ? 0 : duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
