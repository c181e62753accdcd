/*
 * Reads the file size (objects[1]) and the local-file flag (objects[2]) out of the setUp extras
 * before the parent's setUp runs, so the parent already sees mFileSize and mPlayLocal. The title
 * in objects[0] is still handled by StandardVideoPlayer. After set-up, non-local playback also
 * runs showDlanTv.
 */
package com.evvenix.player.video;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * 视频页播放器（可播本地下载的文件）。setUp 的附加参数：标题、文件大小（字节）、是否本地文件。
 */
public class StandardVideoLocalPlayer extends StandardVideoPlayer {

    public StandardVideoLocalPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardVideoLocalPlayer(Context context) {
        super(context);
    }

    public StandardVideoLocalPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setUp(String url, String downUrl, HashMap headData, Object... objects) {
        if (objects != null) {
            // Missing positions or values of the wrong type leave the old fields unchanged; e.g.
            // setUp(url, null, null, "t", 1024L) sets mFileSize to 1024 and keeps the previous
            // mPlayLocal. Any Number is accepted for the size and is converted with longValue.
            if (objects.length > 1 && objects[1] instanceof Number) {
                mFileSize = ((Number) objects[1]).longValue();
            }
            if (objects.length > 2 && objects[2] instanceof Boolean) {
                mPlayLocal = (Boolean) objects[2];
            }
        }
        boolean set = super.setUp(url, downUrl, headData, objects);
        if (!mPlayLocal) {
            showDlanTv();
        }
        return set;
    }
}
