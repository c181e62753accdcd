/*
 * Shows one local image file through a scale and a translation: mScale maps source pixels to view
 * pixels and mTranslate is where the image's top-left lands. setImageUri starts a DecodeTask whose
 * result arrives in onImageDecoded. checkReady then waits until both a bitmap and a non-zero size
 * exist, sets the minimum scale and applies any pending setScaleAndCenter request. Gestures call
 * zoomBy or shift mTranslate, and every change ends in fitToBounds. onDraw turns the state into a
 * matrix for the possibly sampled bitmap and reports the first draw to the listener.
 */
package com.evvenix.custom.widget.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Zoomable image view for large local images. The file is decoded off the main thread (sampled
 * down to at most MAX_BITMAP_SIZE per side); scales are given in screen pixels per source pixel.
 * Pinch and double tap zoom between the minimum and maximum scale, drag pans, a single tap is a
 * click. The image is kept inside the view: an axis smaller than the view is centred, a larger
 * one leaves no gap.
 */
public class ScaleImageView extends View {

    /** Minimum scale fits the whole image inside the view. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** Minimum scale fills the view. */
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    /** Minimum scale is the one given to {@link #setMinScale(float)}. */
    public static final int SCALE_TYPE_CUSTOM = 3;

    /**
     * Longest side allowed for the decoded bitmap; larger files are decoded with a power-of-two
     * sample size.
     */
    private static final int MAX_BITMAP_SIZE = 2048;

    /** Told once the decoded image has been drawn for the first time. */
    public interface IDecodeFileLitener {
        void onDrawFinish(Bitmap drawable);
    }

    private Bitmap mBitmap;
    /**
     * Size of the file itself, not of the decoded bitmap, so scales stay in source pixels whatever
     * sample size was used.
     */
    private int mSourceWidth;
    private int mSourceHeight;

    private float mScale;
    private final PointF mTranslate = new PointF();
    /**
     * Read by minScale only under SCALE_TYPE_CUSTOM, and only when above 0.
     */
    private float mMinScale = 0f;
    private float mMaxScale = 2f;
    private int mMinimumScaleType = SCALE_TYPE_CENTER_INSIDE;

    /**
     * Boxed so null can mean no request is waiting; cleared once applied.
     */
    private Float mPendingScale;
    private PointF mPendingCenter;
    /**
     * Becomes true once a bitmap and a non-zero view size exist together, and is reset by
     * setImageUri; zoom and pan are ignored while false.
     */
    private boolean mReady;
    private boolean mDrawnOnce;
    private boolean mHandleEventBeforeReady;

