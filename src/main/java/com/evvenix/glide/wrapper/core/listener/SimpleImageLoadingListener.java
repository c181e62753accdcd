/*
 * Implements every ImageLoadingListener callback with an empty body, so a subclass can override
 * only the events it cares about, such as completion or failure, and the other calls do nothing.
 */
package com.evvenix.glide.wrapper.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.evvenix.glide.wrapper.core.assist.FailReason;

public class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
