package com.evvenix.custom.widget.zoomimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Tiled decoding contract: init runs first on a background thread and returns the full dimensions.
 * decodeRegion is then called one thread at a time with rectangles in source coordinates, and
 * recycle releases the decoder.
 */
public interface ImageRegionDecoder {

	/**
	 * Initialise the decoder. This method will be called in a background thread so must not
	 * do any work on the UI thread.
	 *
	 * @param context  application context.
	 * @param imageUri reference to the URI to load passed to the view. May require permissions.
	 * @return Image dimensions with width in x and height in y.
	 * @throws Exception if initialisation fails.
	 */
	Point init(Context context, Uri imageUri) throws Exception;

	/**
	 * Decode a region of the image. Guaranteed to be called by one thread at a time.
	 * @param sRect the rectangle from the source image to be decoded.
	 * @param sampleSize the sample size to be used in decoding.
	 * @return the requested region of the image.
	 */
	Bitmap decodeRegion(Rect sRect, int sampleSize);

	/**
	 * Whether the init method has completed. Used to avoid extra threads calling it.
	 * @return true if initialisation completed, otherwise false.
	 */
	boolean isReady();

	/**
	 * Recycle the decoder to free up resources.
	 */
	void recycle();

}
