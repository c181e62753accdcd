/*
 * Lets the user pick local images from a grid, or take a camera photo, and returns the chosen
 * paths to the caller as "image_path_array". onCreate reads the limit, an optional bucket position
 * and preselected URLs, then asks for read-storage permission. The grid is built only in
 * onPermissionsResult, even when permission is denied. mHandler is passed to ImageGridAdapter
 * together with chooseList and handles message 0 (limit reached), 1 (count update) and 2 (camera
 * request). The album button opens AlbumActivity, and a result carrying "pos" rebuilds the grid
 * for that bucket.
 */
package com.aldatro.bus.sns.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.UMengAgent;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageGridAdapter;
import com.evvenix.support.lib.album.ImageItem;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.sns.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片选择Activity
 */
public class PhotoChooseActivity extends BaseActivity {
    /**
     * Default limit, used when the caller passes no EXTRA_MAX_PIC.
     */
    public static final int MAX_PIC_COMMENT = 3;
    /**
     * Larger limit callers may pass through EXTRA_MAX_PIC.
     */
    public static final int MAX_PIC_FEEDS = 9;
    public static final String EXTRA_MAX_PIC = "max_pic";
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    /**
     * Compared with the result code, not the request code, in onActivityResult.
     */
    public static final int REQUEST_CODE_PIC_LIST = 19999;
    public static final String TAG = PhotoChooseActivity.class.getSimpleName();
    /**
     * Request code that onPermissionsResult matches to build the grid.
     */
    private static final int REQUST_LOCAL_ALBUM_PERMESSION = 4;
    private AlbumHelper helper;
    private List<ImageBucket> bucketList;
    private List<ImageItem> imageList;
    private ImageGridAdapter adapter;
    private GridView gridView;
    private TextView countView;
    // 最多可选择的图片数量
    private int mMaxPic = MAX_PIC_COMMENT;
    /**
     * Paths chosen so far, seeded from the "urls" extra; this is what is returned under
     * "image_path_array".
     */
    private ArrayList<String> chooseList = new ArrayList<>();
    /**
     * -1 shows all images; any other value indexes bucketList.
     */
    private int mPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_choose);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        if (getIntent() != null) {
            mMaxPic = getIntent().getIntExtra(EXTRA_MAX_PIC, MAX_PIC_COMMENT);
            mPos = getIntent().getIntExtra("pos", -1);
            ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
            if (urls != null) {
                chooseList.addAll(urls);
            }
        }
        String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE };
        // The grid is set up in onPermissionsResult, not here, so initData and initView wait for
        // this callback.
        checkPermissions(permissions,REQUST_LOCAL_ALBUM_PERMESSION);
    }


    @Override
    public void onPermissionsResult(int requestCode, List<String> grantedPermissions, List<String> deniedPersimmions) {

        switch (requestCode) {
            case REQUST_LOCAL_ALBUM_PERMESSION:
                // A denial shows a toast, but the grid is still built.
                if (!deniedPersimmions.isEmpty()) {
                    ToastUtil.showToast(getApplicationContext(), "无法获取访问权限");
                }
                initData();
                initView();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back returns RESULT_OK with the current list even when it is empty, unlike
                // returnLocalImages, which cancels on an empty list.
                Intent data = new Intent();
                data.putStringArrayListExtra("image_path_array", chooseList);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 处理图片网格适配器发来的消息
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    break;
                case 1:
                    // Subtracts one for each "$" entry in chooseList. For example, arg1 of 4 with
                    // one "$" entry and mMaxPic 9 shows "3/9".
                    int count = msg.arg1;
                    for (String s : chooseList) {
                        if (s.equals("$")) {
                            count--;
                        }
                    }
                    countView.setText(count + "/" + mMaxPic);
                    break;
                case 2:
                    // The camera is refused only when the list is strictly larger than the limit;
                    // with mMaxPic 3 and three entries it still starts.
                    if (chooseList.size() > mMaxPic) {
                        ToastUtil.showToast(getApplicationContext(), "最多只能选择" + mMaxPic + "张图片");
                    } else {
                        takePhoto();
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }

    private void initData() {
        // Read every time, so that a later mPos can index it.
        bucketList = helper.getImagesBucketList(false);
        if ( mPos != -1)
            imageList = bucketList.get(mPos).imageList;
        else
            imageList = helper.getAllImages(true);
    }

    /**
     * Deletes the entries directly inside MyFolder/Images on external storage. It returns early
     * when the folder is missing or empty, and File.delete does not remove subfolders that still
     * have contents.
     */
    public static void deleteCacheFile() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (file.exists()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                return;
            }
            for (File f : childFile) {
                f.delete();
            }
        }
    }

    private void initView() {
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AlbumActivity's answer is recognised by its result code REQUEST_CODE_PIC_LIST,
                // not by 1001.
                ActivityUtils.next(PhotoChooseActivity.this, AlbumActivity.class, 1001);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        gridView = (GridView) findViewById(R.id.gridview);
        // An empty list only shows a toast; the grid is still set up.
        if (imageList.size() == 0) {
            ToastUtil.showToast(getCurrentActivity(), "暂无媒体文件");
        }
        // The last adapter flag is false for a single bucket and true for the all-images view.
        if (mPos != -1)
            adapter = new ImageGridAdapter(this, imageList, mHandler, chooseList, mMaxPic,false);
        else
            adapter = new ImageGridAdapter(this, imageList, mHandler, chooseList, mMaxPic,true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        countView = (TextView) findViewById(R.id.photo_count);
        // Starts at zero until the adapter sends message 1.
        countView.setText("0" + "/" + mMaxPic);
        TextView finishView = (TextView) findViewById(R.id.photo_finish);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnLocalImages();
            }
        });
    }

    /**
     * Counts the entries a in the photo folder (creating it if needed) and tells the camera to
     * write to the folder path followed by a+1 and ".tmp". For example, two entries give "…3.tmp".
     * Nothing is launched when external storage is not mounted.
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(Environment.getExternalStorageDirectory() + "/"
                        + GlobalDefine.PHOTO_FILE);
                if (!f.exists()) {
                    f.mkdirs();
                }
                File[] files = f.listFiles();
                int a = 0;
                if (files != null)
                    a = files.length;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory()
                        + "/"
                        + GlobalDefine.PHOTO_FILE
                        + (a + 1)
                        + ".tmp")));
                ActivityUtils.next(getCurrentActivity(), intent, REQUEST_CODE_TAKE_PHOTO);
            } else {
                ToastUtil.showToast(this, "无法保存照片，请检查SD卡是否挂载");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "无法启动相机");
        }
    }

    /**
     * Handles request 102: adds the "crop_image_uri" string when it is present and not empty, then
     * returns the list whenever data is non-null.
     */
    private void readCropImage(Intent data) {
        if (data != null) {
            Uri uri = data.getParcelableExtra("crop_image_uri");
            if (uri != null && !"".equals(uri.toString())) {
                chooseList.add(uri.toString());
            }
            returnLocalImages();
        }
    }

    /**
     * inSampleSize 4 decodes at a quarter of the width and height; for example 4000×3000 becomes
     * 1000×750. Any exception gives null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            AssetFileDescriptor fd;
            fd = getContentResolver().openAssetFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == (RESULT_OK)) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                dispatchTakePhoto();
            } else if (requestCode == 102) {
                readCropImage(data);
            }
        } else if (resultCode == REQUEST_CODE_PIC_LIST) {
            if (data != null) {
                mPos = data.getIntExtra("pos", -1);
                initData();
                initView();
            } else {
                finish();
            }
        }
    }

    /**
     * Rebuilds the camera file name from the current entry count without adding one. It finds the
     * photo when the count grew by exactly one: two entries before capture meant "…3.tmp" was
     * written, and three entries after it look up "…3.tmp".
     */
    private void dispatchTakePhoto() {
        if (Environment.getExternalStorageDirectory() != null) {
            Log.i(TAG, "dispatchTakePhoto");
            Uri uri = null;
            File f = new File(Environment.getExternalStorageDirectory() + "/"
                    + GlobalDefine.PHOTO_FILE);
            File[] files = f.listFiles();
            int a = 0;
            if (files != null)
                a = files.length;
            File ff = new File(Environment.getExternalStorageDirectory() + "/"
                    + GlobalDefine.PHOTO_FILE + a + ".tmp");
            Log.i(TAG, "ff:" + ff.exists());
            if (ff.exists()) {
                try {
                    uri = Uri.fromFile(ff);
                    Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "uri:" + uri);
            if (uri != null) {
                // Stores a plain file path, while readCropImage stores the full URI string.
                chooseList.add(uri.getPath());
                returnLocalImages();
            }
        }
    }

    /**
     * Returns RESULT_OK with the list when anything is chosen and RESULT_CANCELED otherwise, then
     * finishes.
     */
    private void returnLocalImages() {
        if (!chooseList.isEmpty()) {
            Intent data = new Intent();
            data.putStringArrayListExtra("image_path_array", chooseList);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }
}
