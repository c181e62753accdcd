/*
 * A static facade over one SongMediaPlayerView held in mediaPlayerView. getInstance creates the
 * view on first use and registers it with AppEngine, and the other methods forward list, listener,
 * visibility and playback calls to it. Some forwards check for null and do nothing before the view
 * exists. initWebPlayer, setAutoPlayerInerface, autoActionToPlayer and toggleSongState call it
 * directly, so initSongView or getSongView must run first.
 */
package com.evvenix.player.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppEngine;
import com.evvenix.player.model.SongModel;
import com.evvenix.utils.PlayerUtilsHelper;

import java.util.List;

public class SongPlayManager {

    public static SongMediaPlayerView mediaPlayerView;
    /**
     * Kept so that autoActionToPlayer can pass the same callback on later calls.
     */
    private static SongMediaPlayerView.AutoPlayerInerface mAutoPlayerInerface;

    public static void setUpdateNotifictionListener(SongMediaPlayerView.UpdateNotifictionListener updateNotifictionListener) {
        // The listener goes through a static setter on SongMediaPlayerView, but only after a view
        // has been created.
        if (mediaPlayerView != null) {
            SongMediaPlayerView.setUpdateNotifictionListener(updateNotifictionListener);
        }
    }
    public static void initInfoList(List<SongModel.SongInfo> songInfoList) {
        if (mediaPlayerView != null) {
            mediaPlayerView.setSongInfoList(songInfoList);
        }
    }

    public static void initWebPlayer() {
        mediaPlayerView.initWebPlayer();
    }

    public static void setAutoPlayerInerface(SongMediaPlayerView.AutoPlayerInerface autoPlayerInerface) {
        mAutoPlayerInerface = autoPlayerInerface;
        mediaPlayerView.setAutoPlayerInerface(autoPlayerInerface);
    }

    private static SongMediaPlayerView getInstance(Context context) {

        if (mediaPlayerView == null) {
            mediaPlayerView = new SongMediaPlayerView(context);
            AppEngine.getInstance().setSongView(mediaPlayerView);
        }

        //把播放器视图从LinearLayout类型的parent中移除（清空该parent的全部子视图）
        ViewParent parent = mediaPlayerView.getPlayerView().getParent();
        // Only a LinearLayout parent is cleared, and it loses all of its children, so the single
        // player view can be attached to a new container.
        if (parent != null && parent instanceof LinearLayout) {
            ((LinearLayout) parent).removeAllViews();
        }

        return mediaPlayerView;
    }

    public static void initSongView(final Context context) {
        getSongView(context);
    }

    public static View getSongView(final Context context) {
        // getInstance runs twice here, and each run detaches the view from a LinearLayout parent
        // again before the view is returned.
        if (getInstance(context) != null) {
            return getInstance(context).getPlayerView();
        }

        return new SongMediaPlayerView(context).getPlayerView();
    }

    public static void showSongPlayer(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayerView != null) {
                    mediaPlayerView.showSongView();
                }
            }
        });
    }

    public static void checkShowSongWidget(final Context context, final int songWidgetMarginBottom) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The widget is added to the screen first, then the existing player view decides
                // whether to show it.
                PlayerUtilsHelper.addSongWidget(context, songWidgetMarginBottom);
                if (mediaPlayerView != null) {
                    mediaPlayerView.checkShowSongWidget();
                }
            }
        });
    }

    public static void setActionName(String actionName) {
        if (mediaPlayerView != null) {
            mediaPlayerView.setActionName(actionName);
        }
    }

    public static void autoActionToPlayer(JSONObject jsonObject) {
        mediaPlayerView.autoActionToPlayer(jsonObject, mAutoPlayerInerface);
    }

    public static void toggleSongState(boolean isPlay) {
        mediaPlayerView.toggleSongState(isPlay);
    }

    public static void release() {
        // Nothing happens if no view was ever created, and the static reference stays set after
        // release.
        if (mediaPlayerView != null) {
            mediaPlayerView.releasePlayerWidget();
        }
    }

}
