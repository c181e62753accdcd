package com.aldatro.bus.base.support.component.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture can be moved, zoomed and rotated through its image matrix.
 * The first matrix comes from an {@link InitialImageShowStrategy} (default: fit and centre);
 * zoom is kept between the limits given to {@link #setZoomLimit(float, float)}, counted
 * relative to that first matrix.
 */
public class TransformImageView extends ImageView {

    private static final float ZOOM_STEP = 1.25f;

    /**
     * Gives the matrix the picture is first shown with.
     */
    public interface InitialImageShowStrategy {
        Matrix getInitialMatrix(TransformImageView imageView, int drawableWidth, int drawableHeight,
                                int viewWidth, int viewHeight, Matrix outMatrix);
    }

    private final Matrix mMatrix = new Matrix();
    private InitialImageShowStrategy mShowStrategy;
    private boolean mTransformEnabled = true;
    private boolean mMatrixInitialised = false;
    private float mMinZoom = 0.5f;
    private float mMaxZoom = 4f;
    /**
     * Current zoom relative to the initial matrix.
     */
    private float mZoom = 1f;
    /**
     * Rotation asked for through rotateBy; kept so that it survives a later (re)layout.
     */
    private int mRotation = 0;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setInitialImageShowStratege(InitialImageShowStrategy strategy) {
        mShowStrategy = strategy;
        mMatrixInitialised = false;
        initMatrix();
    }

    public void setZoomLimit(float minZoom, float maxZoom) {
        mMinZoom = minZoom;
        mMaxZoom = maxZoom;
    }

    public void setTransformEnabled(boolean enabled) {
        mTransformEnabled = enabled;
    }

    public boolean isTransformEnabled() {
        return mTransformEnabled;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mRotation = 0;
        mMatrixInitialised = false;
        initMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mRotation = 0;
        mMatrixInitialised = false;
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMatrixInitialised = false;
        initMatrix();
    }

    private void initMatrix() {
        if (mMatrix == null) {
            // called from the ImageView constructor (android:src), before the fields are set
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mMatrixInitialised || drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        mMatrix.reset();
        if (mShowStrategy != null) {
            mShowStrategy.getInitialMatrix(this, drawableWidth, drawableHeight, viewWidth, viewHeight, mMatrix);
        } else {
            float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        }
        if (mRotation != 0) {
            mMatrix.postRotate(mRotation, viewWidth / 2f, viewHeight / 2f);
        }
        mZoom = 1f;
        mMatrixInitialised = true;
        setImageMatrix(mMatrix);
    }

    /**
     * Rotates the picture about the view centre.
     */
    public void rotateBy(int degrees) {
        mRotation = (mRotation + degrees) % 360;
        if (mMatrixInitialised) {
            mMatrix.postRotate(degrees, (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                    (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
            setImageMatrix(mMatrix);
        }
    }

    public void zoomIn() {
        zoomBy(ZOOM_STEP, (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
    }

    public void zoomOut() {
        zoomBy(1f / ZOOM_STEP, (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
    }

    /**
     * Scales about (px, py); the factor is cut so that the zoom stays within the limits.
     *
     * @return the factor actually applied
     */
    public float zoomBy(float factor, float px, float py) {
        float target = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom * factor));
        float applied = target / mZoom;
        if (applied != 1f) {
            mZoom = target;
            mMatrix.postScale(applied, applied, px, py);
            setImageMatrix(mMatrix);
        }
        return applied;
    }

    public void translateBy(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * Scales without the zoom limits, e.g. to make the picture cover a crop rectangle.
     */
    public void forceScaleBy(float factor, float px, float py) {
        mZoom *= factor;
        mMatrix.postScale(factor, factor, px, py);
        setImageMatrix(mMatrix);
    }

    /**
     * The picture's bounds on screen (view coordinates), or null without a picture.
     */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    public Matrix getImageMatrix() {
        return mMatrix;
    }
}
