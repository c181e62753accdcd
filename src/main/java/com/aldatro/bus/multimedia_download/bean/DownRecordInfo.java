/*
 * Mutable Serializable holder for one queued media record: its metadata, three URL fields and
 * download state, mostly behind plain getters and setters. Four methods add logic: isOuterVideo
 * and isOuterSong classify the record from type together with playType or playUrl, and
 * getOuterVideoPath joins the DownloadGlobal cache directory for the anim type with a file name
 * that FileUtils derives from originUrl.
 */
package com.aldatro.bus.multimedia_download.bean;

import android.text.TextUtils;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.evvenix.utils.FileUtils;
import java.io.Serializable;

/**
 * One row of tbl_record: a song, video or book queued for download, with its download state.
 */
public class DownRecordInfo implements Serializable {
    private int id; //_id
    private String recordId;
    private String name;
    private int type; //1 book, 2 anim, 3 song
    private String cover;
    private String albumId;
    private String author;
    private int duration;
    /**
     * size is kept as a String, separate from the long soFarBytes and totalBytes, and is not
     * derived from them.
     */
    private String size;
    private String originUrl;
    private String playUrl;
    private String url;
    private int playType; //2 = 需解析原网页的视频
    private String lyrics;
    private int positionInAlbum;
    /**
     * downloadId is held apart from id, the row key; nothing links their values.
     */
    private int downloadId;
    /**
     * setDownloadStatus accepts any int, including values outside the listed codes.
     */
    private int downloadStatus; //0 未开始, 3 下载中, -2 已暂停, -1 出错, -3 已完成
    private long soFarBytes;
    private long totalBytes;
    /**
     * downloadPercent and downloadSpeed are stored as set; nothing here computes them from the
     * byte counters.
     */
    private int downloadPercent;
    private int downloadSpeed;
    private int downloadChildId; //绘本文件行的 _id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public int getPositionInAlbum() {
        return positionInAlbum;
    }

    public void setPositionInAlbum(int positionInAlbum) {
        this.positionInAlbum = positionInAlbum;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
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

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getDownloadChildId() {
        return downloadChildId;
    }

    public void setDownloadChildId(int downloadChildId) {
        this.downloadChildId = downloadChildId;
    }

    /**
     * 需要先解析原网页再下载的视频
     */
    public boolean isOuterVideo() {
        // Both conditions must hold: a song record with playType 2 is not an outer video, nor is
        // an anim record with any other playType.
        return type == DownloadGlobal.MEDIA_TYPE_ANIM && playType == 2;
    }

    /**
     * 外部来源的歌曲, 从 playUrl 下载
     */
    public boolean isOuterSong() {
        // TextUtils.isEmpty treats null and "" alike, so a song counts as outer only when playUrl
        // has at least one character.
        return type == DownloadGlobal.MEDIA_TYPE_SONG && !TextUtils.isEmpty(playUrl);
    }

    /**
     * 外部视频的缓存目录, 与 MediaDownloadManager.getLocalVideoPath 查找的目录一致
     */
    public String getOuterVideoPath() {
        // Plain string concatenation: no separator is added, so the result has one only if
        // getMediaCachedDir returns a path ending in one.
        return DownloadGlobal.getMediaCachedDir(DownloadGlobal.MEDIA_TYPE_ANIM) + getOuterVideoFileName();
    }

    public String getOuterVideoFileName() {
        // Only originUrl decides the name; url and playUrl play no part in it.
        return FileUtils.urlToName(originUrl);
    }
}
