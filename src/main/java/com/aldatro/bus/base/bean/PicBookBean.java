/*
 * Describes one book in an album list: id, name, cover, reason, an int readability flag, its
 * position in the album, and the PicBookListBean.PicBookReadBean entries for reading it. It is the
 * element type of PicBookListBean.data and, unlike most beans here, does not extend BaseBean.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One picture book of a book album (extension.discover.bookList).
 */
public class PicBookBean implements Serializable {
    private String id;
    private String name;
    private String cover;
    private String reason;
    private int isReadable; //1 可在线阅读
    /**
     * Stored as given. Nothing here keeps it unique or in step with the book's index in
     * PicBookListBean's list.
     */
    private int posInAlbum;
    private List<PicBookListBean.PicBookReadBean> readableList;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getIsReadable() {
        return isReadable;
    }

    public void setIsReadable(int isReadable) {
        this.isReadable = isReadable;
    }

    public int getPosInAlbum() {
        return posInAlbum;
    }

    public void setPosInAlbum(int posInAlbum) {
        this.posInAlbum = posInAlbum;
    }

    public List<PicBookListBean.PicBookReadBean> getReadableList() {
        return readableList;
    }

    public void setReadableList(List<PicBookListBean.PicBookReadBean> readableList) {
        this.readableList = readableList;
    }
}
