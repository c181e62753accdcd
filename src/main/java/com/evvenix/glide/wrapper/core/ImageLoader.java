/*
 * Wraps Glide behind a singleton whose methods display images in views, deliver bitmaps to
 * targets, preload, or fetch a bitmap synchronously, driven by DisplayImageOptions and an
 * ImageLoadingListener. Every display overload funnels into one private displayImage. It picks a
 * RequestManager from the caller's context object and builds an animated-drawable request when
 * options enable gif, or a bitmap request otherwise. It then adds transformations and lets
 * applyOptions map cache, placeholder, priority and size settings onto the builder before calling
 * into. Methods without a context argument use the context stored by init, so init must run first;
 * checkAppContextOrThrow guards the context-free display overloads and the deprecated loadImage.
 */
package com.evvenix.glide.wrapper.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.assist.ImageSize;
import com.evvenix.glide.wrapper.core.display.RoundedBitmapDisplayer;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingProgressListener;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
  public static final String TAG = "ImageLoader";

  /**
   * Volatile so that the double-checked locking in getInstance hands other threads a fully
   * constructed instance.
   */
  private static volatile ImageLoader sInstance = null;
  /**
   * Null until init runs; every method that takes no context argument reads it.
   */
  private Context appContext;

  private ImageLoader() {
  }

  /**
   * The second null check inside the lock stops two threads that both passed the first check from
   * each creating an instance.
   */
  public static ImageLoader getInstance() {
    if (sInstance == null) {
      synchronized (ImageLoader.class) {
        if (sInstance == null) sInstance = new ImageLoader();
      }
    }
    return sInstance;
  }

  /**
   * Stores the context as given and replaces any earlier one.
   */
  public void init(Context context) {
    appContext = context;
  }

  public File getDiscCacheDirectory() {
    return Glide.getPhotoCacheDir(appContext);
  }

  public void clearDiskCache() {
    Glide.get(appContext).clearDiskCache();
  }

  /**
   * Blocks until Glide has decoded the image to fit 500 by 500 pixels. Any exception thrown while
   * loading is swallowed, and null is returned instead.
   */
  public Bitmap loadImageSync(String url) {
    Bitmap bitmap = null;
    try {
      bitmap = Glide
              .with(appContext)
              .load(url)
              .asBitmap()
              .into(500, 500)
              .get();
    } catch (Exception e) {
    }

    return bitmap;
  }

  //////////////////////////////////////ImageLoader display methods
  ////////////////////////////////////////////////////////////////////

  @Deprecated
  public final void displayImage(@NonNull String uri, @NonNull ImageView imageView,
      @Nullable ImageLoadingListener listener) {
    checkAppContextOrThrow();
    // With no options the private displayImage takes the bitmap branch and applyOptions changes
    // nothing, so Glide's default caching applies.
    displayImage(appContext, uri, imageView, null, listener);
  }

  @Deprecated
  public final void displayImage(@NonNull String uri, @NonNull ImageView imageView,
      @Nullable DisplayImageOptions options, @Nullable ImageLoadingListener listener) {
    checkAppContextOrThrow();
    displayImage(appContext, uri, imageView, options, listener);
  }

  public final void displayImageFromCache(@NonNull String uri, @NonNull ImageView imageView,
      @Nullable DisplayImageOptions options, @Nullable ImageLoadingListener listener) {
    checkAppContextOrThrow();
    // The true flag makes the private displayImage build its request through SaveModelLoader
    // instead of plain rm.load.
    displayImage(appContext, uri, imageView, options, listener, true);
  }

  //TODO implement a progress loader listener
  @Deprecated
  public final void displayImage(@NonNull String uri, @NonNull ImageView imageView,
      @Nullable DisplayImageOptions options, @Nullable ImageLoadingListener listener,
      ImageLoadingProgressListener progressListener) {
    checkAppContextOrThrow();
    displayImage(appContext, uri, imageView, options, listener);
  }

  @Deprecated
  public void displayImage(@NonNull String uri, @NonNull ImageView imageView,
      DisplayImageOptions... options) {
    checkAppContextOrThrow();
    // Only the first options element is used. With none, the call resolves to the overload that
    // takes only transformations, with an empty transformation array.
    if (options.length > 0) {
      displayImage(appContext, uri, imageView, options[0]);
    } else {
      displayImage(appContext, uri, imageView);
    }
  }

  /**
   * Called before any use of appContext, so a missing init fails with IllegalStateException
   * instead of inside Glide.
   */
  private void checkAppContextOrThrow() {
    if (appContext == null) {
      throw new IllegalStateException("Please call registerAppContext() "
          + "before using without context!");
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////

  //////////////////////////////////////Glide Native methods
  ////////////////////////////////////////////////////////
  @SafeVarargs
  public final void displayImage(@NonNull Object ctxObj,
      @NonNull String uri,
      @NonNull ImageView imageView,
      Transformation<Bitmap>... bitmapTransformations) {
    displayImage(ctxObj, uri, imageView, null, null, bitmapTransformations);
  }

  @SafeVarargs
  public final void displayImage(@NonNull Object ctxObj,
      @NonNull String uri,
      @NonNull ImageView imageView,
      @Nullable DisplayImageOptions options,
      Transformation<Bitmap>... bitmapTransformations) {
    displayImage(ctxObj, uri, imageView, options, null, bitmapTransformations);
  }

  @SafeVarargs
  public final void displayImage(@NonNull Object ctxObj,
      @NonNull String uri,
      @NonNull ImageView imageView,
      @Nullable DisplayImageOptions options,
      @Nullable ImageLoadingListener listener,
      Transformation<Bitmap>... bitmapTransformations) {
    // onlyFromCache is false here, so the request is built with rm.load directly.
    displayImage(ctxObj, uri, imageView, options, listener, false, bitmapTransformations);
  }

  /**
   * ctxObj may be a support or platform Fragment, an Activity or any Context. Anything else makes
   * buildRequestManager throw before the listener hears onLoadingStarted.
   */
  private void displayImage(@NonNull Object ctxObj,
      @NonNull String uri,
      @NonNull ImageView imageView,
      @Nullable DisplayImageOptions options,
      @Nullable ImageLoadingListener listener,
      boolean onlyFromCache,
      Transformation<Bitmap>... bitmapTransformations) {
    RequestManager rm = buildRequestManager(ctxObj);

    //call back started
    if (listener != null) listener.onLoadingStarted(uri, imageView);

    // Gif mode needs non-null options, so null options always take the bitmap branch below.
    final boolean gifEnabled = options != null && options.isEnableGif();
    if (gifEnabled) {
      //display by gif support
      DrawableRequestBuilder<String> builder;

      builder = rm.load(uri);
      // The builder made by rm.load is discarded here and rebuilt through SaveModelLoader.
      if (onlyFromCache) {
        builder = rm.using(new SaveModelLoader()).load(uri);
      }
      if (listener != null) builder.listener(new GlideListenerAdapter(listener));
      //add custom  transform
      if (bitmapTransformations.length > 0) builder.bitmapTransform(bitmapTransformations);

      //add option transforms, or a round corner transform
      Transformation[] transOptions = options.getTransformations();
      // options is non-null here because gifEnabled required it. Rounded corners apply only when
      // the options carry no transformations, that is, when the list is null or empty.
      if (transOptions != null && transOptions.length > 0) {
        builder.bitmapTransform(transOptions);
      } else if (options.getBitmapDisplayer() != null
              && options.getBitmapDisplayer() instanceof RoundedBitmapDisplayer) {
        // Example: a RoundedBitmapDisplayer with 10 round pixels yields
        // RoundedCornersTransformation with radius 10 and margin 0.
        int roundPixels = ((RoundedBitmapDisplayer) options.getBitmapDisplayer()).getRoundPixels();
        // The view's context is used, so ctxObj may be a Context or a Fragment.
        builder.bitmapTransform(
                new RoundedCornersTransformation(imageView.getContext(), roundPixels, 0));
      }

      //apply options
      applyOptions(options, builder);

      //done build  then do into
      builder.into(imageView);
    } else {
      // Same steps as the gif branch, but on a BitmapRequestBuilder using transform. Options may
      // be null on this branch, so they are checked first.
      BitmapRequestBuilder<String, Bitmap> builder;

      builder = rm.load(uri).asBitmap();
      if (onlyFromCache) {
        builder = rm.using(new SaveModelLoader()).load(uri).asBitmap();
      }
      if (listener != null) builder.listener(new GlideListenerAdapter(listener));
      //add custom  bitmapTransform
      if (bitmapTransformations.length > 0) builder.transform(bitmapTransformations);

      //add option transforms, or a round corner transform
      if (options != null) {
        Transformation[] transOptions = options.getTransformations();
        if (transOptions != null && transOptions.length > 0) {
          builder.transform(transOptions);
        } else if (options.getBitmapDisplayer() != null
                && options.getBitmapDisplayer() instanceof RoundedBitmapDisplayer) {
          int roundPixels =
                  ((RoundedBitmapDisplayer) options.getBitmapDisplayer()).getRoundPixels();
          builder.transform(
                  new RoundedCornersTransformation(imageView.getContext(), roundPixels, 0));
        }
      }

      //apply options
      applyOptions(options, builder);

      //done build  then do into
      builder.into(imageView);
    }
  }

  /**
   * Does nothing for null options. It runs after the transformations are set and before into, so
   * every setting it makes is on the builder when the load starts.
   */
  private void applyOptions(@Nullable DisplayImageOptions options, GenericRequestBuilder builder) {
    if (options != null) {
      if (!options.isCacheInMemory()) {
        builder.skipMemoryCache(true);
      }

      // With disk caching off nothing is written. With it on, noScaled keeps only the source data,
      // while ALL also stores the transformed result.
      if (!options.isCacheOnDisk()) {
        builder.diskCacheStrategy(DiskCacheStrategy.NONE);
      } else {
        if (options.isNoScaled()) {
          builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        } else {
          builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
      }

      // A resource id of zero or less means no error drawable; the placeholder below follows the
      // same rule.
      if (options.getShowImageOnFail() > 0) {
        builder.error(options.getShowImageOnFail());
      }
      if (options.getShowImageOnLoading() > 0) {
        builder.placeholder(options.getShowImageOnLoading());
      }

      //loading priority
      if (options.getPriority() != null) {
        builder.priority(options.getPriority());
      }

      //user maxSize for scale
      if (options.getWidth() > 0 && options.getHeight() > 0) {
        // Both sizes must be positive. For example, width 300 with height 0 skips override,
        // leaving Glide to size from the view or target.
        builder.override(options.getWidth(), options.getHeight());
      }
    }
  }

  /**
   * Glide.with ties requests to the lifecycle of the object given. FragmentActivity is tested
   * before Activity and Activity before Context because each is a subtype of the next, so the most
   * specific match wins.
   */
  private RequestManager buildRequestManager(@NonNull Object ctxObj) {
    RequestManager rm;
    if (ctxObj instanceof Fragment) {
      rm = Glide.with((Fragment) ctxObj);
    } else if (ctxObj instanceof android.app.Fragment) {
      rm = Glide.with((android.app.Fragment) ctxObj);
    } else if (ctxObj instanceof FragmentActivity) {
      rm = Glide.with((FragmentActivity) ctxObj);
    } else if (ctxObj instanceof Activity) {
      rm = Glide.with((Activity) ctxObj);
    } else if (ctxObj instanceof Context) {
      rm = Glide.with((Context) ctxObj);
    } else {
      // Reached for null or any object that is neither a fragment nor a Context.
      throw new IllegalArgumentException("Pls use a valid context/fragment object!");
    }
    return rm;
  }
  ////////////////////////////////////////////////////////////////////

  /////////////////////////////ImageLoader loadImage methods
  ///////////////////////////////////////////////////////
  @Deprecated
  public final void loadImage(@NonNull String uri, @Nullable DisplayImageOptions options,
      @Nullable ImageLoadingListener listener) {
    checkAppContextOrThrow();
    // With no target size from the caller, the bitmap is requested at 500 by 500 pixels.
    loadImage(appContext, uri, new ImageSize(500, 500), options, listener);
  }

  /**
   * Callbacks come from the anonymous target, so null is passed as the listener to the inner
   * loadImage and the listener is not also attached to the request. onLoadingStarted fires before
   * the request is issued.
   */
  public void loadImage(@NonNull Context context,
      @NonNull final String uri,
      @NonNull ImageSize targetImageSize,
      @Nullable DisplayImageOptions options,
      @NonNull final ImageLoadingListener listener) {
    // Glide decodes to the width and height this target is built with.
    SimpleTarget<Bitmap> target =
            new SimpleTarget<Bitmap>(targetImageSize.getWidth(),
                    targetImageSize.getHeight()) {
              @Override
              public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The view argument is null because no ImageView takes part in this load.
                if (listener != null) listener.onLoadingFailed(uri, null, new FailReason(e));
              }

              @Override
              public void onResourceReady(Bitmap bitmap,
                  GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) listener.onLoadingComplete(uri, null, bitmap);
              }
            };

    if (listener != null) listener.onLoadingStarted(uri, null);
    loadImage(context, uri, target, options, null);
  }

  @SafeVarargs
  public final void loadImage(@NonNull Context context,
      @NonNull String uri,
      @NonNull Target<Bitmap> target,
      @Nullable DisplayImageOptions options,
      @Nullable ImageLoadingListener listener,
      Transformation<Bitmap>... bitmapTransformations) {
    // Unlike displayImage, this ignores the gif flag and any RoundedBitmapDisplayer. Only the
    // caller's transformations and the options' own transformations are applied, in that order.
    BitmapRequestBuilder<String, Bitmap> request =
            Glide.with(context).load(uri).asBitmap();

    if (listener != null) request.listener(new GlideListenerAdapter(listener));
    //add custom  bitmapTransform
    if (bitmapTransformations.length > 0) request.transform(bitmapTransformations);

    //add option transforms
    if (options != null) {
      Transformation[] transOptions = options.getTransformations();
      if (transOptions != null && transOptions.length > 0) {
        request.transform(transOptions);
      }
    }

    //apply options
    applyOptions(options, request);
    // The bitmap goes to the target rather than a view, and the target decides when it may be
    // drawn or released.
    request.into(target);
  }
  ///////////////////////////////////////////////////////////////////////////////////

  //////////////////////////////////////////ImageLoader preLoad methods
  /////////////////////////////////////////////////
  public void preloadImage(@NonNull Context context,
      @NonNull String uri,
      @NonNull DisplayImageOptions options) {
    // preload loads into Glide's caches with no view or target attached. The cache settings in
    // options decide whether the result is kept in memory or on disk.
    BitmapRequestBuilder<String, Bitmap> request =
            Glide.with(context).load(uri).asBitmap();
    applyOptions(options, request);
    request.preload();
  }
  ///////////////////////////////////////////////////////////////////////////////////

  ////////////////////////////////////////Static util method
  ///////////////////////////////////////////////////
  public static void throwUnSupportedException() {
    // Always throws; nothing after a call to it runs.
    throw new UnsupportedOperationException("This method isn't implemented yet!");
  }
  ///////////////////////////////////////////////////////////////////////////////////
}
