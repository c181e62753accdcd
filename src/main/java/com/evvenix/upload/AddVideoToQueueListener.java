/*
 * Callback interface whose single method is passed to IVideoUpload.addAndUpload as its listener.
 */
package com.evvenix.upload;

public interface AddVideoToQueueListener {

    void onAddFinish();
}
