/*
 * Glide view target that puts each loaded bitmap into its ImageView and fades it in only on the
 * first display of a given uri in the process. The uris already shown are kept in a static
 * synchronized list shared by every instance. Once any target has faded a uri, later loads of it
 * into any view appear at once.
 */
package com.evvenix.glide.wrapper.core;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载动画
 */
public class AnimFirstDisplayTarget extends ViewTarget<ImageView, Bitmap> {

    /**
     * Entries are only added in this class, and contains scans the list linearly, so each check
     * costs more as distinct uris accumulate.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    private final int durationMillis;

    private final String uri; // 动画的图片的地址

    public AnimFirstDisplayTarget(ImageView view, String uri) {
        // Uses a 500 ms fade by default.
        this(view, uri, 500);
    }

    public AnimFirstDisplayTarget(ImageView view, String uri, int animDuration) {
        super(view);
        this.uri = uri;
        this.durationMillis = animDuration;
    }


    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // The bitmap is set before the check, so it is visible whether or not the fade runs.
        view.setImageBitmap(resource);

        boolean firstDisplay = !displayedImages.contains(uri);
        if (firstDisplay) {
            AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
            fadeImage.setDuration(durationMillis);
            fadeImage.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeImage);
            // Recorded after the animation starts. A null uri is stored too, so every null-uri
            // load after the first skips the fade.
            displayedImages.add(uri);
        }
    }

}
