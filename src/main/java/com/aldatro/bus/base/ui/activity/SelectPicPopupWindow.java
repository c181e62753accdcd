/*
 * Shows a full-width panel at the bottom of the screen that lets the user take a photo, pick one
 * from the album, or cancel, and returns a cropped image to the caller. The camera and album
 * buttons ask a lazily created CustomerImageController for an image with request code 1 or 2.
 * onActivityResult sends those results to onCustomerImageResult, which turns the returned file or
 * Uri into a temporary copy and opens PhotoCropActivity with a circular mask. Request code 3
 * passes its result straight back with ACTIVITY_RESULT_CODE_PHOTO. Other helpers form a second
 * path: launching the camera or picker intents, resolving a photo Uri in the background with
 * TakePhotoResultTask, and starting the crop with REQ_CODE_PHOTO_CROP.
 */
package com.aldatro.bus.base.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvenix.GlobalDefine;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.LoadingProgressUtil;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.R;
import com.aldatro.bus.base.support.component.imagecrop.CustomerImageController;
import com.aldatro.bus.base.support.component.imagecrop.PhotoCropActivity;

import java.io.File;
import java.io.IOException;

public class SelectPicPopupWindow extends BaseActivity implements View.OnClickListener {

    public static final String TAG = SelectPicPopupWindow.class.getSimpleName();
    /**
     * Extra key under which startPhotoCrop passes the source image Uri.
     */
    public static final String IMAGE_URI = "image_uri";
    /**
     * Extra key from which readCropImage reads the cropped image Uri.
     */
    public static final String CROP_IMAGE_URI = "crop_image_uri";
    public static final int REQ_CODE_LOCALE_BG = 202;
    public static final int REQ_CODE_TAKE_PHOTO = 201;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    /**
     * Read from the "cropType" launch extra; the value 0 makes startPhotoCrop ask for a square,
     * scaled crop.
     */
    private int cropType = 0;
    private TakePhotoResultTask mTakePhotoTask;
    /**
     * Result code this screen returns to its caller, from both readCropImage and the request code
     * 3 branch.
     */
    public static final int ACTIVITY_RESULT_CODE_PHOTO = 1;
    /**
     * Shared by both buttons and by onCustomerImageResult.
     */
    private CustomerImageController mCustomerImageController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_pic_popup);
        setTitle("");

        cropType  = getIntent().getIntExtra("cropType", 0);

        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        //设置按钮监听
        btn_cancel.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);

        // Clears MyFolder/Images on external storage every time the panel opens.
        deleteCacheFile();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored bottom-left and given the screen width, so the window spans the full bottom
        // edge like a sheet.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.width = AndroidApiUtils.getScreenWidth(this);
        dialogWindow.setAttributes(lp);
    }
    
    /**
     * 外部点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the buttons do not consume closes the panel; returning true marks the touch as
        // handled.
        finish();
        return true;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            // Created on the first tap and shared by both buttons; onCustomerImageResult creates
            // it again when the screen was recreated.
            if(mCustomerImageController == null){
                mCustomerImageController = new CustomerImageController(this);
            }
            // 1: camera
            mCustomerImageController.requestImage(1);
        } else if (id == R.id.btn_pick_photo) {
            if(mCustomerImageController == null){
                mCustomerImageController = new CustomerImageController(this);
            }
            // 2: album
            mCustomerImageController.requestImage(2);
        } else if (id == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * Looks for the photo in three places, in this order: the temp file at
     * GlobalDefine.PHOTO_FILE_TMP, inserted into MediaStore; the result's data Uri; and the "data"
     * bitmap extra, also inserted. If none works it returns the temp file's Uri, even when that
     * file is absent.
     */
    private Uri dispatchTakePhoto(Intent data) {
        Log.i(TAG, "dispatchTakePhoto");
        Uri uri = null;

        File f = new File(GlobalDefine.PHOTO_FILE_TMP);
        if (f.exists()) {
            try {
                // Catching Error as well as Exception means an OutOfMemoryError while inserting
                // also falls through to the next source.
                uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                Log.e("TAG", "SelectPicPopupWindow:dispatchTakePhoto()", e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        if (uri == null && data != null) {
            uri = data.getData();

            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Camera apps return a small bitmap in "data" when no EXTRA_OUTPUT was given,
                    // which happens when storage was not mounted.
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                    if (bitmap != null) {
                        try {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                            Log.i(TAG, "dispatchTakePhoto data");
                        } catch (Exception e) {

                            Log.e("TAG", "SelectPicPopupWindow:dispatchTakePhoto()", e);
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        if (uri == null) {//最后实在没救了，就用原来的办法
            uri = Uri.fromFile(f);
        }

        return uri;
    }

    /**
     * 选取本地图片
     *
     */
    private void getLocalImage(int reqCode) {
        // Tries ACTION_PICK on external images first and falls back to ACTION_GET_CONTENT if
        // launching throws; a second failure is swallowed and nothing opens.
        try {

            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ActivityUtils.next(getCurrentActivity(), intent, reqCode);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ActivityUtils.next(getCurrentActivity(), intent,  reqCode);
            }catch (Exception e1){

            }
        }
    }

    /**
     * 获取拍照的图片
     *
     */
    private void getTakePhoto(int reqCode) {
        try {

            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // EXTRA_OUTPUT is set only when external storage is mounted; otherwise the camera
            // returns its result in the intent instead.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(GlobalDefine.PHOTO_FILE_TMP);
                if (dir.exists()) {
                    // Deleting an old capture means the exists() check in dispatchTakePhoto sees
                    // only a file the camera just wrote.
                    dir.delete();
                } else {
                    dir.getParentFile().mkdirs();
                }
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dir));
            }
            ActivityUtils.next(getCurrentActivity(), intent1, reqCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteCacheFile() {
        //删除MyFolder目录中的缓存图片
        File filePath = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (filePath.exists()) {
            File[] files = filePath.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (files == null || files.length == 0)
                return;

            for (File file : files) {
                // Only the files directly inside the folder are removed; a non-empty subfolder
                // fails to delete and is left.
                file.delete();
            }
        }
    }

    private void readLocalImage(Intent data) {
        if (data == null)
            return;

        Uri uri = data.getData();
        if (uri != null) {
            Log.i("uri", uri.getPath());
            // The picked image goes straight to the crop screen, without the temp copy used by
            // onCustomerImageResult.
            startPhotoCrop(uri, null, REQ_CODE_PHOTO_CROP);
        } else
            ToastUtil.showToast(getApplicationContext(), getString(R.string.load_local_photo_error));

    }

    private void readCropImage(Intent data) {
        if (data == null)
            return;

        Uri uri = data.getParcelableExtra(CROP_IMAGE_URI);

        Log.d("lzc", "readCropImage_uri========>" + uri.toString());

        // The bitmap is decoded only to check that the crop output can be read; on success the
        // crop's own extras and data go back to the caller.
        Bitmap bitmap = getBitmapFromUri(uri);
        if (bitmap != null) {
            Intent intent = new Intent();
            intent.setType("image/*");
            if (data.getExtras() != null)
                intent.putExtras(data.getExtras());
            if (data.getData() != null)
                intent.setData(data.getData());
            setResult(ACTIVITY_RESULT_CODE_PHOTO, intent);
            finish();
        } else
            ToastUtil.showToast(getApplicationContext(), getString(R.string.load_local_photo_error));

    }

    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, for example 4000x3000 to 1000x750,
            // which uses 1/16 of the memory for this check.
            o.inSampleSize = 4;
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, o);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The Uri is passed both as the IMAGE_URI extra and as the intent data.
     */
    private void startPhotoCrop(Uri uri, String type, int reqcode) {
        Intent intent = new Intent();
        intent.putExtra(IMAGE_URI, uri);

        if (cropType == 0) {
            // An equal X and Y aspect asks for a square crop.
            intent.putExtra("aspectX", 117);
            intent.putExtra("aspectY", 117);
            intent.putExtra("scale", true);
        }
        intent.setData(uri);
        intent.setClass(this, PhotoCropActivity.class);
        ActivityUtils.next(getCurrentActivity(), intent,  reqcode);
    }

    private Uri preCrop(Uri uri, String type) {
        Uri duplicateUri;
        // A non-null type is passed on as the image path to the two-argument overload.
        if (type == null)
            duplicateUri = getDuplicateUri(uri);
        else
            duplicateUri = getDuplicateUri(uri, type);
        return duplicateUri;
    }

    private Uri getDuplicateUri(Uri uri) {
        String imgPath = getUriString(uri);

        return getDuplicateUri(uri, imgPath);
    }

    private Uri getDuplicateUri(Uri uri, String imgPath) {

        // Every "." in the path is replaced, for example "/x/img.jpg" becomes
        // "/x/img_duplicate.jpg"; this method writes no file at the new path.
        String imgPath_duplicate = imgPath.replace(".", "_duplicate.");
        rotateImage(imgPath);
        return Uri.fromFile(new File(imgPath_duplicate));
    }

    private void rotateImage(String imgPath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotation values are written back and saved; any other orientation
            // leaves the file unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    String newValue = String.valueOf(orientation);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, newValue);
                    exif.saveAttributes();
                    break;
                default:
                    break;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private String getUriString(Uri uri) {
        String imgPath = null;
        if (uri != null) {
            String uriString = uri.toString();
            if (uriString.startsWith("file"))
                imgPath = uriString.substring(7, uriString.length());
            else {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                // Reads column 1 of the first row as the file path.
                imgPath = cursor.getString(1);//path
            }
        }
        return imgPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1: camera, 2: album
            case 1:
            case 2:
                onCustomerImageResult(requestCode, resultCode, data);
                break;
            case 3:
                // The crop result is passed back with this screen's result code, with its data
                // unchanged.
                setResult(ACTIVITY_RESULT_CODE_PHOTO, data);
                finish();
                break;
            default:
                break;
        }
    }

    public void onCustomerImageResult(int requestCode, int resultCode, Intent data) {
        // Rebuilt here because the controller may be missing if the activity was recreated while
        // the camera or album was open.
        if (mCustomerImageController == null) {
            mCustomerImageController = new CustomerImageController(this);
        }
    	LogTool.d(TAG, "onCustomerImageResult" + requestCode + " " + resultCode + " data:" + data);
         if(mCustomerImageController != null){ 
        	switch(requestCode){
        		case 1:
         		{
         			File file = new File(CustomerImageController.tmpImageFilePath);
         			Uri uri = null;
         			// A temp file the camera wrote takes precedence over any Uri in the result.
         			if(!file.exists()) {
         				if(data != null) {
         					uri = data.getData();
         				}
         			} else {
         				uri = Uri.fromFile(file);
         			}
         			// uri stays null when there is neither a temp file nor result data.
         			Uri finalUri = mCustomerImageController.convertAlbumImageToTmp(uri);
         			if(finalUri != null) {
	            		LogTool.d(TAG, "showCrop1" + requestCode + " " + resultCode + " data:" + data);
                        // Opens the crop with a circular mask, the same as the album branch.
                        PhotoCropActivity.showCrop(this, finalUri.getPath(), 0, 0, PhotoCropActivity.CLIP_MASK_TYPE_CIRCLE, 0);
	            	}
         		}
     			break;
         		case 2:
         		{
		            	if(data != null){ 
		            		Uri albumUri = data.getData();
		            		Uri finalAlbumUri = mCustomerImageController.convertAlbumImageToTmp(albumUri);
		            		// Only the album branch shows an error; a failed camera conversion
		            		// just leaves the panel open.
		            		if(finalAlbumUri == null) {
		            			ToastUtil.showToast(SelectPicPopupWindow.this, "获取图片出错");
		            			return;
		            		}
		            		LogTool.d(TAG, "showCrop2" + requestCode + " " + resultCode + " data:" + data);
                        PhotoCropActivity.showCrop(this, finalAlbumUri.getPath(), 0, 0, PhotoCropActivity.CLIP_MASK_TYPE_CIRCLE, 0);
		            	}
         		}
         		break;
         		default:
         		break;
         	}
         }
}
    /**
     * Runs dispatchTakePhoto off the main thread, since it may copy an image into MediaStore, and
     * shows a cancelable progress indicator meanwhile.
     */
    private class TakePhotoResultTask extends AsyncTask<Intent, Void, Uri> {
        private LoadingProgressUtil progress;

        @Override
        protected void onPreExecute() {
            if (progress == null) {
                progress = new LoadingProgressUtil(SelectPicPopupWindow.this);
            }
            progress.setCancelAble(true);
            progress.show();
        }

        @Override
        protected Uri doInBackground(Intent... intents) {
            return dispatchTakePhoto(intents[0]);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // The crop starts and the progress indicator hides only when a Uri came back.
            if (uri != null) {
                startPhotoCrop(uri, null, REQ_CODE_PHOTO_CROP);
                if (progress != null)
                    progress.hide();
            }
        }
    }
}
