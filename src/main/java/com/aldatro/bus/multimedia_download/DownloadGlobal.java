/*
 * Holds the download module's shared settings: media type codes, per-type cache folder paths,
 * Intent extra keys, pause reason codes, and an image loading listener. The folder paths are
 * static fields that stay null until init fills them, so init must run before getMediaCachedDir or
 * any use of those fields. The listener keeps two view tags in step: one records whether the image
 * has finished loading, and the other holds a scale type to apply once it has.
 */
package com.aldatro.bus.multimedia_download;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;

import java.io.File;

public class DownloadGlobal {

    public static final int MEDIA_TYPE_GAME = 0;
    public static final int MEDIA_TYPE_BOOK = 1;
    public static final int MEDIA_TYPE_ANIM = 2;
    public static final int MEDIA_TYPE_SONG = 3;

    /**
     * All four paths are null before init and, once set, end in "/", so a file name can be
     * appended directly.
     */
    public static String MEDIA_DOWNLOAD_ROOT_DIR = null;
    public static String MEDIA_DOWNLOAD_BOOK_DIR = null;
    public static String MEDIA_DOWNLOAD_ANIM_DIR = null;
    public static String MEDIA_DOWNLOAD_SONG_DIR = null;
    public static final String M3U8_VIDEO_INDEX_FILE_SUFFIX = ".m3u8";
    public static final String MUTIL_VIDEO_INDEX_FILE_NAME = "index.concat";

    public static final String EXTRA_ALBUM_INFO = "album_info";
    public static final String EXTRA_BOOK_LIST = "book_list";
    public static final String EXTRA_ANIM_LIST = "anim_list";
    public static final String EXTRA_SONG_LIST = "song_list";
    public static final String EXTRA_MEDIA_TYPE = "media_type";

    public static final int PAUSE_REASON_UNKNOWN = 0;
    public static final int PAUSE_REASON_MANUAL = 1;
    public static final int PAUSE_REASON_WIFI_DISCONNECT = 2;

    /**
     * Uses the external cache folder, falling back to the internal cache when getExternalCacheDir
     * returns null, for example when external storage is unavailable.
     */
    public static void init(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // For example, a cache folder of "/x/cache" gives a root of "/x/cache/download/" and a
        // book folder of "/x/cache/download/book/".
        MEDIA_DOWNLOAD_ROOT_DIR = cacheDir.getPath() + "/download/";
        MEDIA_DOWNLOAD_BOOK_DIR = MEDIA_DOWNLOAD_ROOT_DIR + "book/";
        MEDIA_DOWNLOAD_ANIM_DIR = MEDIA_DOWNLOAD_ROOT_DIR + "anim/";
        MEDIA_DOWNLOAD_SONG_DIR = MEDIA_DOWNLOAD_ROOT_DIR + "song/";

        // Only the root folder is created here, and any exception from creating it is swallowed,
        // so init never fails on that step.
        try {
            File folder = new File(MEDIA_DOWNLOAD_ROOT_DIR);
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * MEDIA_TYPE_GAME and any unknown code return null, as does every type when init has not run.
     */
    public static String getMediaCachedDir(final int mediaType) {
        String dir = null;
        if (mediaType == MEDIA_TYPE_BOOK) {
            dir = MEDIA_DOWNLOAD_BOOK_DIR;
        } else if (mediaType == MEDIA_TYPE_SONG) {
            dir = MEDIA_DOWNLOAD_SONG_DIR;
        } else if (mediaType == MEDIA_TYPE_ANIM) {
            dir = MEDIA_DOWNLOAD_ANIM_DIR;
        }
        return dir;
    }

    public static ImageLoadingListener getImageLoadingListenerForEmtpy() {
        return new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view != null) {
                    // Marks the view as not loaded when loading starts, so a reused view does not
                    // keep the flag from its previous image.
                    view.setTag(R.id.tag_image_loaded, false);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, true);
                    // Removes any background drawable once the bitmap arrives; the failure and
                    // cancel callbacks leave the view unchanged.
                    view.setBackgroundDrawable(null);
                    Object scaleObj = view.getTag(R.id.tag_image_scale_type);
                    // The tag must hold an ImageView.ScaleType, because the cast below would
                    // otherwise throw; views that are not ImageViews, or have no tag, keep their
                    // current scale type.
                    if (scaleObj != null && view instanceof ImageView) {
                        ((ImageView) view).setScaleType((ImageView.ScaleType) scaleObj);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }
}
