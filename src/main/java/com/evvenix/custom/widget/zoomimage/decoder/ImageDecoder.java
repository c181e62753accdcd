package com.evvenix.custom.widget.zoomimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a whole image in one call. Implementations may throw, so callers must handle failure.
 */
public interface ImageDecoder {

	/**
	 * Decode bitmap.
	 *
	 * @param context  the context
	 * @param imageUri the image uri
	 * @return the bitmap
	 * @throws Exception the exception
	 */
	Bitmap decode(Context context, Uri imageUri) throws Exception;

}
