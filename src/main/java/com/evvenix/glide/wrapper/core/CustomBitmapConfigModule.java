/*
 * Glide module that applies the DecodeFormat given to its constructor to the GlideBuilder when
 * Glide reads module options. It registers no extra components.
 */
package com.evvenix.glide.wrapper.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class CustomBitmapConfigModule implements GlideModule {

    private DecodeFormat decodeFormat;

    public CustomBitmapConfigModule(DecodeFormat decodeFormat) {
        this.decodeFormat = decodeFormat;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(decodeFormat);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
