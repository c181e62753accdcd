package com.evvenix.glide.wrapper.core.listener;

import android.view.View;

/**
 * Reports current against total for one URI; view may be null.
 */
public interface ImageLoadingProgressListener {

    /**
     * Is called when image loading progress changed.
     *
     * @param imageUri Loading image URI
     * @param view     View for image. Can be null.
     * @param current  Current progress
     * @param total    Total amount
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
