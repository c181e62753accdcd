/*
 * Holds shared image display settings and load callbacks for the image loader wrapper. Each of the
 * five option sets caches on disk and in memory and shows one placeholder drawable while loading,
 * on failure and for an empty URI; the album set uses a different drawable from the other four.
 * Both listener factories set a view's tag_image_loaded tag to false when loading starts and to
 * true when it completes, and adjust the view's background and scale type around the load.
 */
package com.aldatro.bus.sns;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.glide.wrapper.core.DisplayImageOptions;
import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;

public class BusGlobalDefine {

    public static final DisplayImageOptions singleimageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.wljx_load_zwt)
            .showImageOnLoading(R.drawable.wljx_load_zwt)
            .showImageForEmptyUri(R.drawable.wljx_load_zwt)
            .build();

    public static final DisplayImageOptions multiimageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.wljx_load_zwt)
            .showImageOnLoading(R.drawable.wljx_load_zwt)
            .showImageForEmptyUri(R.drawable.wljx_load_zwt)
            .build();

    public static final DisplayImageOptions videoimageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.wljx_load_zwt)
            .showImageOnLoading(R.drawable.wljx_load_zwt)
            .showImageForEmptyUri(R.drawable.wljx_load_zwt)
            .build();

    public static final DisplayImageOptions albumimageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.ksc_xzj)
            .showImageOnLoading(R.drawable.ksc_xzj)
            .showImageForEmptyUri(R.drawable.ksc_xzj)
            .build();

    public static final DisplayImageOptions newsimageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.wljx_load_zwt)
            .showImageOnLoading(R.drawable.wljx_load_zwt)
            .showImageForEmptyUri(R.drawable.wljx_load_zwt)
            .build();


    /**
     * 默认的图片加载完毕回调，需要注意：
     * 1.加载成功时会去掉view的背景，假如view没有其他背景会显示透明背景，
     *  Attension: NEED more setting
     * 2.会读取view的tag tag_image_scale_type来设置图片的scaleType ImageView.ScaleType
     */
    public static ImageLoadingListener getImageLoadingListenerForEmtpy() {
        // Each call returns a new listener with no state of its own; everything it records is
        // stored in the view's tags.
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // 加载前的处理。设置本地表示位禁止读取
                if (view != null) {
                    // The false flag stays if loading fails or is cancelled, since those callbacks
                    // do nothing.
                    view.setTag(R.id.tag_image_loaded, Boolean.valueOf(false));

                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, Boolean.valueOf(true));
                    // 去掉背景色
                    view.setBackgroundDrawable(null);
                    // The scale-type tag must hold an ImageView.ScaleType because it is cast
                    // without a check; a view that is not an ImageView keeps its current scale
                    // type.
                    Object tag = view.getTag(R.id.tag_image_scale_type);
                    if (tag != null && view instanceof ImageView) {
                        ((ImageView) view).setScaleType((ImageView.ScaleType) tag);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    /**
     * 视频图片加载回调：
     * 加载中使用 b_1 背景和 FIT_XY，加载完成后改为 bg_black_1a1718 背景和 FIT_CENTER
     */
    public static ImageLoadingListener getVideoImageLoadingListener() {
        // Unlike the default listener, this one never reads a scale-type tag: it forces FIT_XY
        // while loading and FIT_CENTER once the load is done.
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // 加载前的处理。设置本地表示位禁止读取
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, Boolean.valueOf(false));
                    // A failed or cancelled load leaves this loading background and FIT_XY in
                    // place, because those callbacks are empty.
                    view.setBackgroundResource(R.color.b_1);
                    if (view instanceof ImageView) {
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, Boolean.valueOf(true));
                    view.setBackgroundResource(R.color.bg_black_1a1718);
                    if (view instanceof ImageView) {
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }
}
