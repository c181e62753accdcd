/*
 * Mutable Serializable holder for one album row, filled and read only through its getters and
 * setters; it has no logic or validation, so a new instance holds zero numbers and null strings.
 */
package com.aldatro.bus.multimedia_download.bean;

import java.io.Serializable;

/**
 * One row of tbl_album; albumId "$" stands for the downloading queue.
 */
public class DownAlbumInfo implements Serializable {
    private int id; //_id
    /**
     * albumId is a String, so a non-numeric marker value can share the field with real ids.
     */
    private String albumId;
    private String name;
    private int type;
    private String cover;
    /**
     * count and countCached are independent ints; nothing here keeps countCached within count.
     */
    private int count;
    private int countCached;
    private String creator;
    private String reason;
    private int favType;
    /**
     * Byte progress is kept in longs so sizes above Integer.MAX_VALUE, about 2 GiB, still fit; no
     * relation between soFarBytes and totalBytes is enforced.
     */
    private long soFarBytes;
    private long totalBytes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCountCached() {
        return countCached;
    }

    public void setCountCached(int countCached) {
        this.countCached = countCached;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getFavType() {
        return favType;
    }

    public void setFavType(int favType) {
        this.favType = favType;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
