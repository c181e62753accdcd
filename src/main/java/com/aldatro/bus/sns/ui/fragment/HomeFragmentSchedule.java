/*
 * Hosts a single ScheduleListFragment in its container and places a title bar above it. The bar's
 * background alpha and visibility are driven from outside through updateTitleStatus. User and baby
 * changes, whether from EventBus events or from public refresh calls, are forwarded to the child
 * fragment once it exists and is added. Activity results are passed down to the child in the same
 * way.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.event.AlterUserEvent;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentSchedule extends BaseFragment {

    /**
     * One white drawable is reused for the title bar, and only its alpha changes between calls.
     */
    private Drawable mTitleLayoutBg;

    private int mAlpha = 0;
    private View mTitleLayout;
    private ImageView mBabyAvatarView;
    private TextView mBabyNameView;
    private ImageView mRefreshView;
    private View mTitleSpace;
    private ScheduleListFragment mFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleLayoutBg = new ColorDrawable(Color.parseColor("#ffffff"));
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_schedule, container, false);
        mTitleLayout = view.findViewById(R.id.title_layout);
        mTitleSpace = view.findViewById(R.id.title_layout_space);
        mBabyAvatarView = (ImageView) view.findViewById(R.id.title_baby_avatar);
        mBabyNameView = (TextView) view.findViewById(R.id.title_baby_name);
        mRefreshView = (ImageView) view.findViewById(R.id.refresh_view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleSpace.getLayoutParams();
        // Sizes the spacer to the status bar height, so the title content sits below the status
        // bar.
        lp.height = UiUtils.getStatusBarHeight(getActivity());
        // An empty click listener still makes the title bar clickable, so taps on it are consumed
        // instead of reaching the views underneath.
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while the child is attached.
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlterUserEvent(AlterUserEvent event) {
        // UGC edits refresh the baby info, passing whether the birth time changed, and every other
        // edit refreshes the user info. mFragment is created in onViewCreated.
        if (event.isUgcEdit()) {
            mFragment.refreshBabyInfo(event.isUgcBirthTimeEdit());
        } else {
            mFragment.refreshUserInfo();
        }
    }

    private void initFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An existing child instance is kept when the view is recreated, and replace puts it back
        // into the new container.
        if (mFragment == null) {
            Bundle bundle = new Bundle();
            mFragment = new ScheduleListFragment();
            mFragment.setArguments(bundle);
        }
        ft.replace(R.id.container_layout, mFragment);
        ft.commit();
    }


    public void onSaveState() {

    }


    public void updateTitleContent(BusUserUgcBean.UserUgcDataBean userUgcDataBean) {
        if (userUgcDataBean != null) {
            ImageLoader.getInstance().displayImage(getActivity(), userUgcDataBean.getAvatar(), mBabyAvatarView, BabyTools.getBabyAvatarOption(userUgcDataBean.getSex()));
            mBabyNameView.setText(userUgcDataBean.getNickname());
        }
    }


    /**
     * Alpha is clamped to 0–255, and the bar is shown only above 200. For example, 300 becomes 255
     * and is shown, 150 hides the bar, and -5 becomes 0 and hides it.
     */
    public void updateTitleStatus(int alpha, String title) {
        if (alpha < 0) {
            alpha = 0;
        }
        this.mAlpha = alpha > 255 ? 255 : alpha;
        mTitleLayoutBg.setAlpha(mAlpha);
        mTitleLayout.setBackgroundDrawable(mTitleLayoutBg);
        if (mAlpha > 200) {
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    public View getRefreshView() {
        return mRefreshView;
    }

    public void refreshUserInfo(UserBaseBean userInfo) {
        // A null user, or a child that is missing or not added, skips the refresh.
        if (userInfo != null && mFragment != null && mFragment.isAdded()) {
            mFragment.refreshUserInfo();
        }
    }

    public void refreshUserUgc(BusUserUgcBean userUgcBean) {
        // Baby info is refreshed only for a logged-in user with an added child. The full refresh
        // flag is always passed.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (mFragment != null && mFragment.isAdded()) {
                mFragment.refreshBabyInfo(true);
            }
        }
    }


    /**
     * Returns false when there is no child yet. Otherwise it returns the child's own answer.
     */
    public boolean closeGuideView() {
        if (mFragment == null) {
            return false;
        }
        return mFragment.closeGuideView();
    }


}
