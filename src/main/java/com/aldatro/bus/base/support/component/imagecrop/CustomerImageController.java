/*
 * Lets an Activity get an image from the camera or the gallery, and turns images into bitmaps or
 * temporary files of bounded size. requestImage starts the capture or pick intent and passes the
 * type along as the request code. Camera output, makeTempFile and convertAlbumImageToTmp all use
 * the same fixed temporary path, so each call overwrites the previous file. The static loaders
 * decode twice: first with inJustDecodeBounds to read only the dimensions, then with an
 * inSampleSize worked out from them, so a large source is subsampled before its pixels are
 * allocated. extractThumbNail scales and then center-crops to an exact size, and
 * convertHiQAlbumImage picks that size from the source's aspect ratio.
 */
package com.aldatro.bus.base.support.component.imagecrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.evvenix.GlobalDefine;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.LogTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CustomerImageController {
    /**
     * requestImage casts this to Activity, so callers that launch intents must pass an Activity
     * here.
     */
    private Context mContext;
    public static final int IMAGE_MAX_SIZE = 360; // 图片最大尺寸

    // 照相图片
    public static final String tmpImageFilePath = GlobalDefine.IMAGE_DIR +
            "imagecontroller_tmp_image.jpg";
    public static final String TAG = CustomerImageController.class.getSimpleName();

    public CustomerImageController(Context context) {
        mContext = context;
    }

    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 请求获取图片
     *
     * @param type 请求类型（1、5：拍照；2：相册）
     */
    public void requestImage(int type) {
        // The type is passed on as the request code, so the result handler can tell camera
        // requests (1 or 5) from gallery requests (2).
        Intent intent = null;
        switch (type) {
            case 1:
            case 5:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mFile = new File(tmpImageFilePath);
                // Removing any earlier file means the path holds an image after the camera returns
                // only if the camera wrote it.
                if (mFile.exists()) {
                    mFile.delete();
                }
                // EXTRA_OUTPUT asks the camera app to write the full-size image to this file
                // instead of returning a small thumbnail in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                break;
            case 2:
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                break;
            // For any other type the intent stays null and nothing is launched.
            default:
                break;
        }
        if (intent != null) {
            try {
                ActivityUtils.next((Activity) mContext, intent, type);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** 将临时文件创建在SD卡下 **/
    public File makeTempFile(Bitmap bitmap) {
        String status = android.os.Environment.getExternalStorageState();
        // 先检测外部存储状态
        if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            throw new RuntimeException("No sd card found");
        }
        // The image is shrunk by JPEG quality toward 200 * 1024 bytes before it is written.
        byte[] clipdata = compressPhotoByte(bitmap, 600, 200 * 1024);
        File fi = new File(tmpImageFilePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fi);
            fos.write(clipdata);
            fos.flush();
            // A file is returned only if it exists and is non-empty; any exception during the
            // write gives null.
            if (fi.exists() && fi.length() > 0) {
                return fi;
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality until the output is at most maxSize bytes.
     * For an image that is too large at every quality, the qualities tried are 70, 70, 60, 50, 40,
     * 30, 20 and 10. The loop stops when qt reaches 0, so the quality-10 bytes are returned even
     * if they are still above maxSize.
     */
    public byte[] compressPhotoByte(Bitmap b, int len, int maxSize) {
        int w = b.getWidth();
        int h = b.getHeight();
        float w2 = 1.0f;
        float h2 = 1.0f;
        Matrix matrix = new Matrix();
        // Both scale factors are 1.0, so newB has the same dimensions as b.
        matrix.postScale(w2, h2);
        Bitmap newB = Bitmap.createBitmap(b, 0, 0, w, h, matrix, false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int qt = 70;
        newB.compress(Bitmap.CompressFormat.JPEG, qt, bos);
        int size = bos.size();
        while (qt != 0 && size > maxSize) {
            if (qt < 0) {
                qt = 0;
            }
            // The buffer is reset so that size measures only the current attempt.
            bos.reset();
            newB.compress(Bitmap.CompressFormat.JPEG, qt, bos);
            size = bos.size();
            qt -= 10;
        }
        return bos.toByteArray();
    }

    /**
     * Returns a content URI for the external image with the newest DATE_TAKEN, or null when the
     * query returns no rows.
     */
    public Uri getLastImageURI() {
        ContentResolver cr = mContext.getContentResolver();
        String[] thumbColumns = { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN };
        Uri mImgUri = null;
        String order = thumbColumns[1] + " DESC";
        // 查询的URI
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 查询的字段
        Cursor cursor = cr.query(mImageUri, thumbColumns, null, null, order);
        String uristringpic = "";
        // This runs at most once because of the break; on an empty cursor, moveToFirst is false
        // and mImgUri stays null.
        while (cursor.moveToFirst()) {
            int imageId = cursor.getInt(0);
            // The row's _ID is appended to the external images content path to form the URI.
            uristringpic = "content://media/external/images/media/" + imageId;
            mImgUri = Uri.parse(uristringpic);
            break;
        }
        cursor.close();
        return mImgUri;
    }

    /******************************************************************************************************/

    // 相册中加载图片时加载最大尺寸
    static final int THUMBNAIL_MAX_NUM_HI_Q_PIXELS = 1920 * 1440;
    static final int THUMBNAIL_TARGET_HI_Q_SIZE = 320;
    /**
     * Pixel cap for convertAlbumImageToTmp: 768 * 512 = 393,216 pixels, used with
     * THUMBNAIL_TARGET_SIZE (640) as the short-side target.
     */
    static final int THUMBNAIL_MAX_NUM_PIXELS = 768 * 512;
    static final int THUMBNAIL_TARGET_SIZE = 640;
    private static final int BMP_HI_Q_WIDTH = 960;
    private static final int BMP_HI_Q_HEIGHT = 960;
    /**
     * loadCaptureImage uses these as an 800-pixel short side and a cap of 640,000 pixels.
     */
    private static final int CROP_MAX_WIDTH = 800;
    private static final int CROP_MAX_HEIGHT = 800;

    /**
     * 加载拍照返回图片（压缩）
     *
     * @param input 输入流
     * @return 返回图片对象(高质量)
     * @throws Exception 文件读取异常
     */
    public static Bitmap loadCaptureImage(InputStream input) throws Exception {
        Bitmap bitmap = null;
        // A null stream returns null. The stream is read to the end but not closed here.
        if (input != null) {
            // 默认为双通道，如果需要使用单通道，请记得指定Option.inPreferredConfig
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 只获取图片尺寸大小
            // The stream is copied into memory because it can be read only once, while decoding
            // needs two passes over the same bytes.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            byte[] data = buffer.toByteArray();
            // With inJustDecodeBounds set, this call fills only outWidth and outHeight.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int minSide = Math.min(CROP_MAX_WIDTH, CROP_MAX_HEIGHT);
            // For a 4000x3000 photo: lowerBound = ceil(sqrt(12,000,000 / 640,000)) = 5, and
            // upperBound = min(5, 3) = 3. Because 3 < 5, 5 is used, which rounds up to 8, so the
            // decode is 500x375.
            options.inSampleSize = computeSampleSize(options, minSide,
                    CROP_MAX_WIDTH * CROP_MAX_HEIGHT);// 计算读取图片的尺寸
            // This must be cleared, or the second decode would again return no pixels.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);// 读取图片
        }
        return bitmap;
    }

    private static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // 获得初始条件下的图片大概比例
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        // 不大于8时取2的幂，否则取8的倍数
        int roundedSize;
        // Up to 8, the value rounds up to the next power of two: 3 becomes 4, 5 becomes 8, and 1
        // stays 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Above 8, the value rounds up to a multiple of 8: 9 becomes 16 and 17 becomes 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算图片尺寸
     *
     * @param options option
     * @param minSideLength 短边长度
     * @param maxNumOfPixels 最大像素数
     * @return 返回最接近缩放尺寸的倍数
     */
    private static int computeInitialSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Either limit can be switched off by passing -1. lowerBound is the smallest n for which
        // w*h/n² fits in maxNumOfPixels. upperBound is the largest n that keeps both sides at
        // least minSideLength.
        double w = options.outWidth;
        double h = options.outHeight;
        // 对应第一个变量目标图片的像素数（至少为n^2）
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        // 对应第二个变量：将最短边缩小到 1/n
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // The pixel cap wins when the two bounds conflict. For example, a source smaller than
        // minSideLength gives upperBound 0, and lowerBound 1 is returned.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits off, upperBound is 128 and lowerBound is 1; this branch is what returns
        // 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            // When both limits are given and the bounds agree, the larger subsample, upperBound,
            // is used.
            return upperBound;
        }
    }

    /**
     * 加载Thumb图片,手机采用该版本进行加载图片
     *
     * @param path 图片路径
     * @param heightDP 高
     * @param widthDP 宽
     * @param cfg 配置参数
     * @return 返回缩放并居中裁剪到指定尺寸的图片
     */
    @SuppressLint("NewApi")
    public static Bitmap extractThumbNail(String path, int heightDP,
            int widthDP, Bitmap.Config cfg) {

        if (path == null) {
            LogTool.e(TAG, "extractThumbNail path null or nil");
            return null;
        }
        if (heightDP <= 0 || widthDP <= 0) {
            LogTool.e(TAG, "extractThumbNail height:" + heightDP + " width:" + widthDP);
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode normally returns null; the recycle only guards the other case.
            Bitmap jbitmap = BitmapFactory.decodeFile(path, options);
            if (jbitmap != null) {
                jbitmap.recycle();
            }
            LogTool.d(TAG, "extractThumbNail: round=" + widthDP + "x" + heightDP);
            double beY = options.outHeight * 1.0d / heightDP;
            double beX = options.outWidth * 1.0d / widthDP;
            LogTool.d(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
            // Taking the smaller ratio, truncated, keeps the decoded image at least as large as
            // the target on both sides. For example, with beX 4.17 and beY 3.13 the sample is 3.
            options.inSampleSize = (int) (beY > beX ? beX : beY);
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // NOTE: out of memory error
            while (options.outHeight * options.outWidth / options.inSampleSize
                    / options.inSampleSize > THUMBNAIL_MAX_NUM_HI_Q_PIXELS) {
                options.inSampleSize++;
            }

            int newHeight = heightDP;
            int newWidth = widthDP;
            // The side with the smaller ratio is scaled to match the target, and the other side
            // overflows so the aspect ratio is kept. For a 4000x3000 source with a 960x960 target,
            // beY < beX, so newWidth = 960 * 4000 / 3000 = 1280.
            if (beY > beX) {
                newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
            } else {
                newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
            }
            options.inJustDecodeBounds = false;
            // HC以上开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // A mutable result lets callers draw on the returned bitmap.
                options.inMutable = true;
            }
            if (cfg != null) {
                options.inPreferredConfig = cfg;
            }

            LogTool.i(TAG, "bitmap required size=" + newWidth + "x" + newHeight
                    + ", orig=" + options.outWidth + "x" + options.outHeight
                    + ", sample=" + options.inSampleSize);
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                LogTool.e(TAG, "bitmap decode failed");
                return null;
            }
            LogTool.i(TAG, "bitmap decoded size=" + bitmap.getWidth() + "x"
                    + bitmap.getHeight());

            Bitmap tmp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
                    true);
            // createScaledBitmap can return its input, so the original is recycled only when a new
            // bitmap was made.
            if (bitmap != tmp && tmp != null) {
                bitmap.recycle();
                bitmap = tmp;
            }
            // Shift binds looser than minus, so both offsets are (size - target) / 2. For a
            // 1280x960 bitmap cropped to 960x960, the x offset is 160 and the y offset is 0.
            tmp = Bitmap.createBitmap(bitmap,
                    bitmap.getWidth() - widthDP >> 1,
                    (bitmap.getHeight() - heightDP) >> 1, widthDP,
                    heightDP);

            if (tmp != null) {
                if (tmp != bitmap) {
                    bitmap.recycle();
                    bitmap = tmp;
                }
                LogTool.i(TAG, "bitmap croped size=" + bitmap.getWidth() + "x"
                        + bitmap.getHeight());
            }
        } catch (OutOfMemoryError ex) {
            LogTool.e(TAG, "decode bitmap failed: " + ex.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Chooses a target that keeps the short side at 960, makes the long side proportional and caps
     * it at 1920, then delegates to extractThumbNail. A 4000x3000 source gives 1280x960. A
     * 3000x1000 source gives 2880, capped to 1920x960, so the sides are cropped away.
     */
    public static Bitmap convertHiQAlbumImage(String path, Bitmap.Config cfg) {
        int bmpwidth = BMP_HI_Q_WIDTH;
        int bmpheight = BMP_HI_Q_HEIGHT;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap jbitmap = BitmapFactory.decodeFile(path, options);
        if (jbitmap != null) {
            jbitmap.recycle();
        }
        if (options.outWidth > options.outHeight) {
            bmpwidth = (int) (options.outWidth * BMP_HI_Q_WIDTH * 1.0 / options.outHeight);
            if (bmpwidth > BMP_HI_Q_WIDTH * 2) {
                bmpwidth = BMP_HI_Q_WIDTH * 2;
            }
        } else {
            // Portrait and square sources also use BMP_HI_Q_WIDTH here; since both constants are
            // 960, the short side is 960 either way.
            bmpheight = (int) (options.outHeight * BMP_HI_Q_WIDTH * 1.0 / options.outWidth);
            if (bmpheight > BMP_HI_Q_WIDTH * 2) {
                bmpheight = BMP_HI_Q_WIDTH * 2;
            }
        }
        return extractThumbNail(path, bmpheight, bmpwidth, cfg);
    }

    /**
     * A null config leaves the decoder's default pixel format in place.
     */
    public static Bitmap convertHiQAlbumImage(String path) {
        return convertHiQAlbumImage(path, null);
    }

    /**
     * TODO 这里并不是最优算法，但足够了，具体可以按照计算出合适的比例再成比例缩放和裁剪，这样图片质量会更好
     * 将相册图片转换为临时文件
     * @param uri 相册图片
     * @return 成功时返回临时文件的Uri，写入失败时返回原Uri，无法打开时返回null
     */
    public Uri convertAlbumImageToTmp(Uri uri) {
        Uri outUri = null;
        if (uri != null) {
            ParcelFileDescriptor pfdInput = null;
            try {
                // File URIs are opened directly and any other scheme goes through the
                // ContentResolver. A URI with no scheme throws here, is caught, and gives null.
                if (uri.getScheme().equals("file")) {
                    String path = uri.getPath();
                    pfdInput = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                } else {
                    pfdInput = mContext.getContentResolver().openFileDescriptor(uri, "r");
                }
            } catch (Exception e) {
                return outUri;
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            FileDescriptor fd = pfdInput.getFileDescriptor();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, opt);
            // For a 4000x3000 source: lowerBound = ceil(sqrt(12,000,000 / 393,216)) = 6 and
            // upperBound = min(6, 4) = 4, so 6 is used and rounds to 8, giving 500x375.
            opt.inSampleSize = computeSampleSize(opt, THUMBNAIL_TARGET_SIZE, THUMBNAIL_MAX_NUM_PIXELS);
            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap image = BitmapFactory.decodeFileDescriptor(fd, null, opt);

            File bFile = new File(tmpImageFilePath);
            FileOutputStream fos = null;
            try {
                // Any earlier temporary file, including a camera capture, is replaced.
                if (bFile.exists()) {
                    bFile.delete();
                }
                bFile.createNewFile();
                fos = new FileOutputStream(bFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();

                // uri points to the temporary file only when the write succeeds; if it fails, the
                // original URI is returned unchanged.
                uri = Uri.fromFile(bFile);
            } catch (Exception e) {
                LogTool.e(TAG, e.toString());
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (pfdInput != null) {
                        pfdInput.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            outUri = uri;
        }
        return outUri;
    }
}
