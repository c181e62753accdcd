/*
 * Keeps a rounding amount in pixels as this displayer's only state; the constructor fixes it and
 * getRoundPixels returns it unchanged, since nothing else in the class writes the field.
 */
package com.evvenix.glide.wrapper.core.display;

import android.graphics.Bitmap;

import com.evvenix.glide.wrapper.core.assist.LoadedFrom;
import com.evvenix.glide.wrapper.core.imageaware.ImageAware;

public class RoundedBitmapDisplayer implements BitmapDisplayer {

    private int  roundPixels;

    public RoundedBitmapDisplayer(int roundPixels){
        this.roundPixels = roundPixels;
    }


    public int getRoundPixels() {
        return roundPixels;
    }




    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {

    }


}
