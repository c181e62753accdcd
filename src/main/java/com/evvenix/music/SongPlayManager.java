/*
 * Static facade over one shared SongMediaPlayerView, the player widget used across screens.
 * getInstance creates it on first use, registers it with AppEngine, and detaches its player view
 * from a LinearLayout parent so the caller can add it elsewhere. The other methods forward to that
 * instance: some check it for null and do nothing, or return an empty list, while initWebPlayer,
 * setAutoPlayerInerface, autoActionToPlayer and toggleSongState call it directly and so need
 * getInstance to have run. The view-facing calls are posted to the Activity's UI thread.
 */
package com.evvenix.music;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppEngine;
import com.evvenix.utils.PlayerUtilsHelper;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放管理类
 */

public class SongPlayManager {

    /**
     * The single shared player, created by getInstance and reused afterwards.
     */
    public static SongMediaPlayerView mediaPlayerView;
    /**
     * Kept so autoActionToPlayer can pass the latest interface; null until setAutoPlayerInerface
     * is called.
     */
    private static SongMediaPlayerView.AutoPlayerInerface mAutoPlayerInerface;


    public static void setUpdateNotifictionListener(SongMediaPlayerView.UpdateNotifictionListener updateNotifictionListener) {
        // Static setter on SongMediaPlayerView, yet only reached once the instance exists, so
        // earlier calls are dropped.
        if (mediaPlayerView != null) {
            SongMediaPlayerView.setUpdateNotifictionListener(updateNotifictionListener);
        }
    }

    public static void initAudioInfoList(DayListBean.DataBean dataBean) {
        if (mediaPlayerView != null) {
            mediaPlayerView.setAudioInfoList(dataBean);
        }
    }

    public static List<SongAlbumSingle> getCurrentAudioInfoList() {
        if (mediaPlayerView != null) {
            return mediaPlayerView.getCurrentAudioInfoList();
        }
        // Without a player a fresh empty list is returned, never null.
        return new ArrayList<>();
    }

    public static void initWebPlayer() {
        mediaPlayerView.initWebPlayer();
    }

    public static  void setAutoPlayerInerface (SongMediaPlayerView.AutoPlayerInerface autoPlayerInerface) {
        mAutoPlayerInerface = autoPlayerInerface;
        mediaPlayerView.setAutoPlayerInerface(mAutoPlayerInerface);
    }

    public static SongMediaPlayerView getInstance(Context context) {
        if (mediaPlayerView == null) {
            mediaPlayerView = new SongMediaPlayerView(context);
            AppEngine.getInstance().setSongView(mediaPlayerView);
        }
        // removeAllViews clears every child of the parent LinearLayout, not only the player view.
        ViewParent viewGroup = mediaPlayerView.getPlayerView().getParent();
        if(viewGroup != null && viewGroup instanceof LinearLayout){
            ((LinearLayout) viewGroup).removeAllViews();
        }

        return mediaPlayerView;
    }


    public static void initSongView(Context context) {
        getSongView(context);
    }

    public static View getSongView(Context context) {
        // Each getInstance call detaches the view, so the view returned here has no LinearLayout
        // parent.
        if(null!=getInstance(context))
            return getInstance(context).getPlayerView();
        return new SongMediaPlayerView(context).getPlayerView();
    }

    public static void showSongPlayer(final Context context) {
       ((Activity)context).runOnUiThread(new Runnable() {
           @Override
           public void run() {
               if (mediaPlayerView != null) {
                   mediaPlayerView.showSongView();
               }
           }
       });
    }

    public static void checkShowSongWidget(final Context context, final int songWidgetMarginBottom) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The widget is added even when no player exists; only the check on the player
                // depends on it.
                PlayerUtilsHelper.addSongWidget(context,songWidgetMarginBottom);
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
        // Passes the stored interface, which is null if setAutoPlayerInerface was never called.
        mediaPlayerView.autoActionToPlayer(jsonObject,mAutoPlayerInerface);
    }

    public static void toggleSongState(boolean isPlay) {
        mediaPlayerView.toggleSongState(isPlay);
    }

    public static void release(){
        // Without a player there is nothing to release.
        if (mediaPlayerView != null) {
            mediaPlayerView.releasePlayerWidget();
        }
    }
    /**
     * 移除对音频操作的handler事件
     */
    public static void removeHandlerToWeb() {
        if (mediaPlayerView != null) {
            mediaPlayerView.removeHandlerToWeb();
        }
    }

}
