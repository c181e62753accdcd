/*
 * Holds app-wide constants grouped by name prefix. The groups are numeric codes for media, list
 * items, share reports, list kinds, sex, GIF state and scroll actions, string keys for Intent
 * extras, server error codes kept as strings, and limits for comments, nicknames, pictures and
 * text length. Codes are plain ints with no enum behind them, so values from different groups
 * overlap (for example, many groups reuse 0, 1 and 2), and only the constant name tells them
 * apart.
 */
package com.aldatro.bus.base;

public class BusConstants {

    /**
     * The empty marker is the string "0", which is the same value as EVALUATION_ACTION_INIT, so
     * the two can't be told apart by value alone.
     */
    public static final String EMPTY_VALUE = "0";

    public static final int MULTI_MEDIA_TYPE_GAME = 0;
    public static final int MULTI_MEDIA_TYPE_BOOK = 1;
    public static final int MULTI_MEDIA_TYPE_ANIM = 2;
    /**
     * Unlike its neighbours 0 to 3, this code is 1001, so it stays distinct from
     * MULTI_MEDIA_TYPE_BOOK, which is 1.
     */
    public static final int MULTI_MEDIA_TYPE_BOOKS = 1001;
    public static final int MULTI_MEDIA_TYPE_SONG = 3;

    public static final int VALUE_FALSE = 0;
    public static final int VALUE_TRUE = 1;

    /**
     * 400 lies outside the run of 0 to 7 used by the other ITEM_TYPE codes.
     */
    public static final int ITEM_TYPE_CONSTANT_FAV = 400;
    public static final int ITEM_TYPE_UNKOWN = 0;
    public static final int ITEM_TYPE_DYNAMIC = 1;
    public static final int ITEM_TYPE_DIVIDER = 2;
    public static final int ITEM_TYPE_ADVERT = 3;
    public static final int ITEM_TYPE_NEWS = 4;
    public static final int ITEM_TYPE_COMMUNITY_NEWS = 5;
    public static final int ITEM_TYPE_COMMUNITY_ARTICLE = 6;
    public static final int ITEM_TYPE_COMMUNITY_FAV_SEARCH = 7;

    public static final int ITEM_REDIRECT_TYPE_NEWS = 0;
    public static final int ITEM_REDIRECT_TYPE_DYNAMIC = 1;

    public static final int SHARE_REPORT_DYNAMIC = 1;
    public static final int SHARE_REPORT_COMMENT = 2;
    public static final int SHARE_REPORT_ALBUM = 3;
    public static final int SHARE_REPORT_WWB = 4;

    public static final int PULL_DIRECTION_DOWN = 1;
    public static final int PULL_DIRECTION_UP = 2;

    public static final int MEDIA_TYPE_ARTICLE = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_URL = 3;

    public static final int SHARE_SINA_CONTENT_MAX = 20;
    public static final int SHARE_CONTENT_MAX = 40;

    //初次评论
    public static final int COMMENT_FIRST_MAX = 800;
    //二次评论
    public static final int COMMENT_SECOND_MAX = 140;

