/*
 * Shows the stored user's avatar and nickname, and sends four rows to the settings, profile
 * editing, my comments and my favourites pages. The cached user is read in onCreate, then drawn
 * once the views are bound in onCreateView. Two sources redraw it later: a login event on the
 * event bus, and a server fetch each time the fragment is shown again. That fetch is merged into
 * the stored user before the redraw. The bus registration, request helper and subscriptions are
 * released together in onDestroy.
 */
package com.veldaTia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.ui.BaseFragment;
import com.fenvaza.R;
import com.bumptech.glide.Glide;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.LoginEvent;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment {
    private CircleImageView userImage;
    private EmojiconTextView userName;
    private RelativeLayout editData, settingView;
    private RelativeLayout myFav, myComment;
    /**
     * Last user snapshot read from the user info helper, and the only source updateUI draws from;
     * it can be null when no user is stored.
     */
    private UserBaseBean userBaseBean;
    private RxRequest rxRequest;
    /**
     * Holds the profile fetches started in onHiddenChanged so that onDestroy can clear them.
     */
    private CompositeDisposable compositeDisposable;

    private void assignViews(View root) {
        userImage = (CircleImageView) root.findViewById(R.id.userImage);
        userName = (EmojiconTextView) root.findViewById(R.id.userName);
        editData = (RelativeLayout) root.findViewById(R.id.edit_data);
        settingView = (RelativeLayout) root.findViewById(R.id.setting_layout);
        myFav = (RelativeLayout) root.findViewById(R.id.my_fav);
        myComment = (RelativeLayout) root.findViewById(R.id.my_comment);

        // Settings goes through the external-page route with no extras, while comments and
        // favourites below use internal pages with an empty Bundle.
        settingView.setOnClickListener(view -> AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), TopicHelper.EXTERNAL_SETTING, null));

        editData.setOnClickListener(v -> startActivity(new Intent(getContext(), EditUserDataActivity.class)));

        myComment.setOnClickListener((View view) -> {
            AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), TopicHelper.INTERNAL_PAGE_MY_COMMENT, new Bundle());
        });

        myFav.setOnClickListener((View v) -> {
            AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), TopicHelper.INTERNAL_PAGE_MY_FAV, new Bundle());
        });
    }


    private void updateUI() {
        // Skips drawing when no user is stored or before assignViews has bound the views.
        if (null != userBaseBean && userImage != null) {
            // An empty avatar URL leaves the current image in place, but the nickname is still
            // set.
            if (!TextUtils.isEmpty(userBaseBean.getAvatar()))
                Glide.with(UserCenterFragment.this).load(userBaseBean.getAvatar()).into(userImage);
            userName.setText(userBaseBean.getNickname());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the switch to visible triggers a fetch; hiding the fragment does nothing beyond the
        // super call.
        if (!hidden) {
            compositeDisposable.add(rxRequest.getUserInfo().subscribe(userBean -> {
                if (null != userBean.getData()) {
                    // Only avatar, nickname and sex are copied from the server reply into the
                    // stored master bean, so its other fields keep their stored values; it is then
                    // saved and read back so userBaseBean matches the stored copy.
                    BusUserBean.UserMasterBean bean = (BusUserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper().getUser();
                    if (bean != null) {
                        bean.setAvatar(userBean.getData().getAvatar());
                        bean.setNickname(userBean.getData().getNickname());
                        bean.setSex(userBean.getData().getSex());
                        AppEngine.getInstance().getUserInfoHelper().saveUser(bean);
                        userBaseBean = AppEngine.getInstance().getUserInfoHelper().getUser();
                        updateUI();
                    }
                }
            }, (Throwable throwable) -> {

            }));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view exists so the updateUI call at the end of onCreateView has data to
        // draw.
        userBaseBean = AppEngine.getInstance().getUserInfoHelper().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
        assignViews(view);
        // Registered only after assignViews, so login events that reach updateUI find the views
        // already bound.
        EventBus.getDefault().register(this);
        updateUI();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEventBus(LoginEvent loginEvent) {
        // Logout events leave the current display unchanged.
        if (loginEvent.isLogined()) {
            userBaseBean = AppEngine.getInstance().getUserInfoHelper().getUser();
            updateUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        rxRequest.destroy();
        compositeDisposable.clear();
    }
}
