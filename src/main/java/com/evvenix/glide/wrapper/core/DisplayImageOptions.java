/*
 * Image display settings built through the nested Builder. Each builder method stores one value
 * and returns the builder, and build copies all stored values into a new options object through
 * its setters. Settings never given keep Java defaults of false, 0 or null. The built object stays
 * mutable through its public setters, so an instance shared among several loads changes for all of
 * them.
 */
package com.evvenix.glide.wrapper.core;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.evvenix.glide.wrapper.core.display.BitmapDisplayer;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;

/**
 * 自己实现的图片显示选项,可将自定义transformation设置到Glide里.
 */
public class DisplayImageOptions {

    private boolean cacheOnDisk;

    private boolean cacheInMemory;

    /**
     * 0 when the builder never set it, which is not a valid drawable resource id.
     */
    private @DrawableRes int showImageOnLoading;

    private @DrawableRes int showImageOnFail;

    private boolean enableGif;

    private Priority priority;

    /**
     * 0 when unset; neither the builder nor the setter checks the range.
     */
    private int width;

    private int height;

    private boolean noScaled;

    /**
     * Holds the array passed to Builder.transformations, or null if that method was never called.
     */
    private Transformation<Bitmap>[] transformations;

    private BitmapDisplayer bitmapDisplayer;

    /**
     * Copies builder fields one by one. The transformations array and displayer are shared by
     * reference rather than copied, so a builder reused after build hands the same array to every
     * options object it creates.
     */
    private DisplayImageOptions(final Builder builder) {
        setCacheOnDisk(builder.cacheOnDisk);
        setCacheInMemory(builder.cacheInMemory);
        setShowImageOnFail(builder.showImageOnFail);
        setShowImageOnLoading(builder.showImageOnLoading);
        setEnableGif(builder.enableGif);
        setPriority(builder.priority);
        setWidth(builder.width);
        setHeight(builder.height);
        setTransformations(builder.transformations);
        setBitmapDisplayer(builder.bitmapDisplayer);
        setNoScaled(builder.noScaled);
    }

    public void setNoScaled(boolean noScaled) {
        this.noScaled = noScaled;
    }

    public boolean isNoScaled() {
        return noScaled;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public void setCacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public void setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
    }


    public int getShowImageOnFail() {
        return showImageOnFail;
    }

    public void setShowImageOnFail(int showImageOnFail) {
        this.showImageOnFail = showImageOnFail;
    }

    public int getShowImageOnLoading() {
        return showImageOnLoading;
    }

    public void setShowImageOnLoading(int showImageOnLoading) {
        this.showImageOnLoading = showImageOnLoading;
    }

    public boolean isEnableGif() {
        return enableGif;
    }

    public void setEnableGif(boolean enableGif) {
        this.enableGif = enableGif;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Transformation<Bitmap>[] getTransformations() {
        return transformations;
    }

    public void setTransformations(final Transformation<Bitmap>[] transformations) {
        this.transformations = transformations;
    }

    public BitmapDisplayer getBitmapDisplayer() {
        return bitmapDisplayer;
    }

    public void setBitmapDisplayer(BitmapDisplayer bitmapDisplayer) {
        this.bitmapDisplayer = bitmapDisplayer;
    }

    /**
     * Holds pending settings. build may be called repeatedly, and each call makes a separate
     * options object from the values current at that moment.
     */
    public static final class Builder {

        private boolean cacheOnDisk;

        private boolean cacheInMemory;

        private @DrawableRes int showImageOnLoading;

        private @DrawableRes int showImageOnFail;

        private boolean enableGif;

        private Priority priority;

        private int width;

        private int height;

        private boolean noScaled;

        private Transformation<Bitmap>[] transformations;

        private BitmapDisplayer bitmapDisplayer;

        public Builder cacheOnDisk(boolean val) {
            cacheOnDisk = val;
            return this;
        }

        public Builder cacheInMemory(boolean val) {
            cacheInMemory = val;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config val) {
            return this;
        }

        public Builder showImageOnFail(int val) {
            showImageOnFail = val;
            return this;
        }

        public Builder showImageOnLoading(int val) {
            showImageOnLoading = val;
            return this;
        }

        public Builder enableGif(boolean val) {
            enableGif = val;
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setNoScaled(boolean noScaled) {
            this.noScaled = noScaled;
            return this;
        }

        public Builder considerExifParams(boolean val) {
            return this;
        }

        @SafeVarargs
        public final Builder transformations(final Transformation<Bitmap>... transformations) {
            this.transformations = transformations;
            return this;
        }

        public final Builder displayer(final BitmapDisplayer displayer) {
            this.bitmapDisplayer = displayer;
            return this;
        }

        public final Builder showImageForEmptyUri(int resId) {
            return this;
        }

        /**
         * Later builder calls do not change an object already built. The one exception is a
         * transformations array passed in directly, which the object and the builder both hold.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }

    }
}
