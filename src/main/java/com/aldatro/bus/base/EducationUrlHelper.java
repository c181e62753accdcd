/*
 * Names the server API methods for education features (schedules, courses, favourites, evaluation,
 * discover content, user profile, invitations, news and comments) as strings. Many user and
 * discover names are final constants. The rest are non-final statics assigned in the static block,
 * which then registers cache times for three discover methods with ServerApiTimeUtils. Several
 * names share a value with each other or with BusUrlHelper, while some names found in both classes
 * hold different values, so the class a constant is read from matters.
 */
package com.aldatro.bus.base;

import com.evvenix.utils.ServerApiTimeUtils;

import java.util.HashMap;
import java.util.Map;

public class EducationUrlHelper {

    /**
     * This is the same value as BusUrlHelper.METHOD_API.
     */
    public static final String METHOD_API = "api";

    public static String USER_GET_VERIFYCODE;
    public static String USER_SET_EXECUTOR;
    public static String METHOD_SCHEDULE_LIST;
    public static String METHOD_SCHEDULE_INFO;
    public static String METHOD_COURSE_INFO;
    public static String METHOD_COMMON_FAV;
    public static String METHOD_COMMON_FAV_CANCEL;
    public static String METHOD_COMMON_FAV_STATUS;
    public static String METHOD_SCHEDULE_COMPLETE;
    public static String METHOD_SCHEDULE_EFFECT_REPORT;
    public static String METHOD_COURSE_SHARE;
    public static String METHOD_ADD_INTO_PLAN;
    public static String METHOD_REMOVE_PLAN;
    public static String METHOD_ADD_COLLECTION;
    public static String METHOD_CANCEL_COLLECTION;
    public static String METHOD_EVALUATION_RESULT;
    public static String METHOD_EVALUATION_SCHEDULES_REBUILD;
    public static String METHOD_EVAL_REPORT_LIST;
    public static String METHOD_EVAL_All_FIELD_RECORD;
    public static String METHOD_COMMON_SHARE_REPORT;
    public static String METHOD_EVAL_SHARE_TOPIC;

    /**
     * Final String constants like this one are compile-time constants, so reading them does not
     * run the static block. Only first use of a non-final name, or of the class itself, triggers
     * the cache registration.
     */
    public static final String METHOD_PIC_BOOK_LIST = "extension.discover.bookList";
    public static final String METHOD_SONG_ALBUM_INFO = "extension.discover.audioListDetail";
    public static final String METHOD_SONG_ALBUM_LIST = "extension.discover.audioList";
    public static final String METHOD_VIDEO_ALBUM_INFO = "extension.discover.videoListDetail";
    public static final String METHOD_VIDEO_ALBUM_LIST = "extension.discover.videoList";
    public static final String METHOD_BOOKS_ALBUM_DETAIL = "extension.discover.bookListDetail";
    public static String METHOD_PIC_BOOK_DETAIL;

    public static String METHOD_FILTER_TAG;
    public static String METHOD_DISCOVER_INDEX;
    public static final String METHOD_DISCOVER_DAYLIST = "extension.discover.dayList";
    public static String METHOD_SEARCH_HOT_WORDS;
    public static String METHOD_DISCOVER_SEARCH;

    public static final String ALTER_AVATAR = "user.alterAvatar";
    public static final String ALTER_NAME = "user.alterNickname";
    public static final String ALTER_SEX = "user.alterSex";
    public static final String ALTER_RELATION = "user.alterRelation";
    public static final String BIND_USER = "user.bindPhoneChannel";
    public static final String METHOD_EVALUATION_TOPIC_GET = "evaluation.topic.get";
    public static final String BIND_NEW_RELATION = "user.alterAllRelation";
    public static final String CHECK_NICKNAME = "user.checkNickname";
    public static final String CHECK_CODE = "user.checkBindVerifyCode";
    public static final String ALTER_BABY_AVATAR = "user.alterExecutorAvatar";
    public static final String ALTER_BABY_NAME = "user.alterExecutorNickname";
    public static final String ALTER_BABY_BIRTHDAY = "user.alterExecutorBirthday";
    public static final String ALTER_BABY_SEX = "user.alterExecutorSex";
    public static final String GET_USER_UGC_INFO = "user.getExecutors";
    public static final String GET_USER_INFO = "user.getUserInfo";
    /**
     * Both names hold "user.loginByPhone", so checking a code with the phone and logging in call
     * the same server method.
     */
    public static final String CHECK_CODE_WITH_PHONE = "user.loginByPhone";
    public static final String LOGIN_WITH_PHONE = "user.loginByPhone";
    public static final String COMMIT_INVITE_CODE = "invitation.useCode";
    public static final String GET_INVITE_CODE = "invitation.getCode";
    public static final String GET_INVITE_URL = "invitation.getShareUrl";
    /**
     * This differs from BusUrlHelper.THIRD_LOGIN, which is "user.loginwiththird", so the two
     * classes can't be swapped for login.
     */
    public static final String THIRD_LOGIN = "user.loginThird";

    public static final String JOIN_SPACE = "member.join";

    public static final String METHOD_EVALUATION_ENTRANCE = "evaluation.entrance";
    public static final String METHOD_EVALUATION_ENTRANCE_CLOSE = "evaluation.entrance.close";
    public static final String METHOD_EVALUATION_INTRODUCE = "evaluation.orientation.index";
    public static final String METHOD_EVALUATION_PREVIEW_LIST = "evaluation.topic.preview";
    public static final String UPLOAD_USER_IMAGE = "upload.uploadImage";

