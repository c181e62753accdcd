/*
 * Coordinates list-item video playback with the shared BusVideoManager singleton. Playback counts
 * as this list's only when the manager's play tag is "tag_play_video". Its play position is
 * compared with list positions to resume, pause, release or auto-start videos as the active item,
 * visibility and page lifecycle change.
 */
package com.aldatro.bus.sns.tools;

import android.app.Activity;
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.player.BusVideoManager;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.player.listener.WQMediaPlayerListener;
import com.evvenix.utils.NetworkUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.view.DynamicBusVideoPlayer;

/**
 * 列表界面video辅助类
 */
public class ListVideoHelper {

    private Activity mActivity = null;

    public ListVideoHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 当前显示的视图被切换
     *
     * @param activeView      当前激活的ITEM视图
     * @param activePosition  当前被激活的ITEM视图的可见索引
     * @param activeItemBean  列表当前激活的ITEM
     */
    public void onActiveViewChanged(View activeView, int activePosition, DynamicListBean.DataBean activeItemBean) {
        // Same item still active: only a fullscreen player is resumed; a non-fullscreen one is
        // left as it is.
        if (activePosition == BusVideoManager.instance().getPlayPosition()) {
            DynamicBusVideoPlayer busVideoPlayer = (DynamicBusVideoPlayer) BusVideoManager.instance().listener();

            //+ "如果播放器的全屏状态需要恢复播放"
            if (busVideoPlayer.isIfCurrentIsFullscreen()) {
                BusVideoManager.instance();
                BusVideoManager.instance().onResume();
            }
        } else {
            //+ "如果当前界面有视频在播放就立即销毁"
            int playIndex = BusVideoManager.instance().getPlayPosition();
            if (playIndex >= 0) {
                if ("tag_play_video".equals(BusVideoManager.instance().getPlayTag())) {
                    BusVideoPlayer.releaseAllVideos();
                }
            }

            //+ "如果在wifi下自动播放"
            if (activeItemBean.isVideoBean() && NetworkUtils.isWifiConnect(AppEngine.getInstance().getApp())) {
                try {
                    activeView.setTag(false);
                    activeView.findViewById(R.id.start).performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 视频循环被终止
     */
    public void onPlayStop() {
        int playIndex = BusVideoManager.instance().getPlayPosition();

        if (playIndex >= 0) {
            if ("tag_play_video".equals(BusVideoManager.instance().getPlayTag())) {
                WQMediaPlayerListener listener = BusVideoManager.instance().listener();

                // A fullscreen player is paused rather than released so onActiveViewChanged can
                // resume it.
                if (listener != null && ((DynamicBusVideoPlayer) listener).isIfCurrentIsFullscreen()) {
                    BusVideoManager.instance();
                    BusVideoManager.instance().onPause();
                } else {
                    BusVideoPlayer.releaseAllVideos();
                }
            }
        }
    }

    /**
     * 判断当前播放视频是否属于不可见状态
     *
     * @param firstPosition 列表屏幕可见ITEM起始索引
     * @param lastPosition  列表屏幕可见ITEM结束索引
     * @return true：属于不可见的播放ITEM，false：属于可见的播放ITEM或者不是播放状态
     */
    public boolean isPlayItemDeactive(int firstPosition, int lastPosition) {
        boolean ret = false;

        int playIndex = BusVideoManager.instance().getPlayPosition();
        if (playIndex >= 0) {
            if ("tag_play_video".equals(BusVideoManager.instance().getPlayTag())) {
                // Bounds are inclusive: with visible items 3..7, play index 2 or 8 returns true, 3
                // or 7 returns false.
                if (playIndex < firstPosition || playIndex > lastPosition) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * 页面销毁
     */
    public void onDestroy() {
        int playIndex = BusVideoManager.instance().getPlayPosition();

        // Releases whatever is playing, regardless of the play tag.
        if (playIndex >= 0) {
            BusVideoPlayer.releaseAllVideos();
        }
    }

}
