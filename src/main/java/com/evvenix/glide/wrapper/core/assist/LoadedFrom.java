package com.evvenix.glide.wrapper.core.assist;

/**
 * Source the image was loaded from.
 */
public enum LoadedFrom {
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
