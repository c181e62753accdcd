/*
 * Provides two image display helpers. displayImageBySaveNetwork resets the view and passes the
 * request to the ImageLoader wrapper. displayImageBySaveNetworkForFeedsList loads through Glide
 * into a hand-written Target and keeps three view tags: shoule_load_img_url holds the latest
 * requested url, img_url holds the url of the bitmap now shown, and tag_image_loaded records
 * whether that bitmap arrived. A result is applied only if its url still matches the latest
 * request, so a reused list item never shows an older image.
 */
package com.evvenix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;
import com.evvenix.glide.wrapper.core.DisplayImageOptions;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.glide.wrapper.core.SaveModelLoader;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;
import com.evvenix.helper.SaveNetworkEnableHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class ImageLoaderUtil {
    public static String TAG = "ImageLoaderUtil";

    /**
     * A non-zero defaultBackgroundResId becomes the background and leaves any current bitmap in
     * place; zero clears the bitmap instead. While save-network is on, displayImageFromCache is
     * called, otherwise displayImage.
     */
    public static void displayImageBySaveNetwork(int defaultBackgroundResId, String imageUrl, ImageView imageView, DisplayImageOptions displayImageOption, ImageLoadingListener imageLoadingListener) {
        if (defaultBackgroundResId != 0) {
            imageView.setBackgroundResource(defaultBackgroundResId);
        } else {
            imageView.setImageBitmap(null);
        }
        if (SaveNetworkEnableHelper.getSaveNetworkEnable(true)) {
            ImageLoader.getInstance().displayImageFromCache(imageUrl, imageView, displayImageOption, imageLoadingListener);
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, displayImageOption, imageLoadingListener);
        }
    }

    /**
     * Decodes at width x height through override. Both branches are the same, except that
     * save-network mode routes loading through SaveModelLoader.
     */
    public static void displayImageBySaveNetworkForFeedsList(Context context, final String imageUrl, final ImageView imageView, int width, int height) {
        // The background, placeholder and error image all use one theme color: b_1 by day and
        // b_1_night at night.
        int defaultShortColorResId = R.color.b_1;
        if (ThemeUtil.isNight()) {
            defaultShortColorResId = R.color.b_1_night;
        }
        imageView.setBackgroundResource(defaultShortColorResId);
        // Recorded before the load starts, so each callback can compare its own url with the
        // view's latest request.
        imageView.setTag(R.id.shoule_load_img_url, imageUrl);
        // 当前显示的图片不是本次要加载的地址时，先显示占位色
        String loadUrlTag = (String)imageView.getTag(R.id.img_url);
        // Example: a recycled view that shows a.jpg is asked for b.jpg, so img_url "a.jpg" differs
        // and the placeholder color replaces the old picture. Asked for a.jpg again, the view
        // keeps the shown bitmap and does not flicker.
        if(TextUtils.isEmpty(loadUrlTag) || !(imageUrl.equals(loadUrlTag))){
            imageView.setImageResource(defaultShortColorResId);
        }

        if (SaveNetworkEnableHelper.getSaveNetworkEnable(true)) {
            Glide.with(context).using(new SaveModelLoader()).load(imageUrl)
                    .asBitmap()
                    .placeholder(defaultShortColorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(defaultShortColorResId)
                    .override(width, height)
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // Marks the view as not loaded and clears the shown url, so a
                            // rebinding during this load paints the placeholder at the check
                            // above.
                            imageView.setTag(R.id.tag_image_loaded,false);
                            imageView.setTag(R.id.img_url,"");

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Requests can finish out of order; if the view was rebound to another
                            // url after this request began, the tag differs and this bitmap is
                            // dropped.
                            String shouleLoadImgUrl = (String) imageView.getTag(R.id.shoule_load_img_url);
                            if (shouleLoadImgUrl.equals(imageUrl)){
                                imageView.setImageBitmap(resource);
                                // After a match, both tags record the shown image, so a later call
                                // with the same url can skip the placeholder.
                                imageView.setTag(R.id.tag_image_loaded,true);
                                imageView.setTag(R.id.img_url,imageUrl);
                            }

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(Request request) {

                        }

                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
        } else {
            // Default Glide loader path, with the same placeholder, caching and stale-result
            // handling as the branch above.
            Glide.with(context).load(imageUrl)
                    .asBitmap()
                    .placeholder(defaultShortColorResId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(defaultShortColorResId)
                    .override(width, height)
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                            imageView.setTag(R.id.tag_image_loaded,false);
                            imageView.setTag(R.id.img_url,"");

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            String shouleLoadImgUrl = (String) imageView.getTag(R.id.shoule_load_img_url);
                            if (shouleLoadImgUrl.equals(imageUrl)){
                                imageView.setImageBitmap(resource);
                                imageView.setTag(R.id.tag_image_loaded,true);
                                imageView.setTag(R.id.img_url,imageUrl);
                            }

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(Request request) {

                        }

                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
        }
    }
}
