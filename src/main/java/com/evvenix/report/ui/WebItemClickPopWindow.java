/*
 * Popup shown when an element in a WebView is long-pressed, built from the WebView.HitTestResult
 * given to the constructor. Only image hits inflate a layout. Its save button dismisses the popup
 * and saves the image on an AsyncTask: http(s) URLs are downloaded, and PNG base64 data URIs are
 * decoded. Files go into the public Pictures folder under the app's directory. The media scanner
 * is then asked to index the file, and the outcome is shown as a toast on the main thread. For any
 * other hit type no view is inflated, and a null content view is set.
 */
package com.evvenix.report.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ImageUtil;
import com.evvenix.report.R;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;

import java.io.File;

public class WebItemClickPopWindow extends PopupWindow {

    /**
     * favorites item被长按
     */
    public static final int FAVORITES_ITEM_POPUPWINDOW = 0;
    /**
     * history item被长按
     */
    public static final int HISTORY_ITEM_POPUPWINDOW = 3;
    /**
     * favorites View被长按
     */
    public static final int FAVORITES_VIEW_POPUPWINDOW = 1;
    /**
     * history View被长按
     */
    public static final int HISTORY_VIEW_POPUPWINDOW = 4;
    /**
     * 图片被长按
     */
    public static final int IMAGE_VIEW_POPUPWINDOW = WebView.HitTestResult.IMAGE_TYPE;
    public static final int ACHOR_VIEW_POPUPWINDOW = 6;
    private LayoutInflater mInflater;
    private View itemLongClickedPopWindowView;
    private Context context;
    private WebView.HitTestResult mHitTestResult;

    public WebItemClickPopWindow(Context context, WebView.HitTestResult result) {
        super(context);
        this.context = context;
        this.mHitTestResult = result;

        // This must run before setContentView, because it is what creates
        // itemLongClickedPopWindowView.
        initTab();

        // The width is fixed at 120dp, converted to pixels for the current screen density; the
        // height wraps the inflated content.
        setWidth(UiUtils.dip2px(context, 120));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(itemLongClickedPopWindowView);
        setOutsideTouchable(true);
        // A focusable popup takes window focus, so it receives key events while it is shown.
        setFocusable(true);

    }

    /**
     * 根据HitTestResult的type类型初始化相应的View
     */
    private void initTab() {

        mInflater = LayoutInflater.from(context);

        // The switch only handles IMAGE_VIEW_POPUPWINDOW, which equals
        // WebView.HitTestResult.IMAGE_TYPE, so it compares directly against the platform's hit
        // type.
        switch (mHitTestResult.getType()) {
            case IMAGE_VIEW_POPUPWINDOW:
                itemLongClickedPopWindowView = mInflater.inflate(R.layout.web_image_long_click, null);
                itemLongClickedPopWindowView.findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed first, so it closes at once while the save
                        // continues in the background.
                        dismiss();

                        saveImage();
                    }
                });
                break;
        }
    }

    private void saveImage() {

        // The work runs in doInBackground, off the main thread, because the URL branch performs a
        // network download, which Android does not allow on the main thread.
        new AsyncTask<Void, Void, Void>() {
            private boolean saveFailed;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String imageData = mHitTestResult.getExtra();
                    // For an image hit, getExtra holds the image source. When it is null or empty,
                    // nothing is written and no broadcast is sent.
                    if (!TextUtils.isEmpty(imageData)) {
                        StringBuilder sb = new StringBuilder();
                        // This builds "<public Pictures dir>/<APP_PATH_NAME>/", with a trailing
                        // separator so that fileName can be appended directly.
                        sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());//Pictures
                        sb.append(File.separator)
                                .append(GlobalDefine.APP_PATH_NAME)
                                .append(File.separator);

                        // The name is the current time in milliseconds plus ".jpg". The same sb
                        // and fileName pair is reused below, so the scan targets exactly the file
                        // just written.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        // Only http(s) URLs and PNG base64 data URIs are written. Any other value
                        // writes nothing and is reported as a failure.
                        if (imageData.startsWith("http://") || imageData.startsWith("https://")) {
                            File file = new File(sb.toString() + fileName);
                            NetworkUtils.GetFileFromNet(imageData, file);
                        } else if (imageData.startsWith("data:image/png;base64")) {
                            Bitmap bitmap = ImageUtil.base64StringToBitmap(imageData);
                            if (bitmap != null) {
                                FileUtils.savePicToSdcard(bitmap, sb.toString(), fileName);
                            }
                        } else {
                            saveFailed = true;
                            return null;
                        }

                        // 最后通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The URI is rebuilt from the same directory and name that were saved, so
                        // that file is the one the media scanner adds to the gallery.
                        Uri uri = Uri.fromFile(new File(sb.toString() + fileName));
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                } catch (Exception ex) {
                    // Any exception from the download, the decode or the file write only sets the
                    // flag; it is reported by the toast in onPostExecute.
                    saveFailed = true;
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread after doInBackground returns, so the
                // failure from the catch is shown here too.
                ToastUtil.showToast(context, saveFailed ? context.getString(R.string.download_failed) : "已保存至手机相册");
            }
        }.execute();
    }
}
