/*
 * Adapts Glide request callbacks to an ImageLoadingListener, passing each callback the request's
 * string model and the target's view. A failure becomes onLoadingFailed with the exception wrapped
 * in a FailReason. A success becomes onLoadingComplete. A null listener makes both callbacks
 * no-ops.
 */
package com.evvenix.glide.wrapper.core;

import android.graphics.Bitmap;
import android.view.View;

import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Glide的RequestListener与自定义的imageloader的监听器之间的适配器.
 * 这里TransCodeType是Glide的TransCodeType（Drawable,SVG之流),不是Java里的运行时类型,所以无法直接使用
 */
public class GlideListenerAdapter<TransCodeType> implements RequestListener<String, TransCodeType> {

    private ImageLoadingListener mLoadingListener;

    public GlideListenerAdapter(ImageLoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public boolean onException(Exception e, String model, Target<TransCodeType> target, boolean isFirstResource) {
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingFailed(model, parseViewFromTarget(target), new FailReason(e));
        }
        // false tells Glide the event was not consumed, so it still runs the target's own failure
        // handling and shows any error placeholder.
        return false;
    }

    @Override
    public boolean onResourceReady(TransCodeType resource, String model, Target<TransCodeType> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingComplete(model, parseViewFromTarget(target),
                    (resource instanceof Bitmap) ? (Bitmap)resource : null);
        }
        return false;
    }

    private View parseViewFromTarget(Target<TransCodeType> target) {
        // Reached only when a listener exists. A non-view or null target then throws from inside
        // the Glide callback rather than being ignored.
        if (target == null || !(target instanceof ViewTarget)) {
            throw new IllegalArgumentException(String.format("Target %s is not a view target!", target));
        }

        // Raw cast, since the generic ViewTarget type parameters are not known here; only the View
        // is needed.
        return ((ViewTarget)target).getView();
    }
}
