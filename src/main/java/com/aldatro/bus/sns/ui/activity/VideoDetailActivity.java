/*
 * Supplies a video fragment as the detail page of DynamicDetailActivity. It resizes the player
 * when the orientation changes and leaves full screen before the page can close.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.res.Configuration;

import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.fragment.DynamicBaseFragment;
import com.aldatro.bus.sns.ui.fragment.VideoDetailFragment;

/**
 * 视频详情页：hosts VideoDetailFragment. Rotation resizes the player (full screen in landscape)
 * and back first leaves full screen.
 */
public class VideoDetailActivity extends DynamicDetailActivity {

    @Override
    protected DynamicBaseFragment createFragment(DynamicListBean.DataBean detail) {
        // Returns a new VideoDetailFragment whatever detail is passed.
        return new VideoDetailFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is resized only when the hosted fragment is a VideoDetailFragment that is
        // attached.
        if (mDetailFragment instanceof VideoDetailFragment && mDetailFragment.isAdded()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((VideoDetailFragment) mDetailFragment).setOrientationLandspace();
            } else {
                ((VideoDetailFragment) mDetailFragment).setOrientaionPortrait();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackFullscreen returning true means this back press only left full
        // screen. The activity then stays open.
        if (mDetailFragment instanceof VideoDetailFragment && mDetailFragment.isAdded()
                && ((VideoDetailFragment) mDetailFragment).onBackFullscreen()) {
            return;
        }
        super.onBackPressed();
    }
}
