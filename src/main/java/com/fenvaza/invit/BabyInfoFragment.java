/*
 * Shows the current baby's name, age and avatar. onCreate builds the UGC listener first, then a
 * UserInfoControl that receives it. onViewCreated looks up the three views and only then asks the
 * control for the user's UGC data. When that succeeds, the listener posts a logged-in LoginEvent
 * on the default EventBus and fills the views from the app engine's current baby.
 */
package com.fenvaza.invit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseFragment;
import com.fenvaza.R;
import com.fenvaza.info_vp.IUgcViewListener;
import com.fenvaza.info_vp.UserInfoControl;
import com.fenvaza.invit_vp.InviteControl;
import com.aldatro.bus.base.event.LoginEvent;
import com.aldatro.bus.base.tools.BabyTools;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 宝贝属性确认页fragment
 */
public class BabyInfoFragment extends BaseFragment {

    private Activity mActivity;

    private IUgcViewListener mUgcListener;
    private CircleImageView mHeaderIv;
    private TextView mNameTv;
    private TextView mAgeTv;

    private UserInfoControl mUserInfoControl;
    private InviteControl mInviteControl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // Must run before setUgcListener below, or the control would be handed a null listener.
        createListener();

        mUserInfoControl = new UserInfoControl(getContext());
        mUserInfoControl.setUgcListener(mUgcListener);

        mInviteControl = new InviteControl(mActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baby_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeaderIv = (CircleImageView) view.findViewById(R.id.baby_info_header);
        mNameTv = (TextView) view.findViewById(R.id.baby_info_name);
        mAgeTv = (TextView) view.findViewById(R.id.baby_info_age);

        // Called after the views are found because the success callback writes into them.
        mUserInfoControl.getUserUgc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the control created in onCreate.
        mUserInfoControl.destroy();
    }

    /**
     * 更新宝贝信息
     */
    private void updateBabyInfo() {

        BusUserUgcBean.UserUgcDataBean babyInfo = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        // With no current baby the views keep their layout defaults.
        if (babyInfo != null) {
            mNameTv.setText(babyInfo.getNickname());
            // Birth time is multiplied by 1000 to match the millisecond clock of Date.getTime();
            // for example, 1,600,000,000 becomes 1,600,000,000,000.
            long babyAge = babyInfo.getBirthTime() * 1000l;
            mAgeTv.setText(BabyTools.getAgeDesc(babyAge, new Date().getTime()));

            // 加载头像
            ImageLoader.getInstance().displayImage(mActivity, babyInfo.getAvatar(), mHeaderIv, BabyTools.getBabyAvatarOption(babyInfo.getSex()));
        }
    }

    private void createListener() {
        mUgcListener = new IUgcViewListener() {
            @Override
            public void onUgcSuccess() {
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.setLogined(true);
                EventBus.getDefault().post(loginEvent);
                updateBabyInfo();
            }
        };
    }
}
