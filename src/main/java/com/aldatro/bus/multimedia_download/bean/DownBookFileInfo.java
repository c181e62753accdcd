/*
 * Mutable Serializable holder for one book-file row with identity fields, its place in the book,
 * the download URL and download progress; it carries no logic, and a new instance holds zeros and
 * nulls.
 */
package com.aldatro.bus.multimedia_download.bean;

import java.io.Serializable;

/**
 * One row of tbl_book_file_record: a readable file of a picture book.
 */
public class DownBookFileInfo implements Serializable {
    private int id; //_id
    private String fileId;
    /**
     * bookId is a String like fileId, while id is an int, so the row key and the book link differ
     * in type.
     */
    private String bookId;
    private String name;
    private int display;
    private String url;
    /**
     * posInBook is a plain int; ordering or uniqueness within a book is not checked here.
     */
    private int posInBook;
    /**
     * Kept as text exactly as set; nothing here parses it.
     */
    private String updateTime;
    /**
     * downloadId and downloadStatus are bare ints with no allowed range enforced.
     */
    private int downloadId;
    private int downloadStatus;
    /**
     * Longs hold byte counts past Integer.MAX_VALUE; soFarBytes is not bounded by totalBytes here.
     */
    private long soFarBytes;
    private long totalBytes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosInBook() {
        return posInBook;
    }

    public void setPosInBook(int posInBook) {
        this.posInBook = posInBook;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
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
}
