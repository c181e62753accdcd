/*
 * Routes navigation requests from integer page ids to activity classes that are registered at
 * runtime. Internal and external pages live in separate maps because the two id sets reuse the
 * same numbers; for example, 0 is both INTERNAL_PAGE_TOPIC_DETAIL and EXTERNAL_PAGE_LOGIN. init
 * fills the maps, and the gotoPage and gotoExternalPage methods look up a class and hand it, with
 * the arguments, to ActivityUtils. updateNewsDetailActivityByHardwareEnable can replace the news
 * detail entry afterwards. An id with no registered class is ignored without any error.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.utils.ActivityUtils;

import java.util.HashMap;

/**
 * 页面跳转的辅助类。
 **/
public class TopicHelper {


    /**
     * These are the keys for mExternalClasses, passed as EVENT_TAG to the gotoExternalPage
     * methods.
     */
    public static final int EXTERNAL_PAGE_LOGIN = 0;
    public static final int EXTERNAL_PAGE_USERHOME = 1;
    public static final int EXTERNAL_PAGE_WEBPLAY = 2;
    public static final int EXTERNAL_PAGE_GAMEBIND = 3;
    public static final int EXTERNAL_PAGE_VIDEO_LIVE = 4;
    public static final int EXTERNAL_PAGE_ANCHOR = 5;
    public static final int EXTERNAL_PAGE_MATCH_DETAIL = 6;
    public static final int EXTERNAL_PAGE_IMAGE_PAGER = 7;
    public static final int EXTERNAL_PAGE_ROOM_DETAIL = 8;
    public static final int EXTERNAL_PAGE_ROOMS_LIST = 9;
    public static final int EXTERNAL_PAGE_WALLET = 10;
    public static final int EXTERNAL_PAGE_USERACCOUNT = 11;
    public static final int EXTERNAL_PAGE_GOODSDETAIL = 12;
    public static final int EXTERNAL_PAGE_DISCOVER_SHOP = 13;
    public static final int EXTERNAL_PAGE_FEEDBACK = 14;
    public static final int EXTERNAL_PAGE_LUCKY_RECORD = 15;
    public static final int EXTERNAL_PAGE_DIAMOD_RECHARGE = 16;
    public static final int EXTERNAL_PAGE_GOLD_RECHARGE = 17;
    public static final int EXTERNAL_PAGE_VIDEO_RECORD = 18;
    public static final int EXTERNAL_PAGE_PHOTO_CHOICE = 19;
    public static final int EXTERNAL_SETTING = 20;//设置
    public static final int EXTERNAL_LOGIN_HOME = 21; //登录后的主界面
    public static final int EXTERNAL_PAGE_ABILITY_TEST = 22; //能力测试
    public static final int EXTERNAL_PAGE_MY_BABIES = 23; //我的宝宝
    public static final int EXTERNAL_PAGE_BABY_INFO_EDIT = 24; //宝宝档案编辑
    public static final int EXTERNAL_PAGE_DOWNLOAD_MANAGER = 25; //下载管理
    public static final int EXTERNAL_PAGE_VIDEO_PLAYER_LOCAL = 26; //本地视频播放
    public static final int EXTERNAL_PAGE_BOOK_ALBUM = 27; //图书专辑
    public static final int EXTERNAL_PAGE_VIDEO_ALBUM = 28; //视频专辑
    public static final int EXTERNAL_PAGE_SONG_ALBUM = 29; //歌曲专辑
    public static final int EXTERNAL_PAGE_TASK_DETAIL = 30;//任务详细页面
    /**
     * These are the keys for mInternalClasses; their values overlap the external ids, so they have
     * no meaning in the other map.
     */
    public static final int INTERNAL_PAGE_TOPIC_DETAIL = 0;
    public static final int INTERNAL_PAGE_USER_TOPIC = 1;
    public static final int INTERNAL_PAGE_USER_COMMNET = 2;
    public static final int INTERNAL_PAGE_NEWS_DETAIL = 3;
    public static final int INTERNAL_PAGE_USER_FANS = 4;
    public static final int INTERNAL_PAGE_USER_EDITE = 5;
    public static final int INTERNAL_PAGE_TOPIC_FILTER = 6;
    public static final int INTERNAL_PAGE_BLACK_LIST = 8;
    public static final int INTERNAL_PAGE_MAIN = 9;
    public static final int INTERNAL_PAGE_ALBUM_DETAIL = 10;
    public static final int INTERNAL_PAGE_ALBUM = 11;
    public static final int INTERNAL_PAGE_NEWS_COMMENTS_ACTIVITY = 12;
    public static final int INTERNAL_PAGE_CHAT_NEW = 13;
    public static final int INTERNAL_PAGE_SETTTING = 14;
    public static final int INTERNAL_PAGE_VIDEO_DETAIL = 15;
    public static final int INTERNAL_PAGE_MY_FAV = 16;
    public static final int INTERNAL_PAGE_MY_COMMENT = 17;
    public static final int INTERNAL_PAGE_SECOND_COMMENT_LIST = 19;//二级评论列表
    public static final int INTERNAL_PAGE_SEARCH = 18;//搜索


