/*
 * Hosts the four bottom tabs, but only after two gates. A user who is not logged in goes to the
 * login page, and a user without baby info goes to the profile-completion screen; in both cases
 * this activity finishes early. Tab fragments are created lazily, then only hidden or shown. Each
 * fragment's tag is its index, which lets onCreate find fragments the FragmentManager restored.
 * Once past the gates, the activity registers as the application's main activity and subscribes to
 * EventBus for offline playback. It also requests several advert slots, installs push handlers and
 * checks for an upgrade.
 */
package com.aldatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.aldatro.GameApplication;
import com.aldatro.PushMessageHelper;
import com.aldatro.R;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.event.LocalPlayerEvent;
import com.aldatro.bus.sns.ui.fragment.HomeFragmentSchedule;
import com.aldatro.bus.sns.ui.fragment.multimedia.FindCenterFragment;
import com.aldatro.fragment.ShopFragment;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.decouple.user.UserInfoHelper;
import com.evvenix.music.SongPlayManager;
import com.evvenix.music.activity.PlayerBindBaseActivity;
import com.evvenix.push.PushInitHelper;
import com.evvenix.report.AppUpgradeManager;
import com.evvenix.utils.AndroidApiUtils;
import com.fenvaza.improve_personal_data_ui.ImprovePersonalDataActivity;
import com.veldaTia.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：首页、发现、商城、我的四个标签
 */
public class MainActivity extends PlayerBindBaseActivity {
    /**
     * The position in this array is the tab index used by showTab, createTab and the fragment
     * tags.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_explore, R.id.main_tab_shop, R.id.main_tab_me};

    private final Fragment[] mTabs = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is never skipped by the same-tab
     * check.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
        if (!userInfoHelper.isLogin()) {
            // Extras are forwarded so the login page receives whatever was sent to launch this
            // activity.
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_LOGIN_HOME, getIntent().getExtras());
            finish();
            return;
        }
        if (!userInfoHelper.isInitBabyInfo()) {
            startActivity(new Intent(this, ImprovePersonalDataActivity.class));
            finish();
            return;
        }
        // This is registered only after both gates pass. onDestroy clears it only while it still
        // points to this instance.
        GameApplication.getInstance().setMainActivity(this);
        setContentView(R.layout.activity_main);
        hiddenAcitonBar();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied into a final local so each anonymous listener captures its own index.
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        // After a restore, the FragmentManager may already hold tab fragments tagged "0" to "3".
        // Reusing them keeps showTab from adding a second copy on top.
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
        }
        showTab(0);
        EventBus.getDefault().register(this);
        AdvertManager advertManager = (AdvertManager) AppEngine.getInstance().getAdvertHelper();
        advertManager.requstAdvertData("SPLASH_MODE");
        advertManager.requstAdvertData("NEWS_MODE", 20);
        advertManager.requstAdvertData("FLASH_BOX_MODE");
        advertManager.requstAdvertData("BANNER_FAXIAN_MODE");
        // One instance serves as both the pass-through and the notification handler. Both are set
        // before init.
        PushMessageHelper pushMessageHelper = new PushMessageHelper();
        PushInitHelper.getInstance().setThroughMessagePushHelper(pushMessageHelper);
        PushInitHelper.getInstance().setTipsMessagePushHelper(pushMessageHelper);
        PushInitHelper.getInstance().init(this);
        AppUpgradeManager.getInstance().checkUpdate(this, null, false);
    }

    /**
     * Any index outside 0 to 2 yields UserFragment, which is how index 3 becomes the "me" tab.
     */
    private Fragment createTab(int tab) {
        switch (tab) {
            case 0:
                return new HomeFragmentSchedule();
            case 1:
                return new FindCenterFragment();
            case 2:
                return new ShopFragment();
            default:
                return new UserFragment();
        }
    }

    /**
     * 切换标签：已创建的标签只做隐藏，收到 onHiddenChanged
     */
    public void showTab(int tab) {
        // Tapping the current tab again does nothing, so no empty transaction is committed.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Other created tabs are hidden rather than removed, so their fragment state survives
        // switching.
        for (int i = 0; i < mTabs.length; i++) {
            if (i != tab && mTabs[i] != null) {
                transaction.hide(mTabs[i]);
            }
        }
        // The first visit creates the fragment and adds it under its index tag; later visits only
        // show it. For example, tapping tab 2 for the first time adds a ShopFragment tagged "2".
        if (mTabs[tab] == null) {
            mTabs[tab] = createTab(tab);
            transaction.add(R.id.main_container, mTabs[tab], String.valueOf(tab));
        } else {
            transaction.show(mTabs[tab]);
        }
        // Lets a switch go through even after the activity state is saved, accepting that the
        // change may be lost on restore.
        transaction.commitAllowingStateLoss();
        // Exactly one button is marked selected: the one at index tab.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        mCurrentTab = tab;
    }

    public Fragment getCurrentTab() {
        return mCurrentTab < 0 ? null : mTabs[mCurrentTab];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the visible tab. Before any tab is shown, getCurrentTab returns null
        // and the result is dropped.
        Fragment current = getCurrentTab();
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 离线歌曲播放（AlbumCacheAdapter 发出）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalPlayerEvent(LocalPlayerEvent event) {
        // Playback starts only for events that ask to play and carry a DataBean; pos is passed on
        // as the start position.
        if (event.needPlay && event.object instanceof DayListBean.DataBean) {
            SongPlayManager.getInstance(this).playAllMusic((DayListBean.DataBean) event.object, event.pos);
        }
    }

    @Override
    public int getSongWidgetMarginBottom() {
        // Converts COMMON_PLAYER_BOTTOM_MARGIN from dp to pixels.
        return AndroidApiUtils.DipToPixels(getApplicationContext(), COMMON_PLAYER_BOTTOM_MARGIN);
    }

    @Override
    public void onDestroy() {
        // A newer MainActivity may already have registered itself. Clearing only when the
        // reference is still this one avoids removing it.
        if (GameApplication.getInstance().getMainActivity() == this) {
            GameApplication.getInstance().setMainActivity(null);
        }
        super.onDestroy();
    }
}
