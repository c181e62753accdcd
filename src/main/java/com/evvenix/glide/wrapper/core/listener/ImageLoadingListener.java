package com.evvenix.glide.wrapper.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.evvenix.glide.wrapper.core.assist.FailReason;

/**
 * Callbacks for loading one image, identified by its URI. The view argument of every callback may
 * be null, so implementations must check it before touching it. Failures arrive with a FailReason
 * instead of a bitmap.
 */
public interface ImageLoadingListener {

    /**
     * Is called when image loading task was started
     *
     * @param imageUri Loading image URI
     * @param view     View for image. Can be null.
     */
    void onLoadingStarted(String imageUri, View view);


    /**
     * Is called when an image is successfully loaded.
     *
     * @param imageUri    Loaded image URI
     * @param view        View for image. Can be null.
     * @param loadedImage Bitmap of loaded image
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Is called when image loading task was cancelled.
     *
     * @param imageUri Loading image URI
     * @param view     View for image. Can be null.
     */
    void onLoadingCancelled(String imageUri, View view);


    /**
     * Is called when image loading failed.
     *
     * @param imageUri   Loading image URI
     * @param view       View for image. Can be null.
     * @param failReason Reason of the failure
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

}
