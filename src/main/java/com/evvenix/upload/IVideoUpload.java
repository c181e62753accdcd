/*
 * Upload backend contract held by VideoUploadHelper; tasks are keyed by video name or file name,
 * and upload status is queried by url.
 */
package com.evvenix.upload;

public interface IVideoUpload {
    void addAndUpload(String url, String videoName, String imageUrl, String desc, AddVideoToQueueListener listener);

    void removeTask(String videoName);

    void release();

    boolean isCanReupload(String fileName);

    boolean reUpload(String fileName);

    boolean isUnderUploadVideo(String url);
}
