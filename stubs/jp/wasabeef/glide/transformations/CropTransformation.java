/*
 * Stand-in for glide-transformations 2.x (jp.wasabeef.glide.transformations, Glide 3 line):
 * scales the bitmap to cover width x height and crops it at the top, centre or bottom.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropTransformation extends BitmapTransformation {

    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }

    private int mWidth;
    private int mHeight;
    private CropType mCropType = CropType.CENTER;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        this(Glide.get(context).getBitmapPool(), width, height, cropType);
    }

    public CropTransformation(BitmapPool pool, int width, int height, CropType cropType) {
        super(pool);
        mWidth = width;
        mHeight = height;
        mCropType = cropType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = mWidth == 0 ? source.getWidth() : mWidth;
        int height = mHeight == 0 ? source.getHeight() : mHeight;
        // The library takes the bitmap config from the source, falling back to ARGB_8888 only when
        // the source has none. This stub always asks the pool for ARGB_8888.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(0);
        float scaleX = (float) width / source.getWidth();
        float scaleY = (float) height / source.getHeight();
        float scale = Math.max(scaleX, scaleY);
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = getTop(height, scaledHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    private float getTop(float height, float scaledHeight) {
        switch (mCropType) {
            case TOP:
                return 0;
            case BOTTOM:
                return height - scaledHeight;
            case CENTER:
            default:
                return (height - scaledHeight) / 2;
        }
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ", cropType=" + mCropType + ")";
    }
}