    public static String METHOD_MEDIA_TYPE_LIST;
    /**
     * Set to "banner.list" in the static block, whereas BusUrlHelper's field of the same name
     * holds "banner.banners".
     */
    public static String METHOD_BANNER_FIND;

    public static String METHOD_ACTIVE_REPORT;
    public static String METHOD_MIXTURE_POST_ADD;

    /**
     * Set to the same "ugc.like" value as BusUrlHelper.METHOD_UGC_LIKE.
     */
    public static String METHOD_UGC_LIKE;
    public static String METHOD_MY_COMMENT_LIST;
    public static String METHOD_MY_FAV_LIST;
    public static String METHOD_FAV_ADD;
    public static String METHOD_UN_FAV_ADD;
    public static String METHOD_MIX_SEARCH;
    public static String METHOD_EVAL_MY_FAVORITE;
    public static String METHOD_HOME_NEWS_LIST;
    public static String NEWS_DETAIL;
    public static String COMMENT_FIRST_LIST;
    public static String COMMENT_MIXTURE_POST_CHILD;

    static {
        // Keys are read from the fields assigned below, so the puts must stay after those
        // assignments, or the map would hold null keys.
        Map<String, Integer> map = new HashMap<>();
        USER_GET_VERIFYCODE = "user.getVerifyCode";
        USER_SET_EXECUTOR = "user.setExecutor";
        METHOD_SCHEDULE_LIST = "schedule.list"; // 日程列表
        METHOD_SCHEDULE_INFO = "schedule.info";  // 日程详情
        METHOD_COURSE_INFO = "course.info"; // 课程详情
        METHOD_COMMON_FAV = "common.fav.add"; // 收藏
        METHOD_COMMON_FAV_CANCEL = "common.fav.cancel"; // 取消收藏
        METHOD_COMMON_FAV_STATUS = "common.fav.status"; // 是否收藏
        METHOD_SCHEDULE_COMPLETE = "schedule.complete"; // 完成课程
        METHOD_SCHEDULE_EFFECT_REPORT = "schedule.effect.report"; // 课程时长
        METHOD_COURSE_SHARE = "course.share"; // 分享内容
        METHOD_ADD_INTO_PLAN = "extension.discover.addToDayList";
        METHOD_REMOVE_PLAN = "extension.discover.removeFromDayList";

        // These hold the same values as METHOD_COMMON_FAV and METHOD_COMMON_FAV_CANCEL, so both
        // name pairs reach the same server methods.
        METHOD_ADD_COLLECTION = "common.fav.add";
        METHOD_CANCEL_COLLECTION = "common.fav.cancel";

        METHOD_EVALUATION_RESULT = "evaluation.result";

        METHOD_EVALUATION_SCHEDULES_REBUILD = "evaluation.schedules.rebuild";

        METHOD_EVAL_REPORT_LIST = "evaluation.report.list";

        METHOD_EVAL_All_FIELD_RECORD = "evaluation.index";

        METHOD_COMMON_SHARE_REPORT = "common.share.report";

        METHOD_EVAL_SHARE_TOPIC = "evaluation.randomOrientation";

        METHOD_PIC_BOOK_DETAIL = "extension.discover.bookDetail";

        METHOD_FILTER_TAG = "extension.filter.tag";

        METHOD_DISCOVER_INDEX = "extension.discover.index";
        METHOD_SEARCH_HOT_WORDS = "extension.discover.hotSearchKeywordsList";

        METHOD_DISCOVER_SEARCH = "extension.discover.search";

        NEWS_DETAIL = "web.getMixtureDetail";

        COMMENT_FIRST_LIST = "mixture.post.list";
        COMMENT_MIXTURE_POST_CHILD = "mixture.post.child";


        /**
         * 资讯点赞
         */
        METHOD_UGC_LIKE = "ugc.like";
        METHOD_BANNER_FIND = "banner.list";

        METHOD_MEDIA_TYPE_LIST = "extension.filter.type";
        METHOD_ACTIVE_REPORT = "common.active.report";
        METHOD_MIXTURE_POST_ADD = "mixture.post.add";

        /**
         * 我的评论列表
         */
        METHOD_MY_COMMENT_LIST = "ugc.my.postList";
        /**
         * 我的收藏列表
         */
        METHOD_MY_FAV_LIST = "user.favList";

        /**
         * 添加收藏列表
         */
        METHOD_FAV_ADD = "ugc.fav.add";
        /**
         * 取消收藏列表
         */
        METHOD_UN_FAV_ADD = "ugc.fav.cancel";

        METHOD_MIX_SEARCH = "web.mixtureSearch";
        METHOD_EVAL_MY_FAVORITE = "common.fav.list";
        METHOD_HOME_NEWS_LIST = "web.getMixtureList";

        // Worked values: 10 * 60 = 600 for the discover index, and 24 * 60 * 60 = 86400 for hot
        // words and picture-book detail; both products fit easily in an int.
        map.put(EducationUrlHelper.METHOD_DISCOVER_INDEX, 10 * 60);
        map.put(EducationUrlHelper.METHOD_SEARCH_HOT_WORDS, 24 * 60 * 60);
        map.put(EducationUrlHelper.METHOD_PIC_BOOK_DETAIL, 24 * 60 * 60);
        // Registration happens once, when this class is initialized; BusUrlHelper registers its
        // own entries separately from its own static block.
        ServerApiTimeUtils.addCacheTimeMap(map);
    }
}
