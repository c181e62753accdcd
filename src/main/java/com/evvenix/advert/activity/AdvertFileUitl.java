/*
 * Manages advert picture files on disk and a SharedPreferences map from picture URL to local path.
 * FileDownloadTask fetches each URL on a background thread into a file named by the URL's SHA
 * value and records the mapping. Only when every picture is present does it hand the advert JSON
 * to AdvertCacheUitl.saveData. getAdvertPic and getLocalAdvertUri resolve a URL back to its file,
 * and clearAdvertPicData removes both the file and the mapping.
 */
package com.evvenix.advert.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertFileUitl {

    /**
     * Name of the preferences file that holds the map from URL to path.
     */
    public static final String ADVERT_PATH_TAG = "advert_pic";

    public static final String ADVERT_PATH = GlobalDefine.APP_PATH + "advert/pic/";
    private static Context mContext = AppEngine.getInstance().getApp();

    /**
     * 获取本地缓存的广告图片
     */

    public static String getAdvertPic(String url) {

        // An unmapped URL gives an empty path, which fails the exists check, so the result is an
        // empty string, not null.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ADVERT_PATH_TAG, Context.MODE_PRIVATE);

        String mData = mSharedPreferences.getString(url, "");

        File file = new File(mData);

        if (file == null || !file.exists() || !file.canRead()) {

            return "";

        }

        return mData;
    }

    public static void clearAdvertPicData(String url) {

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ADVERT_PATH_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        String mData = mSharedPreferences.getString(url, "");
        File file = new File(mData);

        if (file != null && file.exists() && file.canRead()) {

            file.delete();

        }
        // The mapping is blanked even when no file was found to delete.
        mEditor.putString(url, "");
        mEditor.apply();
    }

    /**
     * 获取本地
     */
    @Nullable
    public static String getLocalAdvertUri(String imageUrl) {
        if (imageUrl != null && imageUrl.startsWith("file://")) {
            LogTool.e("This url is already starts with local path!");
        } else {
            String path = getAdvertPic(imageUrl);
            if (!TextUtils.isEmpty(path)) {
                imageUrl = "file://" + path;
            } else {
                imageUrl = null;
            }
        }
        return imageUrl;
    }


    public static void FileDownloadTask(final List<String> urlList, final String alias, final String dataJson, final String sha1) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {


            }

            @Override
            protected Boolean doInBackground(Void... params) {

                int count = 0;
                Map<String, String> stateMap = new HashMap<String, String>();

                for (String picUrl : urlList) {

                    String picPath = getAdvertPic(picUrl);

                    File file = new File(picPath);

                    // Pictures already mapped to a readable file count toward success without
                    // being fetched again.
                    if (file != null && file.exists()) {
                        stateMap.put(count + "", picUrl);
                        count++;
                        continue;
                    }

                    String currentPath = ADVERT_PATH + AdvertManager.getSHA(picUrl);
                    file = new File(currentPath);
                    boolean result = NetworkUtils.GetFileFromNet(picUrl, file);

                    // A download counts only if the file decodes as a bitmap; a failed or
                    // undecodable download is neither counted nor mapped.
                    if (result && isValidPic(currentPath)) {
                        stateMap.put(count + "", picUrl);
                        count++;

                        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ADVERT_PATH_TAG, Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                        mEditor.putString(picUrl, currentPath);
                        mEditor.apply();


                    }
                }

                // Example: three URLs with two stored gives 2 of 3, so nothing is cached; an empty
                // list gives 0 of 0 and is saved.
                return count == urlList.size() ? true : false;
            }

            @Override
            protected void onPostExecute(Boolean mState) {

                // onPostExecute runs on the main thread, which gives the Handler inside saveData a
                // looper.
                if (mState) {

                    AdvertCacheUitl.saveData(alias, dataJson, sha1);

                }

            }

        }.execute();

    }

    /**
     * Decodes the whole file; a null bitmap or running out of memory both count as invalid.
     */
    public static boolean isValidPic(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError error) {
        }

        return bitmap != null ? true : false;
    }

}
