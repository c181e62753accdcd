package com.evvenix.glide.wrapper.core.display;

import android.graphics.Bitmap;

import com.evvenix.glide.wrapper.core.assist.LoadedFrom;
import com.evvenix.glide.wrapper.core.imageaware.ImageAware;

/**
 * Strategy for putting a loaded bitmap into its target; implementations also receive the load
 * source.
 */
public interface BitmapDisplayer {
    /**
     * Displays bitmap in {@link ImageAware}.
     *
     * @param bitmap    Bitmap to display
     * @param imageAware {@linkplain ImageAware Image aware view}
     * @param loadedFrom {@linkplain LoadedFrom Source of image loading}
     */
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
