/*
 * Process-wide holder for one IVideoUpload implementation. getInstance lazily creates the
 * singleton, setVideoUpload installs the backend, and release forwards to it. getVideoUpload
 * returns null until a backend has been set.
 */
package com.evvenix.upload;

public class VideoUploadHelper {
    private static VideoUploadHelper sInstance;

    private IVideoUpload videoUpload;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each creating one.
     */
    public static VideoUploadHelper getInstance() {
        if (sInstance == null) {
            synchronized (VideoUploadHelper.class) {
                if (sInstance == null) {
                    sInstance = new VideoUploadHelper();
                }
            }
        }
        return sInstance;
    }


    public void init() {

    }

    /**
     * Does nothing when no backend was set.
     */
    public void release() {
        if (videoUpload != null) {
            videoUpload.release();
        }
    }

    public void setVideoUpload(IVideoUpload videoUpload) {
        this.videoUpload = videoUpload;
    }

    public IVideoUpload getVideoUpload(){
        return videoUpload;
    }
}
