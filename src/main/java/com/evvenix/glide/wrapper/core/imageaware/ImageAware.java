package com.evvenix.glide.wrapper.core.imageaware;

/**
 * The display target a {@link com.evvenix.glide.wrapper.core.display.BitmapDisplayer} puts a
 * loaded bitmap into.
 */
public interface ImageAware {
}
