/*
 * Holds one video download for the outer downloader: source URL, target folder and file name,
 * video id, expected size, retry count, running byte counts and the listener. start hands the
 * object itself to the OuterVideoDownloader singleton, so that downloader receives whatever the
 * setters held at that moment.
 */
package com.aldatro.bus.multimedia_download.video;

public class OuterDownloadTask {

    /**
     * Both counts start at 0 and change only through their setters.
     */
    private long downloadSize = 0;
    private long totalSize = 0;
    private int size;


    private OuterDownloadListener listener;
    private String sourceUrl;
    private String path;
    private String fileName;
    private int videoId;
    private int retryTimes;

    public OuterDownloadTask(String url){
        this.sourceUrl = url;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setPath(String path,String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public void setListener(OuterDownloadListener listener) {
        this.listener = listener;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getSize() {
        return size;
    }

    /**
     * An unparsable or null string is ignored, leaving the previous size, which is 0 until first
     * set.
     */
    public void setSize(String size) {
        try{
            this.size = Integer.parseInt(size);
        }catch (Exception e){
        }
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public OuterDownloadListener getListener() {
        return listener;
    }

    public void start(){
        OuterVideoDownloader.getInstance().start(this);
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
