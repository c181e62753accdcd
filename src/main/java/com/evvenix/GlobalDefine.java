/*
 * Holds app-wide constants and shared mutable settings: numeric limits, intent and config keys,
 * cache directory paths, and image-loader display options. Most DisplayImageOptions are built
 * eagerly at class initialization, while three are built on the first call to their getter from a
 * Context and then reused. Path fields are concatenated once, in declaration order, from the value
 * APP_PATH has at that moment. Two listener factories return a fresh ImageLoadingListener per call
 * that records load state on the view under the tag_image_loaded tag.
 */
package com.evvenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.baseTools.R;
import com.evvenix.glide.wrapper.core.DisplayImageOptions;
import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.display.RoundedBitmapDisplayer;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;
import com.evvenix.utils.UiUtils;

/**
 * 常量
 */
public class GlobalDefine {
    /**
     * 文件加载单次读取最大量: 1024
     */
    public static final int THREAD_DOWNLOAD_BUFFER_SIZE = 1024;
    /**
     * Sex codes stored as ints: 2 for female and 1 for male.
     */
    public static final int FEMALE = 2;
    public static final int MALE = 1;
    public static final String USER_VER_SEX = "100";
    public static final int TOPIC_IMAGE_MAX_HEIGHT = 1080;
    public static final String TIPS_CLICK_ACTION = "click_tips";
    public static final String PUSH_TYPE_GET_REWARD = "151";
    public static final String PUSH_TYPE_SEND_REWARD = "152";
    public static final String PUSH_TYPE_VIDEO_LIVE = "3";
    public static final String ACTIVITY_START_FROM_PARAM = "start_from";
    public static final String ACTIVITY_START_FROM_GETUI = "GetuiReceiver";
    public static final String START_MAIN_ACTIVITY_CLOSE_ADVERT = "close_advert";
    public static final String ACTIVITY_START_IS_TIPS = "is_tips";
    public static final int MID_IMAGE_WIDTH = 200;
    public static final int BIG_IMAGE_WIDTH = 320;
    public static final int UPLOAD_IMAGE_MAX_WIDTH = 560;
    public static final int UPLOAD_IMAGE_MAX_HEIGHT = 2400;
    public static final int ZOOMABLE_IMAGE_SIZE = 0;
    public static final int INPUT_SMILE_COUNT = 8;
    public static final int EMOJI_PAGE_NUM = 20;
    /**
     * Built the same way as avatarImageOption below: caches on disk and in memory, and shows
     * global_avatar while loading, on failure and for an empty URI.
     */
    public static final DisplayImageOptions noLoadingImageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.global_avatar)
            .showImageOnLoading(R.drawable.global_avatar).showImageForEmptyUri(R.drawable.global_avatar).build();
    public static final DisplayImageOptions avatarImageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.global_avatar)
            .showImageOnLoading(R.drawable.global_avatar).showImageForEmptyUri(R.drawable.global_avatar).build();
    public static final DisplayImageOptions gameIconImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageOnFail(R.drawable.max_global_game_default_failed)
            .showImageOnLoading(R.drawable.max_global_game_default_failed)
            .showImageForEmptyUri(R.drawable.max_global_game_default_failed).build();
    /**
     * Only turns on disk and memory caching and sets no placeholder images; emptyOption,
     * roleImageOption and gloablImageWhiteOption below are built with the same two settings.
     */
    public static final DisplayImageOptions topicImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).build();
    public static final DisplayImageOptions largePlaceHolderOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.img_placeholder_large)
            .showImageOnLoading(R.drawable.img_placeholder_large)
            .showImageForEmptyUri(R.drawable.img_placeholder_large).build();
    public static final DisplayImageOptions smallPlaceHolderOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.img_placeholder_small)
            .showImageOnLoading(R.drawable.img_placeholder_small)
            .showImageForEmptyUri(R.drawable.img_placeholder_small).build();
    public static final DisplayImageOptions emptyOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).build();
    /**
     * Unlike most options here, cacheInMemory is set last in the chain; the result still has both
     * caches and bg_video_loading_d for the loading, failure and empty-URI cases.
     */
    public static final DisplayImageOptions matchOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .showImageOnFail(R.drawable.bg_video_loading_d).showImageOnLoading(R.drawable.bg_video_loading_d)
            .showImageForEmptyUri(R.drawable.bg_video_loading_d).cacheInMemory(true).build();
    public static final DisplayImageOptions roleImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).build();
    public static final DisplayImageOptions gloablImageWhiteOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).build();
    public static final DisplayImageOptions gloablVideoOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageOnFail(R.drawable.bg_video_defalut_d)
            .showImageForEmptyUri(R.drawable.bg_video_defalut_d).showImageOnLoading(R.drawable.bg_video_defalut_d)
            .build();
    public static final DisplayImageOptions squareimageOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageOnFail(R.drawable.small_global_default_failed)
            .showImageOnLoading(R.drawable.small_global_default_failed)
            .showImageForEmptyUri(R.drawable.small_global_default_failed).build();
    /**
     * Sets the failure and empty-URI image but no loading image, which is the one difference from
     * squareimageOption.
     */
    public static final DisplayImageOptions IgnoreLoadingOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageOnFail(R.drawable.small_global_default_failed)
            .showImageForEmptyUri(R.drawable.small_global_default_failed).build();
    /**
     * These fields are not final, so any code can reassign them at runtime; APP_PATH starts as an
     * empty string.
     */
    public static int APP_VERSION_CODE = 1;
    public static boolean MOCK_MODE = false;
    public static String APP_PATH_NAME = "";
    public static String APP_PATH = "";
    public static String APP_NAME = "";
    public static String USER_AGENT_STRING = "evvenix supportYYBSdk 2016";
    public static String USER_AGENT_STRING_BUS = "evvenix supportYYBSdk 2016";
    /**
     * Evaluated once during class initialization with the APP_PATH value at that time, so
     * IMAGE_DIR starts as "image/" and VERSION_IMAGE_DIR as "image/version/". Assigning APP_PATH
     * later does not recompute these paths; each must be reassigned itself.
     */
    public static String IMAGE_DIR = APP_PATH + "image/";
    public static String VERSION_IMAGE_DIR = IMAGE_DIR + "version/";
    public static String JSON_DIR = APP_PATH + "json/";
    public static String CACHE_DIR = APP_PATH + "cache/";
    public static String PLAY_INDEX_DIR = APP_PATH + "index/";
    public static String VIDEO_DOWNLOAD_INDEX_DIR = APP_PATH + "Video/";
    public static String PLUG_INDEX_DIR = APP_PATH + "plugs/";
    public static String PLUG_BAK_INDEX_DIR = APP_PATH + "plug_bak/";
    public static String PATCH_DIR = APP_PATH + "patch/";
    public static String RN_BUNDLE_DIR = APP_PATH + "rn/";
    public static String TMP_DIR = APP_PATH + ".temp/";
    public static String AUDIO_DIR = APP_PATH + "audio/";
    public static String TALENT_DIR = APP_PATH + "talent/";
    /**
     * These three have no initializer and stay null until something assigns them.
     */
    public static String DATA_DIR_ROM;
    public static String DB_DIR;
    public static String VIDEO_DIR;
    public static String DOWNLOAD_DIR = APP_PATH + "download/";
    /**
     * Built from CACHE_DIR, so it starts as "cache/photo.tmp"; PHOTO_FILE is assembled from the
     * same pieces as CACHE_DIR and starts with the same value, "cache/".
     */
    public static String PHOTO_FILE_TMP = CACHE_DIR + "photo.tmp";
    public static String PHOTO_FILE = APP_PATH + "cache/";
    public static String TOPIC_TIP_CACHE_KEY = "TOPIC_TIP_CACHE_KEY";
    public static boolean isNoRelease = false;
    public static boolean isScreen = false;
    /**
     * Null until the matching getter below builds them on first use.
     */
    public static DisplayImageOptions recommendImageOption = null;
    public static DisplayImageOptions feedbackImageOption = null;
    public static DisplayImageOptions gameImageOption = null;
    public static boolean S_FOCUS_CHANGED = false;
    public static String DOWNLOAD_PATH = "DOWNLOAD_PATH";
    public static String downloadingSourceUrl;
    public static String EMOJI_GENERAL_PATH = "emoji/";
    public static String EMOJI_GENERAL_JSON_NAME = "/faces.json";
    public static String EMOJI_SP_PATH = "emoji/sp/emoji";
    public static final String VIEWTEMPLET = "VIEWTEMPLET";
    public static final String VIEWTEMPLET_API = "VIEWTEMPLET_API";
    public static final String VIEWTEMPLET_FLAG = "VIEWTEMPLET_FLAG";
    /**
     * A package-style prefix ending in a dot, so a class simple name can be appended to it
     * directly.
     */
    public static final String VIEWTEMPLET_PATH = "com.evvenix.viewtemplet.ui.activity.";
    public static final String VIEWTEMPLET_PARAM_ID = "VIEWTEMPLET_PARAM_ID";
    public static final String VIEWTEMPLET_PARAM_PIC = "VIEWTEMPLET_PARAM_PIC";
    public static final String VIEWTEMPLET_PARAM_TITLE = "VIEWTEMPLET_PARAM_TITLE";
    public static final String VIEWTEMPLET_PARAM_WEBURL = "VIEWTEMPLET_PARAM_WEBURL";
    public static final String VIEWTEMPLET_PARAM_VIEWTEMPLETNAME = "VIEWTEMPLET_PARAM_VIEWTEMPLETNAME";
    public static final String VIEWTEMPLET_PLUG_ID = "VIEWTEMPLET_PLUG_ID";
    public static final String VIEWTEMPLET_VIEW_TEMPLET_NAME = "VIEWTEMPLET_VIEW_TEMPLET_NAME";
    public static final String VIEWTEMPLET_ITEM_VIEW = "VIEWTEMPLET_ITEM_VIEW";
    /**
     * Readers of this key must use the stored string VIEWTEMPLET_NATVIE_VIEW, which is spelled
     * differently from the constant name.
     */
    public static final String VIEWTEMPLET_NATIVE_VIEW = "VIEWTEMPLET_NATVIE_VIEW";
    public static final String VIEWTEMPLET_NEXT_TEMPLET = "VIEWTEMPLET_NEXT_TEMPLET";
    public static final String VIEWTEMPLET_LOCAL_DATA_PATH = "VIEWTEMPLET_LOCAL_DATA_PATH";
    public static final String VIEWTEMPLET_DATA_FLAG = "VIEWTEMPLET_DATA_FLAG";
    public static final String VIEWTEMPLET_DATA_LIST = "VIEWTEMPLET_DATA_LIST";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static String CURRENCY_SYSTEM_A_NAME;
    public static String CURRENCY_SYSTEM_B_NAME;
    public static String CURRENCY_SYSTEM_C_NAME;
    /**
     * Defaults to 0 until assigned.
     */
    public static int FACE_SIZE;
    /**
     * Text length limits, kept non-final so they can be changed at runtime.
     */
    public static int MAX_TOPIC_TITLE_COUNT = 30; // 话题标题最大字数
    public static int MAX_FEED_CONTENT_COUNT = 800; // 话题内容最大字数
    public static int MAX_SECOND_COMMENT_COUNT = 140; // 二次评论字数
    public static int MAX_NEWS_COMMENT_COUNT = 300;
    /**
     * Type codes "a", "b" and "c" pair with the CURRENCY_SYSTEM_A/B/C_NAME fields above, which
     * start as null.
     */
    public static final String CURRENCY_SYSTEM_A_TYPE = "a";
    public static final String CURRENCY_SYSTEM_B_TYPE = "b";
    public static final String CURRENCY_SYSTEM_C_TYPE = "c";
    public static final String APP_LOCAL_DATA_VERSION = "APP_LOCAL_DATA_VERSION";
    public static String LEAN_CLOUND_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public static String LEAN_CLOUND_CLIENT_KEY = "YOUR_LEANCLOUD_CLIENT_KEY";
    public static final String USER_TAG = "USER_TAG";
    public static final String TEMPLATE_MOBCLICK = "f_config_template_mobclick";
    public static final String CONFIG_STRATEGY_OFF = "f_ch_strategy_mobgame_off";
    public static final String CONFIG_HIDDEN_SQAURE = "f_hidden_square";
    public static final String CONFIG_AD_GAME_SWITCH = "g_ad_game_switch";
    public static final String CONFIG_GAME_URL = "f_confi_game_url";
    public static final String CONFIG_GAME_NAME = "f_confi_game_name";
    /**
     * Private, so it is read and written only through getGameDes and setGameDes.
     */
    private static String GameDes = "";
    public static String FontGradient = "hide"; // 渐变
    public static String mUserId = "";
    public static String mToken = "";

    /**
     * Builds a caching-only option on the first call and returns that same instance on every later
     * call.
     */
    public static DisplayImageOptions getRecommendImageOption(Context context) {
        if (recommendImageOption == null) {
            recommendImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
        }
        return recommendImageOption;
    }

    /**
     * The corner radius is converted from 2 dp with UiUtils.dip2px using the context of the first
     * call; later calls return the cached option and do not recompute the radius for a different
     * context.
     */
    public static DisplayImageOptions getFeedbackImageOption(Context context) {
        if (feedbackImageOption == null) {
            feedbackImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(context, 2))).build();
        }
        return feedbackImageOption;
    }

    /**
     * Same lazy pattern as getFeedbackImageOption, with a 5 dp corner radius fixed by the first
     * caller's context.
     */
    public static DisplayImageOptions getGameImageOption(Context context) {
        if (gameImageOption == null) {
            gameImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(context, 5))).build();
        }
        return gameImageOption;
    }

    /**
     * Each call returns a new listener. On start it marks the view as not loaded and sets
     * mid_global_default_failed as its background, so that image shows behind the view until the
     * load completes. A failure sets the same background again. Completion marks the view as
     * loaded and clears the background so only the bitmap remains. A null view is ignored in every
     * callback.
     */
    public static ImageLoadingListener getImageLoadingListener() {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View iv) {
                if (iv != null) {
                    iv.setTag(R.id.tag_image_loaded, false);
                    iv.setBackgroundResource(R.drawable.mid_global_default_failed);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View iv, FailReason failReason) {
                if (iv != null) {
                    iv.setBackgroundResource(R.drawable.mid_global_default_failed);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View iv, Bitmap loadedImage) {
                if (iv != null) {
                    iv.setTag(R.id.tag_image_loaded, true);
                    iv.setBackgroundDrawable(null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    /**
     * Same tag handling as getImageLoadingListener, but it sets no background on start or failure,
     * so a failed load leaves the view's background unchanged.
     */
    public static ImageLoadingListener getImageLoadingListenerForEmtpy() {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View iv) {
                if (iv != null) {
                    iv.setTag(R.id.tag_image_loaded, false);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View iv, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View iv, Bitmap loadedImage) {
                if (iv != null) {
                    iv.setTag(R.id.tag_image_loaded, true);
                    iv.setBackgroundDrawable(null);
                    // If a scale type was stored on the view, it is applied only after the image
                    // arrives. The tag must hold an ImageView.ScaleType, or the cast throws
                    // ClassCastException.
                    Object scaleTypeObj = iv.getTag(R.id.tag_image_scale_type);
                    if (scaleTypeObj != null && iv instanceof ImageView)
                        ((ImageView) iv).setScaleType((ImageView.ScaleType) scaleTypeObj);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    public static String getGameDes() {
        return GameDes;
    }

    public static void setGameDes(String gameDes) {
        GameDes = gameDes;
    }

    /**
     * Calling equalsIgnoreCase on the literal means a null APP_NAME returns false instead of
     * throwing; "YYB" and "yyb" both match.
     */
    public static boolean isSelfApp() {
        return "yyb".equalsIgnoreCase(APP_NAME);
    }
}
