/*
 * An Android screen for picking device images from a grid. It keeps a list of chosen entries,
 * seeded from the "urls" extra, and returns that list under "image_path_array". onCreate reads the
 * limit, album index and mode from the intent, loads images through AlbumHelper, then builds an
 * ImageGridAdapter that shares chooseList and mHandler. The handler turns message codes into a
 * limit toast, a count update or a camera launch. Camera, crop, back key and the finish button
 * each end the screen with a result, and a REQUEST_CODE_PIC_LIST result reloads the grid for
 * another album.
 */
package com.evvenix.support.lib.album;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {

    public static final String TAG = PhotoChooseActivity.class.getSimpleName();

    public static final String TYPE = "send";// 发送图片
    public static final String EXTRA_MAX_PIC = "max_pic";
    public static final int REQUEST_CODE_PIC_LIST = 19999;
    /**
     * Default selection limit used when the launching intent carries no max_pic extra.
     */
    public static final int MAX_PIC_COMMENT = 3; // 跟评最多图片数
    public static final int MAX_PIC_FEEDS = 9; // 动态最多图片数

    /**
     * Placeholder entry that may appear in chooseList; the displayed counts subtract entries equal
     * to it.
     */
    public static String MORE_SIGN = "$";
    private int mMaxPic = MAX_PIC_COMMENT;

    public static final int REQUEST_CODE_TAKE_PHOTO = 201;

    // 显示数量
    private TextView countView;
    private TextView finishView;
    // 显示图片grid的adapter
    private ImageGridAdapter adapter;
    private GridView gridView;
    // 相册辅助类
    private AlbumHelper helper;
    private List<ImageBucket> bucketList;
    private List<ImageItem> imageList;
    // 保存图片url
    private ArrayList<String> chooseList = new ArrayList<String>();
    /**
     * Index into the bucket list of the album to show; -1 means all images.
     */
    private int mPos = -1;

    /**
     * Read from the boolean "from" extra; it changes back-key handling, the adapter's last
     * argument and the minimum enforced by the finish button.
     */
    private boolean fromTask;

    /**
     * helper.init must run before initData queries AlbumHelper. initData must run before initView,
     * which reads imageList and builds the counts from chooseList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_photo_choose);

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        setActionBar();
        mActionBar.setTitle(getString(R.string.album));

        if (getIntent() != null) {
            mMaxPic = getIntent().getIntExtra(EXTRA_MAX_PIC, MAX_PIC_COMMENT); // 获取最多可选图片数
            mPos = getIntent().getIntExtra("pos", -1);
            fromTask = getIntent().getBooleanExtra("from", false);
            ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
            if (urls != null) {
                chooseList.addAll(urls);
            }
        }

        // 取得相册列表
        initData();

        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu_cancel, menu);
        return true;
    }

    /**
     * Home opens the album page through TopicHelper with request code 1001 and leaves this screen
     * open. Cancel logs an event and finishes with RESULT_CANCELED and no data.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            AppEngine.getInstance().getTopicHelper().gotoPage(this, TopicHelper.INTERNAL_PAGE_ALBUM,
                    null, 1001);
        } else if (itemId == R.id.menu_cancel) {
            // 取消
            MtaAgent.onEvent(PhotoChooseActivity.this, "c_zybtj_post_send_pic_cancel");

            // 不进行任何操作，直接返回
            setResult(RESULT_CANCELED);
            finish();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromTask) {
                    return super.onKeyDown(keyCode, event);
                }
                // Outside task mode, back returns the current list with RESULT_OK even when it is
                // empty, and without the isFinish extra that returnLocalImages adds.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("image_path_array", chooseList);
                setResult(RESULT_OK, intent);
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the buckets on every call. A non -1 mPos must be a valid index into bucketList; -1
     * takes every image from AlbumHelper instead.
     */
    private void initData() {
        bucketList = helper.getImagesBucketList(false);
        if (mPos != -1) {
            imageList = bucketList.get(mPos).imageList;
        } else
            imageList = helper.getAllImages(true);

    }

    /**
     * 删除图片缓存文件
     */
    public static void deleteCacheFile() {
        // 获取SD卡的目录
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        // Removes only the files directly inside MyFolder/Images on external storage and ignores
        // each delete result. A subdirectory that still holds files is not removed.
        if (dir.exists()) {
            File[] file = dir.listFiles();
            if (file != null && file.length != 0) {
                for (File f : file) {
                    f.delete();
                }
            }
        }
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        // An empty image list still gets an adapter and grid; it only adds a notice.
        if (imageList.size() == 0) {
            ToastUtil.showToast(getCurrentActivity(), "暂无媒体文件");
        }
        // The adapter's last argument is true only when all images are shown (mPos == -1) and task
        // mode is off.
        if (mPos == -1 && !fromTask) {
            adapter = new ImageGridAdapter(PhotoChooseActivity.this, imageList, mHandler, chooseList,
                    mMaxPic, true);
        } else {
            adapter = new ImageGridAdapter(PhotoChooseActivity.this, imageList, mHandler, chooseList,
                    mMaxPic, false);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        countView = (TextView) findViewById(R.id.photo_count);
        // Placeholders are not counted: with chooseList ["a", "b", "$"] and mMaxPic 3 the label
        // reads "2/3".
        int count = chooseList.size();
        for (String url : chooseList) {
            if (url.equals(MORE_SIGN)) {
                count--;
            }
        }
        countView.setText(count + "/" + mMaxPic);

        finishView = (TextView) findViewById(R.id.photo_finish);

        // The finish label switches to the send text only when the intent's "type" extra equals
        // TYPE.
        if (getIntent() != null && TYPE.equals(getIntent().getStringExtra("type"))) {
            finishView.setText(getResources().getString(R.string.send_text));
        }
        finishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In task mode finishing needs at least mMaxPic entries. With mMaxPic 3 and two
                // entries a toast asks for three; otherwise returnLocalImages ends the screen.
                MtaAgent.onEvent(PhotoChooseActivity.this, "c_zybtj_post_send_pic_finish");

                // 完成
                if (fromTask && mMaxPic > chooseList.size()) {
                    ToastUtil.showToast(PhotoChooseActivity.this, "至少需要选择" + mMaxPic + "张才能上传");
                } else {
                    returnLocalImages();
                }
            }
        });
    }

    /**
     * Names the capture file from the directory's current file count plus one. With 3 files
     * present the camera writes to GlobalDefine.PHOTO_FILE + "4.tmp". dispatchTakePhoto later
     * rebuilds this name from the new count, so the capture must add exactly one file for the
     * names to match.
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            int cameraCount = 0;
            // Without mounted external storage no camera intent is sent and only a toast appears.
            // Any exception while preparing or launching also ends in a toast.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File ff = new File(GlobalDefine.PHOTO_FILE);
                if (!ff.exists()) {
                    ff.mkdirs();
                }
                File[] files = ff.listFiles();
                if (files != null) {
                    cameraCount = files.length;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(GlobalDefine.PHOTO_FILE + (cameraCount + 1)
                                + ".tmp")));
                ActivityUtils.next(getCurrentActivity(), intent,
                        REQUEST_CODE_TAKE_PHOTO);
            } else {
                ToastUtil.showToast(PhotoChooseActivity.this, "无法保存照片，请检查SD卡是否挂载");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(PhotoChooseActivity.this, "无法启动相机");
        }
    }

    /**
     * Handles request code 102. It adds the crop_image_uri extra as a URI string when present and
     * non-empty, then returns the selection. A null intent leaves the screen open.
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

    // 处理Uri类型的图片
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
            bfoOptions.inSampleSize = 4;
            AssetFileDescriptor fileDescriptor = this.getContentResolver()
                    .openAssetFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null,
                    bfoOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only RESULT_OK answers are routed by request code. A result code equal to
     * REQUEST_CODE_PIC_LIST switches to the album in its "pos" extra by rebuilding data and views;
     * with no intent it cancels and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {

                // 拍照完成
                dispatchTakePhoto();
            } else if (requestCode == 102) {
                // 裁剪图片回来
                readCropImage(data);
            }
        } else if (resultCode == REQUEST_CODE_PIC_LIST) {
            if (data != null) {
                mPos = data.getIntExtra("pos", -1);
                initData();
                initView();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * The file name is derived again instead of stored: if takePhoto saw 3 files and wrote
     * "4.tmp", the directory now holds 4 and gives the same name. Only if that file exists is its
     * path added and the selection returned; otherwise the screen stays open.
     */
    private void dispatchTakePhoto() {
        Log.i(TAG, "dispatchTakePhoto");

        int cameraCount = 0;

        File ff = new File(GlobalDefine.PHOTO_FILE);
        File[] files = ff.listFiles();
        if (files != null) {
            cameraCount = files.length;
        }

        File file = new File(GlobalDefine.PHOTO_FILE + cameraCount + ".tmp");
        Log.i(TAG, "ff:" + file.exists());
        Uri uri = null;
        if (file.exists()) {
            try {
                uri = Uri.fromFile(file);
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "uri:" + uri);

        if (uri != null) {
            chooseList.add(uri.getPath());
            returnLocalImages();
        }
    }

    // 将选中的图片进行返回
    private void returnLocalImages() {
        // A non-empty list is returned with RESULT_OK and isFinish true, and an empty list
        // cancels. The activity finishes in both cases.
        if (!chooseList.isEmpty()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_path_array", chooseList);
            intent.putExtra("isFinish",true);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    /**
     * Passed to the grid adapter. Code 0 shows the limit toast, code 1 shows the count carried in
     * arg1, and code 2 asks for the camera.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast(getApplicationContext(),
                            "最多只能选择" + mMaxPic + "张图片");
                    break;
                case 1:

                    // Example with mMaxPic 3: arg1 2 and chooseList ["a", "$"] shows "1/3". With a
                    // single-entry list, arg1 is shown unchanged even if that entry is the
                    // placeholder.
                    int count = msg.arg1;
                    for (String url : chooseList) {
                        if (url.equals(MORE_SIGN)) {
                            count--;
                        }
                    }
                    // 已选多于一项时，计数去除MORE_SIGN占位
                    if(chooseList.size()>1){
                        countView.setText(count + "/" + mMaxPic);
                    }else{
                        countView.setText(msg.arg1 + "/" + mMaxPic);
                    }

                    break;
                case 2:
                    // The camera check uses the raw list size, placeholders included, and passes
                    // while size <= mMaxPic. With mMaxPic 3, three entries still open the camera
                    // and four give the toast.
                    MtaAgent.onEvent(PhotoChooseActivity.this, "c_zybtj_post_send_pic_foto");

                    // 拍照
                    if (chooseList.size() > mMaxPic) {
                        ToastUtil.showToast(getApplicationContext(),
                                "最多只能选择" + mMaxPic + "张图片");
                    } else {
                        takePhoto();
                    }
                default:
                    break;
            }
        }
    };
}
