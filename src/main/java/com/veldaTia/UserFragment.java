/*
 * Backs the "my" page, showing the user's avatar, nickname and an identity line built from the
 * current baby's nickname and the user's relation name. It also routes eight rows to profile
 * editing, avatar change, babies, invitations, invite code, favourites, downloads and settings. An
 * avatar change runs a chain of steps. A tap starts image selection in AvatarEditHelper, and the
 * picker's result returns through onActivityResult to the helper. The helper hands a local file
 * path to changeUserAvatar, which uploads the file, sets the uploaded URL as the avatar on the
 * server, then updates the view and the stored user. The display is redrawn whenever an
 * AlterUserEvent arrives. The bus registration, request helper and subscriptions live from
 * onCreate to onDestroy.
 */
package com.veldaTia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.fenvaza.invit.UserInviteActivity;
import com.fenvaza.invit.UserInvitedActivity;
import com.aldatro.bus.base.bean.AlterUserInfoBean;
import com.aldatro.bus.base.bean.UploadImageBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.AlterUserEvent;
import com.aldatro.bus.base.tools.AvatarEditHelper;
import com.aldatro.bus.base.tools.BabyTools;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onViewCreated, so avatar taps and activity results depend on the view having been
     * created.
     */
    private AvatarEditHelper mAvatarEditHelper;
    private ImageView userAvatarView;
    private TextView userNameView;
    private TextView userIdentityView;
    /**
     * Last user drawn by refreshUserInfo.
     */
    private UserBaseBean mUserBean;

    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistering in onDestroy.
        EventBus.getDefault().register(this);
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        rxRequest.destroy();
        compositeDisposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user, container, false);

        userAvatarView = (ImageView) root.findViewById(R.id.user_avatar);
        userNameView = (TextView) root.findViewById(R.id.user_name);
        userIdentityView = (TextView) root.findViewById(R.id.user_identity);

        // All eight rows share this fragment's onClick, which dispatches by view id.
        root.findViewById(R.id.user_layout).setOnClickListener(this);
        root.findViewById(R.id.user_avatar).setOnClickListener(this);
        root.findViewById(R.id.my_babies_layout).setOnClickListener(this);
        root.findViewById(R.id.invite_layout).setOnClickListener(this);
        root.findViewById(R.id.invite_code_layout).setOnClickListener(this);
        root.findViewById(R.id.fav_layout).setOnClickListener(this);
        root.findViewById(R.id.download_layout).setOnClickListener(this);
        root.findViewById(R.id.setting_layout).setOnClickListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener receives the chosen image's local path and starts the upload.
        mAvatarEditHelper = new AvatarEditHelper(getActivity(), new AvatarEditHelper.AvatarEditListener() {

            @Override
            public void getAvatar(String path) {
                changeUserAvatar(path);
            }
        });
        mUserBean = AppEngine.getInstance().getUserInfoHelper().getUser();
        refreshUserInfo(mUserBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlterUserEvent(AlterUserEvent event) {
        // Ignores the event's contents and re-reads the stored user instead.
        mUserBean = AppEngine.getInstance().getUserInfoHelper().getUser();
        refreshUserInfo(mUserBean);
    }

    @Override
    public void onClick(View v) {
        // Most branches first report a statistics event; the babies and downloads rows navigate
        // without one.
        int id = v.getId();
        if (id == R.id.user_avatar) {
            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.b_yybtj_me_userpic));    //统计
            mAvatarEditHelper.selectImage();
        } else if (id == R.id.user_layout) {
            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.b_yybtj_me_useredit));    //统计
            startActivity(new Intent(getContext(), EditUserDataActivity.class));
        } else if (id == R.id.my_babies_layout) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), TopicHelper.EXTERNAL_PAGE_MY_BABIES, null);
        } else if (id == R.id.invite_layout) {
            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.b_yybtj_me_invite));    //统计
            ActivityUtils.next(getActivity(), UserInviteActivity.class);
        } else if (id == R.id.invite_code_layout) {
            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.b_yybtj_me_code));    //统计
            ActivityUtils.next(getActivity(), UserInvitedActivity.class);
        } else if (id == R.id.fav_layout) {
            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.b_yybtj_me_fav));    //统计
            AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), TopicHelper.INTERNAL_PAGE_MY_FAV, new Bundle());
        } else if (id == R.id.download_layout) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), TopicHelper.EXTERNAL_PAGE_DOWNLOAD_MANAGER, new Bundle());
        } else if (id == R.id.setting_layout) {
            UMengAgent.onEvent(getActivity(), getResources().getString(R.string.b_yybtj_me_set));    //统计
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), TopicHelper.EXTERNAL_SETTING, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes that belong to the avatar helper are forwarded; any other result gets
        // only the super call.
        if (mAvatarEditHelper.isSelectRequestCode(requestCode)) {
            mAvatarEditHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void refreshUserInfo(UserBaseBean userBean) {
        // A null user leaves every view as it was.
        if (null != userBean) {
            mUserBean = userBean;
            // The image options passed to the loader are picked from the user's relation.
            ImageLoader.getInstance().displayImage(getActivity(), userBean.getAvatar(), userAvatarView, BabyTools.getUserAvatarOption(userBean.getRelation()));
            // A null nickname is shown as an empty string.
            userNameView.setText(null != userBean.getNickname() ? userBean.getNickname() : "");
            BusUserUgcBean.UserUgcDataBean dataBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            // The identity line changes only when a current baby exists; the two strings are
            // joined with no separator, so a baby nickname "X" and relation name "Y" give "XY".
            if (dataBean != null) {
                userIdentityView.setText((null != dataBean.getNickname() ? dataBean.getNickname() : "") + userBean.getRelationName());
            }
        }
    }

    public void checkShowSongWidget() {
    }

    /**
     * Makes the avatar view visible and loads the member's avatar; a null member leaves the view's
     * visibility unchanged.
     */
    private void displayMemberAvatar(BusUserBean.UserMasterBean.HomeMember member, CircleImageView avatarView) {
        if (null != member) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getActivity(), member.getAvatar(), avatarView, BabyTools.getUserAvatarOption(member.getRelation()));
        }
    }

    private void changeUserAvatar(final String path) {
        // One-element array so the flatMap lambda can store the uploaded URL and the subscribe
        // lambda can read it, since captured locals must be effectively final.
        final String[] url = {""};
        ToastUtil.showToast(getActivity(), "保存中...");
        final File file = new File(path);
        // Runs two requests in order: upload the file, then set the small-size URL from the upload
        // reply as the new avatar, passing null as the second argument.
        compositeDisposable.add(rxRequest.uploadImage(file).flatMap((UploadImageBean uploadImageBean) -> {
            url[0] = uploadImageBean.getData().getAccess_urls().getSmall();
            return rxRequest.alterAvatar(url[0], null);
        }).subscribe((AlterUserInfoBean result) -> {
            // On success the local file is shown at once, the remote URL is preloaded, and the
            // stored user's avatar is set to the remote URL.
            if (result != null && result.getData().is_success()) {
                ImageLoader.getInstance().displayImage(getActivity(), path, userAvatarView, GlobalDefine.emptyOption);
                ImageLoader.getInstance().preloadImage(getActivity(), url[0], GlobalDefine.emptyOption);
                BusUserBean.UserMasterBean bean = (BusUserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper().getUser();
                bean.setAvatar(url[0]);
                AppEngine.getInstance().getUserInfoHelper().saveUser(bean);
                ToastUtil.showToast(getActivity(), "头像上传成功");
            } else if (result != null) {
                ToastUtil.showToast(getActivity(), result.getMessage());
            } else {
                ToastUtil.showToast(getActivity(), "头像上传失败");
            }
        }, (Throwable throwable) -> {
            // An error in either request, or in the steps between them, ends here with a generic
            // retry message.
            ToastUtil.showToast(getActivity(), "提交失败,请稍候重试");
        }));
    }
}
