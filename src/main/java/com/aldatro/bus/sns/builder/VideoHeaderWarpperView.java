/*
 * Wraps a ShortVideoView that serves as the player header of a page. The builder forwards
 * lifecycle calls (create, resume, pause, destory) to the player. updateView loads a cover and URL
 * and decides whether to start playback from the network type and a stored setting. The two
 * orientation methods resize the player for portrait or landscape, and the landscape one casts
 * mContext to Activity.
 */
package com.aldatro.bus.sns.builder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvenix.player.widget.ShortVideoView;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.SettingUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

/**
 * 页面头部播放器
 */
public class VideoHeaderWarpperView extends ItemWarpperView {

    private static final String TAG = "DynamicHeaderView";

    public VideoHeaderWarpperView(Context context) {
        super(context);
    }

    public VideoHeaderWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoHeaderWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Builder extends BaseBuilder implements VisibilityHelper.ItemCallBack {

        private Context mContext;
        private ShortVideoView mVideoView;
        private DynamicHeaderEventListener mDynamicEventListener;

        /**
         * The player itself is the header view. It is inflated with no parent, so it has no layout
         * params until it is added to a container, and that case is handled by the orientation
         * methods.
         */
        public Builder(Context context) {
            findView(context);
            mContext = context;
        }

        /**
         * Returns whatever the player reports, and lets a back press leave fullscreen before
         * leaving the screen.
         */
        public boolean onBackFullscreen() {
            return mVideoView.onBackFullscreen();
        }

        private void findView(Context context) {
            mVideoView = (ShortVideoView) LayoutInflater.from(context).inflate(R.layout.short_video_view, null);
        }


        @Override
        public void create() {
            // Must run after construction and before playback, so the player's listeners are
            // registered.
            mVideoView.registerListener();
        }

        @Override
        public void destory() {
            if (mVideoView != null) {
                mVideoView.release();
            }
        }

        @Override
        public void resume() {
            if (mVideoView != null) {
                mVideoView.onResume();
            }
        }

        @Override
        public void pause() {
            if (mVideoView != null) {
                mVideoView.onPause();
            }
        }

        /**
         * Performs the same release as destory(), so the player can be released outside the
         * builder lifecycle.
         */
        public void release() {
            if (mVideoView != null) {
                mVideoView.release();
            }
        }

        /**
         * The cover is set before the URL, so it can show while playback is deferred or waiting.
         */
        public void updateView(String url, String conver) {
            mVideoView.setCover(conver);
            mVideoView.setUrl(url);

            // Playback starts immediately on Wi-Fi. On other networks it starts only if
            // SettingUtils allows network play for this URL, with false passed as the fallback.
            // Otherwise the player shows its network-change prompt.
            if (NetworkUtils.isWifi(mContext)) {
                mVideoView.startPlay();
            } else {
                if (SettingUtils.isUseNetworkPlay(url, false)) {
                    mVideoView.startPlay();
                } else {
                    mVideoView.showNetworkChange();
                }
            }

        }

        /**
         * Portrait height is fixed at 200 dp, converted to pixels. New LinearLayout params are
         * created only when the player has none yet.
         */
        public void setOrientaionPortrait() {
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(mContext, 200.0F));
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = UiUtils.dip2px(mContext, 200.0F);
            }
            mVideoView.setLayoutParams(lp);
        }

        /**
         * When the player already has params, its height becomes the screen width, which the
         * Activity cast requires. A player with no params gets MATCH_PARENT in both directions.
         */
        public void setOrientationLandspace() {
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = UiUtils.getScreenWidth((Activity) mContext);
            }
            mVideoView.setLayoutParams(lp);
        }

        @Override
        public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {

        }

        @Override
        public void onVisibleViewRange(int startPosition, int endPosition) {

        }


        public interface DynamicHeaderEventListener {
            void fetchDynamicDetailSuccess(DynamicListBean.DataBean bean);

            void refreshDynamicDetailSuccess(DynamicListBean.DataBean bean);
        }

        public View getHeaderView() {
            return mVideoView;
        }



    }

}
