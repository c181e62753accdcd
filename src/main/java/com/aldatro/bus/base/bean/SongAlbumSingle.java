/*
 * Describes one song of an album: identity and display fields, three URL strings, an int duration,
 * a long size, a play type, its position in the album, lyrics text and a long progress value. It
 * does not extend BaseBean and implements Serializable directly. Nothing links the fields to each
 * other, so progress is not bounded by duration and this code fixes the unit of neither.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;

/**
 * One song of an audio album (extension.discover.audioList).
 */
public class SongAlbumSingle implements Serializable {
    private String id;
    private String name;
    private String author;
    private String cover;
    private int duration;
    /**
     * A long, so sizes past the int limit of 2147483647 still fit.
     */
    private long size;
    /**
     * url, originalUrl and originalPlayUrl are independent strings. Any of them may be null while
     * the others are set, and nothing here picks one over another.
     */
    private String url;
    private String originalUrl;
    private String originalPlayUrl;
    private int playType;
    private int posInAlbum;
    private String lyrics;
    /**
     * The setter overwrites progress on each call, with no check that it stays at or below
     * duration.
     */
    private long progress; //播放进度

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalPlayUrl() {
        return originalPlayUrl;
    }

    public void setOriginalPlayUrl(String originalPlayUrl) {
        this.originalPlayUrl = originalPlayUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPosInAlbum() {
        return posInAlbum;
    }

    public void setPosInAlbum(int posInAlbum) {
        this.posInAlbum = posInAlbum;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
