/*
 * String constants shared across modules: key names for news, match and chat-partner fields, the
 * TYPE key with its two default values, and an integer mode marking a launch from a notification.
 */
package com.evvenix.base;

public class ShareContanst {
    public static final String LAST_ID = "LastId";
    //传递分享新闻ID
    public static final String NEWS_ID = "NewsId";
    public static final String NEWS_MODE = "NewsMode";
    public static final String MATCH_ID = "match_id";

    public static final String EXTAR_USERID = "user_id";//对方用户id
    public static final String EXTAR_IMID = "im_id";//对方im_id
    public static final String EXTAR_NICKNAME = "nickname";//对方昵称
    public static final String EXTAR_AVATAR = "avatar";//对方头像
    public static final String EXTAR_CHATTYPE = "chatType";

    public static final String TYPE = "type";
    //新闻默认显示
    public static final String TYPE_NEWS = "2";
    //赛事默认显示
    public static final String TYPE_MATCH = "6";

    //通知栏跳转
    public static final int MODE_FROM_MSG = 1;
}
