/*
 * Lets the user pan, zoom and rotate a picture under a fixed rectangular or circular mask, then
 * saves the masked region as a JPEG in the temp file cache and returns that path to the caller.
 * Callers launch it through the static showCrop and showCropWithIntent helpers, which put the
 * input path, clip size, mask shape and an origin tag into the intent. onCreate reads those values
 * in getCropParameters, builds a CropImageView in initData, and decodes the bitmap on a background
 * task, applying its EXIF rotation once it is shown. Touches go to an ImagePositionController. The
 * crop action runs cropPhoto off the main thread and finishes with RESULT_OK carrying the output
 * path. The inner view reads the activity's clip size, min/max size and mRotation fields directly,
 * so those must be set before the view is built or laid out.
 */
package com.aldatro.bus.base.support.component.imagecrop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ImageUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.LoadingProgressUtil;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.PlatformUtil;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.R;
import com.aldatro.bus.base.support.component.cache.CacheManager;
import com.aldatro.bus.base.support.component.cache.ExceptionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * mFromWhere is read from the launch intent and copied unchanged into the result intent, so the
 * caller can tell which entry point started the crop.
 */
public class PhotoCropActivity extends BaseActivity {

    private static final String TAG = "PhotoCropActivity";
    /**
     * Requested clip width in pixels. A value of 0 or less, or a missing extra, selects a square
     * clip sized from the screen; see getCropParameters.
     */
    public static final String IMAGE_CROP_WIDTH = "CROP_IMAGE_WIDTH";
    public static final String IMAGE_CROP_HEIGHT = "CROP_IMAGE_HEIGHT";
    /**
     * Bounds in pixels for the output side length. They are read only when no clip width is
     * passed, and only when both are nonzero do they switch getCroppedImage to sampling the source
     * bitmap directly.
     */
    public static final String IMAGE_CROP_MAX_SIZE = "CROP_IMAGE_MAX_SIZE";
    public static final String IMAGE_CROP_MIN_SIZE = "CROP_IMAGE_MIN_SIZE";
    /**
     * The same key carries the input path in the launch intent and the output file path in the
     * result intent.
     */
    public static final String IMAGE_URI = "CROP_IMAGE_URL";
    public static final int DEFAULT_CLIP_WIDTH = 240;
    public final static String UPLOADRSPDATA = "upload_rsp_data";

    public static final String EXTRA_PAGE_TITLE = "extra_title";
    public static final String CLIP_MASK_TYPE = "clip_mask_type";
    public static final int CLIP_MASK_TYPE_RECT = 1;
    public static final int CLIP_MASK_TYPE_CIRCLE = 2;
    /**
     * Pixels subtracted from the screen width and height before the clip size is chosen; each
     * defaults to 40dp.
     */
    public static final String CLIP_MASK_HORIZATAL_PADDING = "CLIP_MASK_HORIZATAL_PADDING";
    public static final String CLIP_MASK_VERTICAL_PADDING = "CLIP_MASK_VERTICAL_PADDING";
    public static final String FROM_WHERE = "FROM_WHERE";

    private String mInputPicUrl = null;
    protected String mOutputPicUrl = null;
    private CropImageView mImageView;
    private ImagePositionController mImagePositionController;
    private MaskType mMaskType = MaskType.RECT;
    private int mClipWidth = DEFAULT_CLIP_WIDTH;
    private int mClipHeight = DEFAULT_CLIP_WIDTH;
    /**
     * Zero means unset; getCroppedImage and initData both treat either bound being zero as no
     * min/max mode.
     */
    private int mCropMinSize = 0;
    private int mCropMaxSize = 0;
    private Bitmap mBitmap;
    /**
     * True while getCroppedImage runs, so onDestroy leaves mBitmap alone during a crop.
     */
    private boolean mInCropProgress = false;
    /**
     * Net rotation in degrees that has been applied to the view, kept within 0..359 by the rotate
     * handlers; only the min/max branch of getCroppedImage reads it.
     */
    private int mRotation = 0;