    public static final String EXTRA_FROM_COMMENT = "from_comment";
    public static final String EXTRA_LIST_POSITION = "list_position";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_MUSIC_DATA_BEAN = "music_data_bean";
    /**
     * The key stored in extras is "music_from_page", not a string derived from the constant's
     * name.
     */
    public static final String EXTRA_JUMP_PAGE = "music_from_page";
    public static final String EXTRA_MUSIC_PLAY_POS = "music_play_pos";
    public static final String EXTRA_MUSIC_SHOW_BOTTOM = "music_show_bottom";
    public static final String EXTRA_MUSIC_IS_NEED_PLAY = "music_is_need_play";
    public static final String EXTRA_VIDEO_PLAY_POS = "video_play_pos";
    public static final String EXTRA_VIDEO_LIST = "video_list";
    public static final String EXTRA_VIDEO_IS_LOCAL = "video_is_local";
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_TASK_NAME = "task_name";
    public static final String EXTRA_TASK_STAUTS = "task_status";
    public static final String EXTRA_TASK_DETAIL = "task_detail";
    public static final String EXTRA_TASK_ACTION = "task_action";
    public static final String EXTRA_TASK_COUNT = "task_count";
    public static final String EXTRA_USER_INFO = "user_info";
    public static final String EXTRA_MEDIA_TYPE = "media_type";
    public static final String EXTRA_CONTENT_ID = "content_id";
    public static final String EXTRA_CONTENT_INFO = "content_info";
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_EVALUATION_STATUS = "evaluation_status";
    public static final String EXTRA_ORIENTATION_ID = "orientation_id";
    public static final String EXTRA_ORIENTATION_NAME = "orientation_name";
    public static final String EXTRA_EVALUATION_MONTH = "evaluation_month";
    public static final String EXTRA_BABY_RANGE = "baby_range";
    public static final String EXTRA_DETAIL_TYPE = "detail_type";
    public static final String EXTRA_PAGE_TYPE = "page_type";
    public static final String TAG_TYPE_HOME = "1";
    public static final String TAG_TYPE_ALBUM = "2";

    public static final int LIST_VIRTUAL_POSITION = 1000000;
    public static final int LIST_TYPE_COMMON = 0;
    public static final int LIST_TYPE_HOME_FOCUS = 1;
    public static final int LIST_TYPE_HOME_OTHER = 2;
    public static final int LIST_TYPE_ALBUM_DETAIL = 3;

    public static final int SEX_UNKNOWN = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    /**
     * These error codes are String values, so comparing them with a numeric code needs a
     * conversion first, and equals rather than ==.
     */
    public static final String ERROR_CODE_NICK_FAILED = "718";
    //内容已经被删除
    public static final String ERROR_CODE_DELETED = "603";
    public static final String ERROR_CODE_NICK_LENGTH = "719";
    public static final String ERROR_CODE_NICK_USED = "717";

    public static final String RANGE_IS_INVALID = "744";

    //最大图片选择数目
    public static final int MAX_PIC_SELECT = 9;
    public static final int MAX_PIC_COMMENT = 3;
    /**
     * Together with NICK_NAME_MAX_LENGTH, this bounds nickname length between 6 and 20.
     */
    public static final int NICK_NAME_MIN_LENGTH = 6;
    public static final int NICK_NAME_MAX_LENGTH = 20;
    public static final int MAX_DYNAMIC_CONTENT_COUNT = 2000;

    /**
     * Evaluation actions are the strings "0", "1" and "2", not ints.
     */
    public static final String EVALUATION_ACTION_INIT = "0";
    public static final String EVALUATION_ACTION_CONTINUE = "1";
    public static final String EVALUATION_ACTION_RESTART = "2";

    /**
     * Schedule types start at 3; no values 0 to 2 are defined for this group.
     */
    public static final int SCHEDULE_TYPE_STORY_SONG_LIST = 3;
    public static final int SCHEDULE_TYPE_CHILD_SONG_LIST = 4;
    public static final int SCHEDULE_TYPE_PURE_SONG_LIST = 5;

    public static final String MORE_SIGN = "$";
    public static final String TAG_PLAY_VIDEO = "tag_play_video";
    public static final String TAG_PLAY_GIF_MP4 = "tag_play_gif_mp4";
    public static final String MLINK_SHARE_INVITE = "yyb_invite";
    public static final String MLINK_SHARE_TASK = "yyb_share";
    public static final String MLINK_PARAM_CODE = "code";

    /**
     * GIF states run from 0 to 4 in the order init, error, ready, playing and finish.
     */
    public static final int GIF_STATUS_INIT = 0;
    public static final int GIF_STATUS_ERROR = 1;
    public static final int GIF_STATUS_READY = 2;
    public static final int GIF_STATUS_PLAYING = 3;
    public static final int GIF_STATUS_FINISH = 4;

    /**
     * -1 marks no action, which leaves 0 and 1 for down and up.
     */
    public static final int ACTION_OPERATE_NONE = -1;
    public static final int ACTION_OPERATE_DOWN = 0;
    public static final int ACTION_OPERATE_UP = 1;

}
