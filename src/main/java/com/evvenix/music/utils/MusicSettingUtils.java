/*
 * Stores the play mode and per-URL resume positions in the SharedPreferences file named by
 * PLAY_SETTING, read through the application context. It maps a mode to a label resource and to
 * icons for three UI variants selected by a type of 1, 2 or 3. initPlayModeState re-applies a mode
 * to MusicPlayer and the views. changePlayMode advances the cycle order → single → random → order
 * and logs a matching analytics event.
 */
package com.evvenix.music.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.music.MusicContanst;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.R;
import com.evvenix.utils.StringUtils;

public class MusicSettingUtils {
    protected static final String PLAY_SETTING = "MUSIC_PLAY_SETTING";
    protected static final String KEY_PLAY_SETTING_MODE = "MUSIC_KEY_MODE";


    private MusicSettingUtils() {

    }

    public static void setPlayMode(int mode) {
        // Mode 0 is Context.MODE_PRIVATE; commit() writes synchronously before returning.
        SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_PLAY_SETTING_MODE, mode);
        editor.commit();
    }

    public static int getPlayMode() {
        SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, 0);
        // PLAY_ORDER is returned when no mode has ever been stored.
        return sp.getInt(KEY_PLAY_SETTING_MODE, MusicContanst.PLAY_ORDER);
    }


    /**
     * Returns a string resource id, not text; an unrecognised stored mode falls back to
     * mode_order.
     */
    public static int getPlayModeString() {
        int mode = getPlayMode();
        int currentModeId = R.string.mode_order;
        if (mode == MusicContanst.PLAY_ORDER) {
            currentModeId = R.string.mode_order;
        } else if (mode == MusicContanst.PLAY_RANDOM) {
            currentModeId = R.string.mode_random;
        } else if (mode == MusicContanst.PLAY_SINGLE) {
            currentModeId = R.string.mode_single;
        }
        return currentModeId;
    }

    /**
     * A null or empty url gives 0. The key is the MD5 of "url:" plus the url, and a stored
     * negative value is clamped to 0.
     */
    public static int getPlayPos(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, 0);
        int playPos = sp.getInt(StringUtils.getMD5Str("url:"+url), 0);
        playPos = playPos < 0 ? 0 : playPos;
        return playPos;
    }

    /**
     * Writes 0 rather than removing the key; getPlayPos reads 0 and a missing key the same way.
     */
    public static void clearPlayPosByUrl(String url) {
        SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(StringUtils.getMD5Str("url:"+url), 0);
        editor.commit();
    }

    public static void setPlayPos(String url, int playPos) {
        // A position of 0 is ignored, so resetting a saved position has to go through
        // clearPlayPosByUrl.
        if (playPos == 0 || TextUtils.isEmpty(url)) {
            return;
        }
        SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(StringUtils.getMD5Str("url:"+url), playPos);
        editor.commit();
    }

    public static boolean isCurrentMode(int sMode) {
        int mode = getPlayMode();
        if (mode == sMode) {
            return true;
        }
        return false;
    }

    /**
     * The icon follows mCurrentMode, but the label comes from the stored mode through
     * getPlayModeString. An unknown mCurrentMode changes nothing but the label, and mModeIv must
     * be non-null for the three known modes.
     */
    public static void initPlayModeState(int mCurrentMode, ImageView mModeIv, TextView mPlayModeTextView, int type) {
        if (mCurrentMode == MusicContanst.PLAY_ORDER) {
            MusicPlayer.setPlayMode(MusicContanst.PLAY_ORDER);
            setOrderBgByType(mModeIv, type);
        } else if (mCurrentMode == MusicContanst.PLAY_SINGLE) {
            MusicPlayer.setPlayMode(MusicContanst.PLAY_SINGLE);
            setSingleBgByType(mModeIv, type);
        } else if (mCurrentMode == MusicContanst.PLAY_RANDOM) {
            MusicPlayer.setPlayMode(MusicContanst.PLAY_RANDOM);
            setRandomBgByType(mModeIv, type);
        }
        if (mPlayModeTextView != null)
            mPlayModeTextView.setText(getPlayModeString());
    }

    /**
     * Type 1, 2 or 3 picks one icon set; any other type leaves the image unchanged, as in the two
     * sibling methods.
     */
    public static void setOrderBgByType(ImageView imageView, int type) {
        if (1 == type) {
            imageView.setImageResource(R.drawable.yp_order);
        } else if (2 == type) {
            imageView.setImageResource(R.drawable.yp_tk_orde);
        } else if (3 == type) {
            imageView.setImageResource(R.drawable.gd_order);
        }
    }

    public static void setSingleBgByType(ImageView imageView, int type) {
        if (1 == type) {
            imageView.setImageResource(R.drawable.yp_single);
        } else if (2 == type) {
            imageView.setImageResource(R.drawable.yp_tk_single);
        } else if (3 == type) {
            imageView.setImageResource(R.drawable.gd_single);
        }
    }

    public static void setRandomBgByType(ImageView imageView, int type) {
        if (1 == type) {
            imageView.setImageResource(R.drawable.yp_random);
        } else if (2 == type) {
            imageView.setImageResource(R.drawable.yp_tk_random);
        } else if (3 == type) {
            imageView.setImageResource(R.drawable.gd_random);
        }
    }

    /**
     * Example: PLAY_SINGLE becomes PLAY_RANDOM with the random label, random icon and random
     * event. An unknown mode changes nothing, and the stored preference is not written here.
     */
    public static void changePlayMode(Context context, int mCurrentMode, ImageView mModeIv, TextView mPlayModeTextView, int type) {
        if (mCurrentMode == MusicContanst.PLAY_ORDER) {
            MusicPlayer.setPlayMode(MusicContanst.PLAY_SINGLE);// 单曲循环
            if (mPlayModeTextView != null)
                mPlayModeTextView.setText(context.getString(R.string.mode_single));
            setSingleBgByType(mModeIv, type);
            UMengAgent.onEvent(context, context.getResources().getString(R.string.g_yybtj_songplayer_loop));
        } else if (mCurrentMode == MusicContanst.PLAY_SINGLE) {
            MusicPlayer.setPlayMode(MusicContanst.PLAY_RANDOM);// 随机播放
            if (mPlayModeTextView != null)
                mPlayModeTextView.setText(context.getString(R.string.mode_random));
            setRandomBgByType(mModeIv, type);
            UMengAgent.onEvent(context, context.getResources().getString(R.string.g_yybtj_songplayer_random));
        } else if (mCurrentMode == MusicContanst.PLAY_RANDOM) {
            MusicPlayer.setPlayMode(MusicContanst.PLAY_ORDER);// 顺序播放
            if (mPlayModeTextView != null)
                mPlayModeTextView.setText(context.getString(R.string.mode_order));
            setOrderBgByType(mModeIv, type);
            UMengAgent.onEvent(context, context.getResources().getString(R.string.g_yybtj_songplayer_inturn));
        }
    }
}