    /**
     * Pixel offset that raises the crop rectangle above the view's vertical centre. onLayout and
     * getCroppedImage both subtract it, so the saved area matches the drawn mask only while they
     * use the same value.
     */
    private static final int CROP_BOTTOM = 0x24;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so this precedes super.onCreate
        // and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        setActionBar();
        setTitle("上传头像");
        // A non-empty title extra replaces the default title set just above.
        String title = getIntent().getStringExtra(EXTRA_PAGE_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        mFromWhere = getIntent().getIntExtra(FROM_WHERE, 0);
        // initViews wires the buttons first; initData then reads the parameters, creates the crop
        // view and starts loading the photo.
        initViews();
        initData();
        LogTool.d(TAG, "onCreatePhotoCropActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is hidden through the main-thread handler and the field is cleared, so the
        // next crop creates a new one.
        dismissDialog(mLoadingDialog);
        mLoadingDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While a crop is running, the background thread may still be drawing this bitmap, so
        // recycling is skipped in that case.
        if (!mInCropProgress && mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_photo_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // The crop action consumes the event. The home button finishes the activity and still
        // passes the item to the superclass.
        if (itemId == R.id.crop_done) {
            startCropImage();
        } else {
            if (itemId == android.R.id.home) {
                finish();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initViews() {
        // Each of the three buttons gets a click handler and the same pressed-state foreground
        // drawable.
        ExtendImageView rotateBtn = (ExtendImageView) findViewById(R.id.rotateBtnRight);
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRotateRight();
            }
        });
        rotateBtn.setForeground(R.drawable.selector_crop_btn_mask);
        ExtendImageView zoomInBtn = (ExtendImageView) findViewById(R.id.zoominButton);
        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomIn();
            }
        });
        zoomInBtn.setForeground(R.drawable.selector_crop_btn_mask);
        ExtendImageView zoomOutBtn = (ExtendImageView) findViewById(R.id.zoomoutButton);
        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomOut();
            }
        });
        zoomOutBtn.setForeground(R.drawable.selector_crop_btn_mask);
    }

    /**
     * Decodes the file on an AsyncTask worker into mBitmap and reads its EXIF rotation.
     * onPostExecute then runs on the main thread to show and rotate the image.
     */
    public void showPhoto(final String url) {
        AsyncTask<Object, Object, Integer> showTask = new AsyncTask<Object, Object, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int rotation = 0;
                if (!TextUtils.isEmpty(url)) {
                    File f = new File(url);
                    if (f.exists()) {
                        try {

                            // The first attempt uses the default decode. On OutOfMemoryError it
                            // retries with RGB_565, which takes 2 bytes per pixel instead of
                            // ARGB_8888's 4.
                            mBitmap = CustomerImageController.convertHiQAlbumImage(url);
                            if (mBitmap != null) {
                                rotation = getExifRotation(url);
                            }
                        } catch (OutOfMemoryError e) {

                            ExceptionManager.getInstance().handle(e);
                            try {

                                Bitmap.Config config = Bitmap.Config.RGB_565;
                                mBitmap = CustomerImageController.convertHiQAlbumImage(url, config);
                                if (mBitmap != null) {
                                    rotation = getExifRotation(url);
                                }

                            } catch (OutOfMemoryError ex) {

                                ExceptionManager.getInstance().handle(ex);

                            } catch (Exception ex) {

                                // ignored

                            }

                        } catch (Exception e) {

                            // ignored

                        }
                    }
                }
                // Stays 0 when the path is empty, the file is missing, decoding fails, or the
                // image has no rotation tag.
                return rotation;
            }

            @Override
            protected void onPostExecute(Integer result) {

                if (mBitmap != null) {

                    // Nothing is shown once the activity is finishing, though mBitmap stays
                    // assigned.
                    if (!isFinishing()) {

                        mImageView.setImageBitmap(mBitmap);

                        if (result != 0) {

                            // For example, an EXIF ROTATE_90 tag turns the view by 90 and sets
                            // mRotation to 90, so a later min/max crop rotates its output the same
                            // way.
                            mImageView.rotateBy(result);
                            mRotation = result;
                        }

                    }

                }
            }
        };
        showTask.execute();
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Flipped, transposed or undefined
     * orientations fall through and give 0, as do a null path or a failure to open the EXIF data.
     */
    public static int getExifRotation(String imgPath){
        int degree  = 0;
        if(imgPath != null && PlatformUtil.version() >= 5){
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(imgPath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (exifInterface != null) {
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        degree = 0;
                        break;

                }

            }
        }
        return degree;
    }

    private void initTitleBar() {
        // Sets the banner title, a back button that finishes the activity, and an operate button
        // that starts the same crop as the menu action.
        TextView title = (TextView) findViewById(R.id.banner_title);
        title.setText("编辑图片");

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button bt = (Button) findViewById(R.id.operate);
        bt.setText("使用");
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCropImage();
            }
        });
    }

    /**
     * Shows the loading dialog, runs cropPhoto on a worker thread, and on success returns the
     * output path and origin tag with RESULT_OK before finishing.
     */
    private void startCropImage() {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressUtil(this);
        }
        mLoadingDialog.show();
        AsyncTask<Object, Object, Boolean> uplodTask = new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                return cropPhoto();
            }

            @Override
            protected void onPostExecute(Boolean result) {

                dismissDialog(mLoadingDialog);
                mLoadingDialog = null;
                // On failure the activity stays open with its current position, so the user can
                // try again.
                if (!result) {
                    if (!isFinishing()) {
                        ToastUtil.showToast(PhotoCropActivity.this, "裁剪失败，请重试!");
                    }
                } else {

                    Intent intent = new Intent();
                    intent.putExtra(IMAGE_URI, mOutputPicUrl);
                    intent.putExtra(FROM_WHERE, mFromWhere);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        };
        uplodTask.execute();
    }

    public void initData() {
        // getCropParameters must come first: setRoundColors and the mask both depend on mClipWidth
        // and mMaskType being final.
        getCropParameters();
        mImagePositionController = new ImagePositionController(this, 2);
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.rootLayout);
        RelativeLayout btnLayout = (RelativeLayout) findViewById(R.id.btn_layout);
        mImageView = new CropImageView(this);
        // All three gradient stops are white, so the mask outline is drawn solid white.
        mImageView.setRoundColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        // Index 0 places the crop view beneath the layout's other children, such as the button
        // bar.
        rootLayout.addView(mImageView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mImageView.setTransformEnabled(true);
        mImageView.maskType = mMaskType;
        // The custom initial fit is used only in min/max mode, which matches the branch taken in
        // getCroppedImage.
        if (mCropMinSize != 0 && mCropMaxSize != 0) {
            mImageView.setInitialImageShowStratege(new CropShowStrategy());
        }
        showPhoto(mInputPicUrl);
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // v is always mImageView here, so every touch on the image goes to the position
                // controller.
                return mImagePositionController.onTouchEvent((TransformImageView) v, event);
            }
        });
    }

    private void getCropParameters() {
        // A data Uri takes priority and is resolved to a file path. Otherwise the path comes from
        // the CROP_IMAGE_URL extra, the same key as IMAGE_URI.
        Uri mImageUri = getIntent().getData();
        Bundle extras = getIntent().getExtras();
        if (mImageUri != null) {
            mInputPicUrl = ImageUtil.getRealPathFromContentURI(this, mImageUri);
        } else {
            if (extras != null) {
                mInputPicUrl = extras.getString("CROP_IMAGE_URL");
            }
        }
        int maxClipWidth = getResources().getDisplayMetrics().widthPixels;
        int maxClipHeight = getResources().getDisplayMetrics().heightPixels;
        int horizatalMaskPadding = getIntent().getIntExtra(CLIP_MASK_HORIZATAL_PADDING, UiUtils.dp2px(40,this));
        int verticalMaskPadding = getIntent().getIntExtra(CLIP_MASK_VERTICAL_PADDING, UiUtils.dp2px(40,this));

        // For example, a 1080x1920 screen with 40dp padding at density 3 (120px) leaves a 960x1800
        // maximum.
        maxClipWidth -= horizatalMaskPadding;
        maxClipHeight -= verticalMaskPadding;

        mClipWidth = getIntent().getIntExtra(IMAGE_CROP_WIDTH, 0);
        mClipHeight = getIntent().getIntExtra(IMAGE_CROP_HEIGHT, 0);
        if (mClipWidth <= 0) {

            // With that example and no width passed, the clip becomes 960x960.
            mClipWidth = Math.min(maxClipWidth, maxClipHeight);
            // keep the clip rect be a square.
            mClipHeight = mClipWidth;
            mCropMinSize = getIntent().getIntExtra(IMAGE_CROP_MIN_SIZE, 0);
            // Negative bounds are clamped to 0, which disables min/max mode.
            mCropMinSize = Math.max(0, mCropMinSize);
            mCropMaxSize = getIntent().getIntExtra(IMAGE_CROP_MAX_SIZE, 0);
            mCropMaxSize = Math.max(0, mCropMaxSize);
        } else {
            // With a passed width of 600 the clip is min(600, 960) = 600. A missing height then
            // copies the width, giving 600x600.
            mClipWidth = Math.min(mClipWidth, Math.min(maxClipWidth, maxClipHeight));
            if (mClipHeight <= 0) {
                mClipHeight = mClipWidth;
            }
        }
        // An unknown type matches no case, so mMaskType keeps its RECT default.
        int type = getIntent().getIntExtra(CLIP_MASK_TYPE, CLIP_MASK_TYPE_RECT);
        switch (type) {
            case CLIP_MASK_TYPE_RECT:

                mMaskType = MaskType.RECT;
                break;

            case CLIP_MASK_TYPE_CIRCLE:

                mMaskType = MaskType.CIRCLE;
                break;

        }


    }

    /**
     * Runs on the AsyncTask worker from startCropImage. It returns true only when the bitmap was
     * obtained and compressed to the file without error.
     */
    public boolean cropPhoto() {
        mInCropProgress = true;
        Bitmap croppedImage = null;
        boolean bReot = false;
        try {
            croppedImage = mImageView.getCroppedImage();
        } catch (OutOfMemoryError e) {
            ExceptionManager.getInstance().handle(e);
            LogTool.e(TAG, e.getMessage());
        }
        // Cleared as soon as the pixels are read from the view, so onDestroy may recycle the
        // source while the file is still being written.
        mInCropProgress = false;
        if (croppedImage != null) {

            File file = CacheManager.getTmpFileCacheService(getApplicationContext())
                    .getFile(UUID.randomUUID().toString(), true);
            if (file != null) {

                mOutputPicUrl = file.getPath();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // JPEG at quality 95; any alpha from the ARGB_8888 path is dropped by the format.
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                croppedImage.recycle();
                bReot = true;
            } catch (FileNotFoundException e) {
                LogTool.d(TAG, e.getMessage());
            } catch (OutOfMemoryError e) {

                ExceptionManager.getInstance().handle(e);
                LogTool.d(TAG, e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        // ignored
                    }
                }
            }
        }
        return bReot;
    }

    private void onZoomIn() {
        // Zooming is ignored until the bitmap has been set on the view.
        if (mImageView != null && mImageView.getDrawable() != null) {
            mImageView.zoomIn();
        }
    }

    private void onZoomOut() {
        if (mImageView != null && mImageView.getDrawable() != null)

        {
            mImageView.zoomOut();
        }
    }

    protected int mFromWhere = 0;

    private void onRotateRight() {
        // For example, from 270 a right turn gives 360, which wraps to 0.
        if (mImageView != null && mImageView.getDrawable() != null) {
            mImageView.rotateBy(90);
            mRotation += 90;
            if (mRotation == 360) {
                mRotation = 0;
            }
        }
    }

    private void onRotateLeft() {
        if (mImageView != null && mImageView.getDrawable() != null) {
            // For example, from 0 a left turn gives -90, which wraps to 270.
            mImageView.rotateBy(-90);
            mRotation -= 90;
            if (mRotation < 0) {
                mRotation += 360;
            }
        }
    }

    private enum MaskType {

        RECT,
        CIRCLE
    }

    /**
     * Draws the dimmed mask with an outlined crop area over the transformed image, and produces
     * the cropped bitmap either from its own rendering or from the source bitmap.
     */
    private class CropImageView extends TransformImageView {

        /**
         * Crop area in view coordinates, recomputed on every layout.
         */
        final Rect cropRect = new Rect();
        final Paint paint = new Paint();
        boolean isNeedToDrawMask = true;
        MaskType maskType = MaskType.RECT;

        public CropImageView(Context context) {
            this(context, null);
        }

        public CropImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("NewApi")
        public CropImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        private int[] colorArr;
        private LinearGradient linearGradient;

        public void setRoundColors(int col1, int col2, int col3) {
            colorArr = new int[]{col1, col2, col3};
            // The gradient runs from x = 0 to mClipWidth in view coordinates and is clamped past
            // that, so the outline takes the edge colours beyond that span.
            linearGradient = new LinearGradient(0, 0, mClipWidth, 0, colorArr, null, Shader.TileMode.CLAMP);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            LogTool.d(TAG, "WIDTH1: " + getWidth() + " getHeight()" + getHeight());
            LogTool.d(TAG, "mClipWidth: " + mClipWidth + " mClipHeight" + mClipHeight);
            // For example, with a 1080x1700 view and a 960x960 clip: left 60, right 1020, top
            // (1700 - 960) / 2 - 36 = 334, bottom 1294.
            cropRect.left = (getWidth() - mClipWidth) / 2;
            cropRect.right = (getWidth() + mClipWidth) / 2;
            cropRect.top = (getHeight() - mClipHeight) / 2 - CROP_BOTTOM;
            cropRect.bottom = (getHeight() + mClipHeight) / 2 - CROP_BOTTOM;
            // The controller receives the updated rectangle after every layout pass.
            mImagePositionController.setRestricRect(cropRect);
        }

        @Override
        @TargetApi(11)
        protected void onDraw(Canvas canvas) {
            // The superclass draws the transformed image first, so the mask is painted on top of
            // it.
            super.onDraw(canvas);
            if (isNeedToDrawMask) {

                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(UiUtils.dp2px(1.5f, getContext()));
                paint.setShader(linearGradient);
                switch (maskType) {

                    case CIRCLE:

                        // Saving and restoring around the clip limits it to the dimming fill, so
                        // the outline drawn afterwards is not clipped.
                        int saveCnt = canvas.save();
                        Path path = new Path();
                        path.addOval(new RectF(cropRect), Path.Direction.CCW);
                        try {
                            // DIFFERENCE keeps everything outside the oval, so only the area
                            // around the circle is darkened.
                            canvas.clipPath(path, Region.Op.DIFFERENCE);
                        } catch (Exception e) {
                            // fall back to a software layer, then to a rectangular clip
                            if (Build.VERSION.SDK_INT >= 11) {
                                setLayerType(LAYER_TYPE_SOFTWARE, null);
                                try {
                                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                                } catch (Exception e2) {
                                    canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
                                }
                            } else {
                                canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
                            }
                        }

                        // Semi-transparent black laid over the clipped region.
                        canvas.drawColor(0x66000000);
                        canvas.restoreToCount(saveCnt);
                        canvas.drawOval(new RectF(cropRect), paint);
                        break;

                    case RECT:

                        saveCnt = canvas.save();
                        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
                        canvas.drawColor(0x66000000);
                        canvas.restoreToCount(saveCnt);
                        // The outline uses the shared paint, which has a 1.5dp stroke and the
                        // white gradient shader.
                        canvas.drawRect(cropRect.left, cropRect.top, cropRect.right - 1, cropRect.bottom, paint);
                        break;

                }
            }
        }

        public Bitmap getCroppedImage() {
            Bitmap bitmap = null;
            if (getDrawable() == null) {
                return null;
            }
            // This branch is taken when the min or max size is missing. It renders the view itself into
            // a clip-sized bitmap, so the output is exactly what is visible inside the crop
            // rectangle at screen resolution.
            if (mCropMinSize == 0 || mCropMaxSize == 0) {

                // 首先是基于原图 ，按照实际屏幕显示，裁剪出显示的那一块
                bitmap = Bitmap.createBitmap(mClipWidth, mClipHeight, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                LogTool.d(TAG, "WIDTH2: " + getWidth() + " getHeight()" + getHeight());
                // 协调到屏幕中间区域
                int judgeX = (getWidth() - mClipWidth) / 2;
                int judgeY = (getHeight() - mClipHeight) / 2 - CROP_BOTTOM;
                // The translation moves the crop area's top-left corner to the bitmap's origin.
                // The mask is switched off during draw so the dim overlay and outline are not
                // copied into the result.
                c.translate(-judgeX, -judgeY);
                isNeedToDrawMask = false;
                draw(c);
                isNeedToDrawMask = true;
                c.translate(judgeX, judgeY);
            } else {

                // Min/max mode works in source-bitmap pixels instead of screen pixels.
                int drawableWidth = getDrawable().getIntrinsicWidth();
                int drawableHeight = getDrawable().getIntrinsicHeight();
                int size = mCropMinSize;

                Rect dest, src = new Rect(0, 0, drawableWidth, drawableHeight);
                RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
                Matrix m = new Matrix();
                // Mapping the crop area through the inverse image matrix gives its position in the
                // source bitmap. If the image is shown at scale 2, a 960px crop covers 480 source
                // pixels.
                getImageMatrix().invert(m);
                m.mapRect(r);
                src.set(Math.round(r.left), Math.round(r.top),
                        Math.round(r.right), Math.round(r.bottom));

                // Clamps the source width into [min, max]. With min 200 and max 400, a 480px
                // source gives 400 and a 150px source gives 200. The result is square because this
                // mode always has a square clip.
                size = Math.min(Math.max(src.width(), mCropMinSize), mCropMaxSize);
                dest = new Rect(0, 0, size, size);
                BitmapDrawable bd = (BitmapDrawable) getDrawable();
                if (bd != null) {

                    Bitmap bmp = bd.getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {

                        // The output has no alpha channel, since RGB_565 stores only colour.
                        bitmap = Bitmap
                                .createBitmap(size, size, Bitmap.Config.RGB_565);

                        Canvas c = new Canvas(bitmap);
                        // Adding 360 before the modulo keeps a negative rotation from reading as
                        // nonzero only by sign; for example, -360 gives 0.
                        if ((mRotation + 360) % 360 != 0) {
                            rotateCanvas(c, size, size, mRotation);
                        }
                        // Filtering and dithering smooth the scaling from src to dest.
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                        c.drawBitmap(bmp, src, dest, paint);
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * Turns the canvas about its centre: it translates to the centre, rotates, then translates
     * back. For odd multiples of 90 the back-translation swaps width and height. For example, 90 /
     * 90 = 1 is odd and -90 / 90 = -1 is also odd. Callers here pass equal sides, so both branches
     * shift by the same amount.
     */
    private static void rotateCanvas(Canvas canvas, int width, int height, int rotation) {
        canvas.translate(width / 2, height / 2);
        canvas.rotate(rotation);
        if (((rotation / 90) & 1) == 0) {
            canvas.translate(-width / 2, -height / 2);
        } else {
            canvas.translate(-height / 2, -width / 2);
        }
    }

    /**
     * Posted to the main-looper handler, so this can be called from any thread. Hiding is skipped
     * when no dialog is showing, and any exception from the dialog is swallowed.
     */
    protected void dismissDialog(final LoadingProgressUtil dialog) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.hide();
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        });

    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Created lazily in startCropImage and cleared in onStop and after each crop.
     */
    protected LoadingProgressUtil mLoadingDialog;

    /**
     * Does nothing when the activity is null or the url is empty. The first optional argument, if
     * given, becomes the page title.
     */
    public static void showCrop(Activity activity, String url, int cropWith, int cropHeight, int shapeType, int fromWhere, String... args) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent it = new Intent(activity, PhotoCropActivity.class);
            it.putExtra(IMAGE_URI, url);
            it.putExtra(IMAGE_CROP_WIDTH, cropWith);
            it.putExtra(IMAGE_CROP_HEIGHT, cropHeight);
            it.putExtra(CLIP_MASK_TYPE, shapeType);
            it.putExtra(FROM_WHERE, fromWhere);
            if (args.length > 0) {
                it.putExtra(EXTRA_PAGE_TITLE, args[0]);
            }
            ActivityUtils.next(activity, it, 3);
        }
    }

    /**
     * Builds the same intent as showCrop, minus the title, without checking its arguments; the
     * caller starts it.
     */
    public static Intent showCropWithIntent(Activity activity, String url, int cropWith, int cropHeight, int shapeType, int fromWhere) {
        Intent it = new Intent(activity, PhotoCropActivity.class);
        it.putExtra(IMAGE_URI, url);
        it.putExtra(IMAGE_CROP_WIDTH, cropWith);
        it.putExtra(IMAGE_CROP_HEIGHT, cropHeight);
        it.putExtra(CLIP_MASK_TYPE, shapeType);
        it.putExtra(FROM_WHERE, fromWhere);
        return it;
    }

    public static void showCrop(Activity activity, String url, int cropWith, int cropHeight) {
        // Defaults to a rectangular mask and origin tag 0.
        showCrop(activity, url, cropWith, cropHeight, CLIP_MASK_TYPE_RECT, 0);
    }
    public static void showCrop(Activity activity, String url,  int cropValue) {
        // Uses the single value for both sides, giving a square clip.
        showCrop(activity, url, cropValue, cropValue, CLIP_MASK_TYPE_RECT, 0);
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    /**
     * Builds the starting image matrix for min/max mode. The drawable's shorter side is scaled to
     * the view width, and the image is centred horizontally.
     */
    public static class CropShowStrategy implements TransformImageView.InitialImageShowStrategy {

        @Override
        public Matrix getInitialMatrix(
                TransformImageView imageView,
                int drawableWidth, int drawableHeight,
                int viewWidth, int viewHeight,
                Matrix outMatrix) {

            // Limits zoom to between 1x and 4x of this initial fit.
            imageView.setZoomLimit(1f, 4f);
            float scale;
            // For example, a 2000x1000 drawable in a 1080x1700 view is scaled by 1080 / 1000 =
            // 1.08, to 2160x1080.
            if (drawableHeight > drawableWidth) {
                scale = ((float) viewWidth) / drawableWidth;
            } else {
                scale = ((float) viewWidth) / drawableHeight;
            }
            outMatrix.reset();
            outMatrix.postScale(scale, scale);
            // An image taller than the view is top-aligned. The 2160x1080 example fits vertically,
            // so it shifts by x = -540 and y = 310, which centres it.
            if (drawableHeight * scale > viewHeight) {

                outMatrix.postTranslate(
                        (viewWidth - (scale * drawableWidth)) / 2.0f, 0);
            } else {
                outMatrix.postTranslate(
                        (viewWidth - (scale * drawableWidth)) / 2.0f,
                        (viewHeight - (scale * drawableHeight)) / 2.0f);

            }
            return outMatrix;

        }
    }
}