    private IDecodeFileLitener mDecodeListener;
    private DecodeTask mDecodeTask;
    private String mPath;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the rest of the gesture, including
                // taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mReady) {
                    return false;
                }
                // Toggles around the midpoint: with min 0.27 and max 2, any scale below 1.135
                // zooms to max at the tap point, anything else returns to min.
                float target = mScale < (minScale() + mMaxScale) / 2 ? mMaxScale : minScale();
                zoomBy(target / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mReady) {
                    return false;
                }
                // Scroll distances are the finger movement reversed, so subtracting moves the
                // image with the finger.
                mTranslate.x -= distanceX;
                mTranslate.y -= distanceY;
                fitToBounds();
                invalidate();
                return true;
            }
        });
    }

    public void setDecodeListener(IDecodeFileLitener listener) {
        mDecodeListener = listener;
    }

    /**
     * When true, touches (e.g. a tap that closes the page) are handled before the image is ready.
     */
    public void setHandleEventBeforeReady(boolean handleEventBeforeReady) {
        mHandleEventBeforeReady = handleEventBeforeReady;
    }

    public void setMinimumScaleType(int scaleType) {
        mMinimumScaleType = scaleType;
        // Before ready, the new type simply takes effect when checkReady computes the first scale.
        if (mReady) {
            fitToBounds();
            invalidate();
        }
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    /**
     * Sets the scale and moves the given source point to the centre of the view (kept inside the
     * bounds). Given before the image is ready, it is applied once it is.
     */
    public void setScaleAndCenter(float scale, PointF sCenter) {
        mPendingScale = scale;
        mPendingCenter = sCenter;
        // Before ready the request waits in the pending fields, and checkReady applies it after
        // the initial minimum scale.
        if (mReady) {
            applyPending();
            invalidate();
        }
    }

    /**
     * Loads the image file at the given path (a file path or file:// uri).
     */
    public void setImageUri(String path) {
        if (mDecodeTask != null) {
            // A cancelled task drops its result in onPostExecute, so an older file cannot replace
            // this one.
            mDecodeTask.cancel(true);
        }
        mReady = false;
        mDrawnOnce = false;
        mBitmap = null;
        mPath = path;
        // Null clears the image and starts no task.
        if (path == null) {
            invalidate();
            return;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        mDecodeTask = new DecodeTask(this);
        mDecodeTask.execute(path);
    }

    private void onImageDecoded(Bitmap bitmap, int sourceWidth, int sourceHeight) {
        mDecodeTask = null;
        if (bitmap == null) {
            return;
        }
        mBitmap = bitmap;
        mSourceWidth = sourceWidth;
        mSourceHeight = sourceHeight;
        checkReady();
        invalidate();
    }

    private void checkReady() {
        if (!mReady && mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            mReady = true;
            // Starts at the minimum scale with the top-left at 0,0; a pending request then
            // overrides this, and fitToBounds keeps the result in range.
            mScale = minScale();
            mTranslate.set(0, 0);
            applyPending();
            fitToBounds();
        }
    }

    private void applyPending() {
        if (mPendingScale != null) {
            mScale = mPendingScale;
            PointF center = mPendingCenter != null ? mPendingCenter
                    : new PointF(mSourceWidth / 2f, mSourceHeight / 2f);
            // Puts the source point at the view centre: for a 1080px wide view, centre x 2000 and
            // scale 0.5, x = 540 - 1000 = -460.
            mTranslate.x = getWidth() / 2f - center.x * mScale;
            mTranslate.y = getHeight() / 2f - center.y * mScale;
            mPendingScale = null;
            mPendingCenter = null;
        }
        fitToBounds();
    }

    private float minScale() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a decoded size or a laid-out view there is nothing to fit, so 1 is used.
        if (mSourceWidth <= 0 || mSourceHeight <= 0 || vw <= 0 || vh <= 0) {
            return 1f;
        }
        if (mMinimumScaleType == SCALE_TYPE_CENTER_CROP) {
            // Crop fills both axes: for a 1080x1920 content area and a 4000x3000 image, max(0.27,
            // 0.64) = 0.64.
            return Math.max(vw / (float) mSourceWidth, vh / (float) mSourceHeight);
        } else if (mMinimumScaleType == SCALE_TYPE_CUSTOM && mMinScale > 0) {
            return mMinScale;
        }
        // Center-inside, also used for CUSTOM without a positive minimum: min(0.27, 0.64) = 0.27
        // for the same sizes.
        return Math.min(vw / (float) mSourceWidth, vh / (float) mSourceHeight);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!mReady) {
            return;
        }
        // The upper bound is max(mMaxScale, min), so when the fit scale already exceeds the max,
        // zoom stays at the fit scale instead of inverting the range.
        float newScale = Math.max(minScale(), Math.min(Math.max(mMaxScale, minScale()), mScale * factor));
        float applied = newScale / mScale;
        // Keeps the source point under the focus fixed: focus 500, translate 100 and factor 2 give
        // 500 - 400 * 2 = -300, and (500 - 100) / s equals (500 + 300) / 2s.
        mTranslate.x = focusX - (focusX - mTranslate.x) * applied;
        mTranslate.y = focusY - (focusY - mTranslate.y) * applied;
        mScale = newScale;
        fitToBounds();
        invalidate();
    }

    /** Clamps the scale and keeps the image inside the view. */
    private void fitToBounds() {
        if (mSourceWidth <= 0 || mSourceHeight <= 0) {
            return;
        }
        float min = minScale();
        mScale = Math.max(min, Math.min(Math.max(mMaxScale, min), mScale));
        float scaledWidth = mScale * mSourceWidth;
        float scaledHeight = mScale * mSourceHeight;
        int vw = getWidth();
        int vh = getHeight();
        // An axis that fits is centred: a 4000px image at 0.27 is 1080px wide on a 1080px view, so
        // x = 0; its 810px height on 1920px gives y = 555.
        if (scaledWidth <= vw) {
            mTranslate.x = (vw - scaledWidth) / 2f;
        } else {
            // A larger axis is held between view size minus image size and 0, so no gap opens at
            // either edge.
            mTranslate.x = Math.min(0, Math.max(vw - scaledWidth, mTranslate.x));
        }
        if (scaledHeight <= vh) {
            mTranslate.y = (vh - scaledHeight) / 2f;
        } else {
            mTranslate.y = Math.min(0, Math.max(vh - scaledHeight, mTranslate.y));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once ready, a new size only needs re-clamping; before that, the size may be what makes
        // the view ready.
        if (mReady) {
            fitToBounds();
        } else {
            checkReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checked here too in case the bitmap arrived before layout gave the view a size.
        checkReady();
        if (!mReady || mBitmap == null) {
            return;
        }
        // Converts source scale to bitmap scale: a 5000px wide file sampled by 4 is 1250px, so
        // mScale 0.2 becomes 0.2 * 5000 / 1250 = 0.8.
        float bitmapScale = mScale * mSourceWidth / (float) mBitmap.getWidth();
        mMatrix.reset();
        mMatrix.postScale(bitmapScale, bitmapScale);
        mMatrix.postTranslate(mTranslate.x, mTranslate.y);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        if (!mDrawnOnce) {
            mDrawnOnce = true;
            if (mDecodeListener != null) {
                final Bitmap bitmap = mBitmap;
                // Posting runs the callback after this draw returns; the listener is read again at
                // that time, so clearing it meanwhile skips the call.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDecodeListener != null) {
                            mDecodeListener.onDrawFinish(bitmap);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unless told otherwise, touches before the image is ready are left to the views behind.
        if (!mReady && !mHandleEventBeforeReady) {
            return false;
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        // The gesture detector is called before the or is evaluated, so both detectors see every
        // event.
        handled = mGestureDetector.onTouchEvent(event) || handled;
        if (mReady && getParent() != null) {
            // While zoomed in, keep the pager from taking horizontal drags.
            getParent().requestDisallowInterceptTouchEvent(mScale > minScale() * 1.01f
                    || event.getPointerCount() > 1);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a load that onDetachedFromWindow cancelled, using the path kept in mPath.
        if (mBitmap == null && mDecodeTask == null && mPath != null) {
            setImageUri(mPath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mDecodeTask != null) {
            // Cancelling here drops the result; onAttachedToWindow can start the load again.
            mDecodeTask.cancel(true);
            mDecodeTask = null;
        }
        super.onDetachedFromWindow();
    }

    private static class DecodeTask extends AsyncTask<String, Void, Bitmap> {
        private final ScaleImageView mView;
        private int mSourceWidth;
        private int mSourceHeight;
        private int mSampleSize = 1;

        DecodeTask(ScaleImageView view) {
            mView = view;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A bounds-only decode reads the size without allocating pixels.
                BitmapFactory.decodeFile(params[0], options);
                mSourceWidth = options.outWidth;
                mSourceHeight = options.outHeight;
                // A file that cannot be read reports no size, and the task ends with null.
                if (mSourceWidth <= 0 || mSourceHeight <= 0) {
                    return null;
                }
                // Doubles until both sides fit: a 5000x3000 file goes 5000 to 2500 to 1250 with
                // sample 4, where 3000 / 4 = 750 also fits.
                while (mSourceWidth / mSampleSize > MAX_BITMAP_SIZE || mSourceHeight / mSampleSize > MAX_BITMAP_SIZE) {
                    mSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = mSampleSize;
                return BitmapFactory.decodeFile(params[0], options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task must not touch the view, which may now show another file.
            if (!isCancelled()) {
                mView.onImageDecoded(bitmap, mSourceWidth, mSourceHeight);
            }
        }
    }
}
