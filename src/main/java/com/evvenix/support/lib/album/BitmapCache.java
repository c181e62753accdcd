/*
 * Loads album thumbnails off the main thread. displayBmp checks a static LruCache shared by all
 * instances; on a miss it clears the view and decodes on a two-thread pool, preferring the
 * thumbnail file and falling back to the downsampled original. Results are posted to the main
 * looper and handed to the callback with sourcePath, or set on the view directly.
 */
package com.evvenix.support.lib.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图缓存：在后台线程解码缩略图（没有缩略图时按采样解码原图），解码结果在主线程通过ImageCallback返回，
 * 回调参数params[0]为原图路径。
 */
public class BitmapCache {

	private static final int THUMB_SIZE = 256;

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * Capacity is measured in bytes: one eighth of the heap limit, capped at 32 MB; for example 16
	 * MB for a 128 MB heap.
	 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public BitmapCache() {
	}

	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// A bitmap decoded from the original because the thumbnail was missing is cached under the
		// thumbnail path too.
		final String key = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		Bitmap cached = sCache.get(key);
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(iv, cached, sourcePath);
			} else {
				iv.setImageBitmap(cached);
			}
			return;
		}
		// Clears the view while it waits so that it does not show a previous image.
		iv.setImageBitmap(null);
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
					bitmap = decode(thumbPath);
				}
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = decode(sourcePath);
				}
				if (bitmap != null) {
					sCache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(iv, result, sourcePath);
						} else if (result != null) {
							iv.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Picks the largest power of two that keeps both sides at least 256; a 4000x3000 image
			// gets 8 and decodes to 500x375.
			while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
