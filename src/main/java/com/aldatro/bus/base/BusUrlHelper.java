/*
 * Names the server API methods for community features (dynamics, comments, login, albums, banners)
 * as strings, and tells ServerApiTimeUtils which of them get a cache-time entry. A few names are
 * final constants. The rest are non-final statics filled in the static block, which then builds
 * the cache-time map from those fields and registers it once.
 */
package com.aldatro.bus.base;

import com.evvenix.utils.ServerApiTimeUtils;

import java.util.HashMap;
import java.util.Map;

public class BusUrlHelper {

    /**
     * Java treats final String fields set to literals as compile-time constants, so reading one
     * does not initialize the class. The static block, and the cache registration in it, runs only
     * when a non-final field or the class itself is first used.
     */
    public static final String METHOD_API = "api";
    public static final String COMMENT_SEND = "trendspost.add";
    public static final String USER_INFO_EDIT = "user.updateuserinfo";
    public static final String ATTENTION_AND_CANCEL = "user.follow";
    public static final String USER_COMMENT_LIST = "user.mypost";

    public static String DYNAMIC_LIST_NEW;
    public static String DYNAMIC_LIST_READED;
    public static String DYNAMIC_ADD_READED;
    public static String DYNAMIC_USER_PUBLISH; // 动态
    public static String DYNAMIC_USER_FAVORITE;// 动态收藏 用户收藏
    public static String DYNAMIC_LIST_AUDIT;
    public static String DYNAMIC_USER_FOCUS;
    public static String DYNAMIC_DELETE;
    public static String DYNAMIC_COLLECT;
    public static String DYNAMIC_COLLECT_DELETE;
    public static String DYNAMIC_TRENDS_DISLIKE;


    public static String COMMENT_SECONDARY_LIST;
    public static String COMMENT_MESSAGE_LIST;

    public static String MESSAGE_UNREAD_TOTAL;

    //验证码登录
    public static String LOGIN_WITH_MOBILE;
    public static String SEND_VERIFY;
    public static String THIRD_LOGIN;
    public static String THIRD_TOKEN;
    public static String USER_INFO;
    public static String USER_UGC;
    public static String FOLLOW_ALBUM_LIST;
    public static String USER_ALBUM_LIST;
    public static String USER_ALBUM_LIST_ALL;
    public static String FANS_ATTENTION_LIST;

    public static String USER_CENTER_INFO;
    public static String METHOD_ATTACHMENT_UPLOAD;

    public static String METHOD_UGC_LIKE;
    public static String SHARE_REPORT;
    public static String METHOD_HOME_TAG_LIST;

    public static String METHOD_HOME_SYNC_TAG;
    public static String ALBUM_LIST;

    public static String ALBUM_CHECKUPDATE;
    public static String ALBUM_FOLLOW;
    public static String ALBUM_UNFOLLOW;
    public static String ALBUM_DETAIL;
    public static String ALBUM_DYNAMIC_LIST;

    public static String FOLLOW_ALBUM;
    public static String UNFOLLOW_ALBUM;

    public static String METHOD_BANNER_LIST;
    public static String BIG_BANG;
    public static String METHOD_FOCUS_REMIND;
    public static String FIND_LIST;
    public static String FIND_DETAIL;
    public static String METHOD_BANNER_FIND;

    static {
        // Filled only after every name is assigned; a put placed before its field's assignment
        // would register a null key.
        Map<String, Integer> map = new HashMap<>();
        DYNAMIC_LIST_NEW = "trends.list";
        DYNAMIC_LIST_READED = "trends.listbyids";
        DYNAMIC_ADD_READED = "trends.add";

        DYNAMIC_USER_PUBLISH = "user.trendslist";
        DYNAMIC_USER_FAVORITE = "userfav.list";

        DYNAMIC_LIST_AUDIT = "trends.listforaudit";
        DYNAMIC_USER_FOCUS = "trends.allfocuslist";
        DYNAMIC_DELETE = "trends.delete";

        DYNAMIC_COLLECT = "userfav.add";
        DYNAMIC_COLLECT_DELETE = "userfav.delete";
        DYNAMIC_TRENDS_DISLIKE = "trends.dislike";

        //评论列表
        COMMENT_SECONDARY_LIST = "trendspost.childlist";//二级列表
        COMMENT_MESSAGE_LIST = "notification.list";//消息列表

        //获取消息未读的所有数据
        MESSAGE_UNREAD_TOTAL = "notification.getunread";
        LOGIN_WITH_MOBILE = "user.loginwithphone";
        SEND_VERIFY = "user.getverifycode";
        // This differs from EducationUrlHelper.THIRD_LOGIN, which is "user.loginThird", so the two
        // constants are not interchangeable.
        THIRD_LOGIN = "user.loginwiththird";
        THIRD_TOKEN = "third.genhuajiaotoken";
        USER_INFO = "user.getuserinfo";

        USER_UGC = "user.userugc";
        FOLLOW_ALBUM_LIST = "album.subscribelist";

        USER_ALBUM_LIST = "album.userlist";
        USER_ALBUM_LIST_ALL = "album.listall";
        FANS_ATTENTION_LIST = "user.followsfans";

        USER_CENTER_INFO = "user.getotheruserinfo";
        METHOD_ATTACHMENT_UPLOAD = "attachment.upload";

        METHOD_UGC_LIKE = "ugc.like";
        SHARE_REPORT = "report.shareReport";
        METHOD_HOME_TAG_LIST = "tag.tags";

        METHOD_HOME_SYNC_TAG = "tag.sync_tags";
        ALBUM_LIST = "album.list";

        ALBUM_CHECKUPDATE = "album.checkupdate";
        ALBUM_FOLLOW = "album.follow";
        ALBUM_UNFOLLOW = "album.unfollow";

        ALBUM_DETAIL = "album.info";
        ALBUM_DYNAMIC_LIST = "album.trendslist";
        // These hold the same strings as ALBUM_FOLLOW and ALBUM_UNFOLLOW, so either pair names the
        // same server method.
        FOLLOW_ALBUM = "album.follow";
        UNFOLLOW_ALBUM = "album.unfollow";
        METHOD_BANNER_LIST = "banner.list";

        BIG_BANG = "hanlp.splittext";
        METHOD_FOCUS_REMIND = "focus.remind";
        FIND_LIST = "tool.bar_list";
        FIND_DETAIL = "tool.type_list";
        // This differs from EducationUrlHelper.METHOD_BANNER_FIND, which holds "banner.list", the
        // value of METHOD_BANNER_LIST here.
        METHOD_BANNER_FIND = "banner.banners";

        // Each of these four methods gets the value 0 in the cache-time map; this class registers
        // no entry for any other method.
        map.put(DYNAMIC_LIST_NEW, 0);
        map.put(DYNAMIC_LIST_READED, 0);
        map.put(BusUrlHelper.ALBUM_DETAIL, 0);
        map.put(BusUrlHelper.ALBUM_DYNAMIC_LIST, 0);

        ServerApiTimeUtils.addCacheTimeMap(map);
    }

}