    /**
     * Both maps start empty, so every goto call does nothing until init registers classes.
     */
    private HashMap<Integer, Class> mInternalClasses = new HashMap<Integer, Class>();
    private HashMap<Integer, Class> mExternalClasses = new HashMap<Integer, Class>();

    public void init(HashMap<Integer, Class> intCls, HashMap<Integer, Class> extCls) {
        // putAll copies the entries, so later changes to the caller's maps do not affect routing;
        // calling init again adds and overwrites entries rather than clearing the old ones.
        mInternalClasses.putAll(intCls);
        mExternalClasses.putAll(extCls);
    }

    public void gotoPage(Activity activity, int EVENT_TAG, Bundle args) {
        // The int is autoboxed to an Integer key; an unregistered id yields null, and the request
        // is dropped without an error.
        Class c = mInternalClasses.get(EVENT_TAG);
        if (c != null) {
            ActivityUtils.next(activity, c, args);
        }
    }

    /**
     * requestCode is passed through so that the calling activity can receive a result from the
     * page.
     */
    public void gotoPage(Activity activity, int EVENT_TAG, Bundle args, int requestCode) {
        Class c = mInternalClasses.get(EVENT_TAG);
        if (c != null) {
            ActivityUtils.next(activity, c, args, requestCode);
        }
    }

    public void gotoExternalPage(Activity activity, int EVENT_TAG, Bundle args) {
        Class c = mExternalClasses.get(EVENT_TAG);
        if (c != null) {
            ActivityUtils.next(activity, c, args);
        }
    }

    /**
     * The lookup is the same as in gotoExternalPage, but the page is launched through
     * ActivityUtils.nextFlagClearTop.
     */
    public void gotoExternalPageFlagClearTop(Activity activity, int EVENT_TAG, Bundle args) {
        Class c = mExternalClasses.get(EVENT_TAG);
        if (c != null) {
            ActivityUtils.nextFlagClearTop(activity, c, args);
        }
    }

    /**
     * This is the result-returning counterpart of gotoExternalPage; it differs from the
     * four-argument gotoPage only in which map it reads.
     */
    public void gotoExternalPageForResult(Activity activity, int EVENT_TAG, Bundle args, int requestCode) {
        Class c = mExternalClasses.get(EVENT_TAG);
        if (c != null) {
            ActivityUtils.next(activity, c, args, requestCode);
        }
    }

    public void updateNewsDetailActivityByHardwareEnable(boolean hardwareEnable) {
        try {
            // Both classes are loaded by name, and if either cannot be found, the exception is
            // swallowed and the existing INTERNAL_PAGE_NEWS_DETAIL entry stays unchanged; for
            // example, with hardwareEnable false the entry becomes NewsDetailSoftWareActivity.
            Class hardwareActivity = Class.forName("com.evvenix.module.sns.news.NewsDetailActivity");
            Class softwareActivity = Class.forName("com.evvenix.module.sns.news.NewsDetailSoftWareActivity");
            mInternalClasses.put(INTERNAL_PAGE_NEWS_DETAIL, hardwareEnable ? hardwareActivity : softwareActivity);
        } catch (Exception e) {

        }
    }

    /**
     * This returns the live map rather than a copy, so callers that modify it change where
     * gotoPage and getInternalPage send the user.
     */
    public HashMap<Integer, Class> getmInternalClasses() {
        return mInternalClasses;
    }

    public void loginIM() {
    }

    public void forceLoginIM() {
    }

    public void logoutIM() {

    }

    /**
     * This returns null for an id that has no registered class.
     */
    public Class getInternalPage(int id) {
        return mInternalClasses.get(id);
    }

    public Class getExternalPage(int id) {
        return mExternalClasses.get(id);
    }

}
