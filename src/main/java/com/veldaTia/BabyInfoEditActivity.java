/*
 * Screen for editing the current baby's profile: avatar, nickname, birthday and sex. The profile
 * comes from the AppEngine user-info helper and is shown on open. Each row opens a dialog, and the
 * dialog's confirm callback goes through updateCacheUgcInfo, which changes only the fields it was
 * given, saves the profile and posts an AlterUserEvent. An avatar change comes back from
 * AvatarEditHelper, is uploaded, and the returned URL is saved as the avatar. One dialog field is
 * shared by all three dialogs, so opening one dismisses any dialog still showing.
 */
package com.veldaTia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.aldatro.bus.base.bean.AlterUserInfoBean;
import com.aldatro.bus.base.bean.UploadImageBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.aldatro.bus.base.event.AlterUserEvent;
import com.aldatro.bus.base.listener.IDialogListener;
import com.aldatro.bus.base.tools.AvatarEditHelper;
import com.aldatro.bus.base.tools.BabyTools;
import com.veldaTia.dialog.BirthdayDialog;
import com.veldaTia.dialog.NickNameDialog;
import com.veldaTia.dialog.SexualDialog;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

/**
 * 宝宝资料修改页面
 */

public class BabyInfoEditActivity extends BaseActivity implements View
        .OnClickListener {
    private CircleImageView babyAvatarView;
    private EmojiconTextView babyNicknameView;
    private TextView babyBirthdayView;
    private TextView babySexView;

    /**
     * Receives picked images through onActivityResult and hands the chosen file path back to
     * changeBabyAvatar.
     */
    private AvatarEditHelper mAvatarEditHelper;
    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;
    /**
     * Profile read once in initData; changeBabyAvatar uses it for the executor id and stores the
     * new avatar URL on it.
     */
    private BusUserUgcBean.UserUgcDataBean mBabyBean;
    /**
     * Holds whichever dialog was opened last; the listener callbacks read this field when they
     * run, not a copy taken when the dialog was built.
     */
    private BusBaseDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        setActionBar();
        setTitle("宝宝资料");
        // Views must be found before initData, because initData calls refreshBabyInfo, which
        // writes into them.
        setupViews();
        initData();

        // These are created after initData; only the avatar callback uses them, and it can only
        // run after a user action.
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rxRequest.destroy();
        // Clearing disposes any upload chain still running, so its callbacks no longer touch this
        // activity's views once it is destroyed.
        compositeDisposable.clear();
    }

    private void setupViews() {
        babyAvatarView = (CircleImageView) findViewById(R.id.babyAvatar);
        babyNicknameView = (EmojiconTextView) findViewById(R.id.baby_nickname);
        babyBirthdayView = (TextView) findViewById(R.id.baby_birthday);
        babySexView = (TextView) findViewById(R.id.baby_sex);

        findViewById(R.id.babyAvatar).setOnClickListener(this);
        findViewById(R.id.baby_nickname_layout).setOnClickListener(this);
        findViewById(R.id.baby_birthday_layout).setOnClickListener(this);
        findViewById(R.id.baby_sex_layout).setOnClickListener(this);
    }

    private void initData() {
        mAvatarEditHelper = new AvatarEditHelper(this, new
                AvatarEditHelper.AvatarEditListener() {
                    @Override
                    public void getAvatar(String filepath) {
                        changeBabyAvatar(filepath);
                    }
                });
        // Sets the helper's baby-edit flag before any image can be selected.
        mAvatarEditHelper.setIsBabyEdit(true);

        mBabyBean = AppEngine.getInstance().getUserInfoHelper()
                .getCurrentBaby();
        refreshBabyInfo(mBabyBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.babyAvatar) {
            if (null != mAvatarEditHelper)
                mAvatarEditHelper.selectImage();
        } else if (id == R.id.baby_nickname_layout) {
            UMengAgent.onEvent(this, getResources().getString(R.string.b_yybtj_me_babyname));
            showBabyNicknameDialog();
        } else if (id == R.id.baby_birthday_layout) {
            UMengAgent.onEvent(this, getResources().getString(R.string.b_yybtj_me_babybirth));
            showBabyBirthdayDialog();
        } else if (id == R.id.baby_sex_layout) {
            UMengAgent.onEvent(this, getResources().getString(R.string.b_yybtj_me_babysex));
            showBabySexDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes that the avatar helper reports as its own are forwarded; any other
        // result is ignored.
        if (mAvatarEditHelper.isSelectRequestCode(requestCode)) {
            mAvatarEditHelper.handleActivityResult(requestCode,
                    resultCode, data);
        }
    }

    private void refreshBabyInfo(BusUserUgcBean.UserUgcDataBean babyBean) {
        // With no current baby, the views keep their layout defaults.
        if (null != babyBean) {
            // The placeholder style is picked from the baby's sex.
            ImageLoader.getInstance().displayImage(BabyInfoEditActivity.this,
                    babyBean.getAvatar(), babyAvatarView,
                    BabyTools.getBabyAvatarOption(babyBean.getSex()));
            // A null nickname is shown as empty text rather than passed to setText.
            babyNicknameView.setText(null != babyBean.getNickname() ?
                    babyBean.getNickname() : "");
            babyBirthdayView.setText(DateUtils.translateDate(babyBean
                    .getBirthTime()));
            babySexView.setText(BabyTools.getBabySexDesc(babyBean.getSex()));
        }
    }

    /**
     * 修改宝宝头像
     */
    private void changeBabyAvatar(final String filepath) {
        // One-element array so the anonymous flatMap function can hand the uploaded URL to the
        // success callback; a plain local would have to be final and could not be assigned inside
        // the function.
        final String[] url = {""};
        ToastUtil.showToast(this, "保存中...");
        File file = new File(filepath);
        // Two requests in sequence: flatMap runs alterAvatar with the small image URL only after
        // the upload emits. Any error in either step goes to the second Consumer.
        compositeDisposable.add(rxRequest.uploadImage(file)
                .flatMap(new Function<UploadImageBean, Publisher<AlterUserInfoBean>>() {
                    @Override
                    public Publisher<AlterUserInfoBean> apply(UploadImageBean uploadImageBean) throws Exception {
                        url[0] = uploadImageBean.getData()
                                .getAccess_urls().getSmall();
                        return rxRequest.alterAvatar(url[0], mBabyBean
                                .getExecutorId());
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AlterUserInfoBean alterUserInfoBean = (AlterUserInfoBean) o;
                        // Success needs both a non-null result and is_success() on its data; a
                        // result that is not successful but carries a message shows that message
                        // instead.
                        if (null != alterUserInfoBean && alterUserInfoBean.getData().is_success()) {
                            // Shows the local file at once, and loads the remote URL into the
                            // image cache so later screens that load it can find it there.
                            ImageLoader.getInstance().displayImage
                                    (BabyInfoEditActivity.this, filepath,
                                            babyAvatarView, GlobalDefine
                                                    .emptyOption);
                            ImageLoader.getInstance().preloadImage(BabyInfoEditActivity.this, url[0],
                                    GlobalDefine.emptyOption);
                            mBabyBean.setAvatar(url[0]);
                            // Saved through the helper so other screens reading the current baby
                            // see the new avatar URL.
                            AppEngine.getInstance().getUserInfoHelper()
                                    .saveCurrentBaby(mBabyBean);
                            ToastUtil.showToast(BabyInfoEditActivity.this, "头像上传成功");
                            AlterUserEvent alterUserEvent = new AlterUserEvent();
                            alterUserEvent.setUgcEdit(true);
                            EventBus.getDefault().post(alterUserEvent);
                        } else if (alterUserInfoBean != null) {
                            ToastUtil.showToast(BabyInfoEditActivity.this, alterUserInfoBean.getMessage());
                        } else {
                            ToastUtil.showToast(BabyInfoEditActivity.this, "头像上传失败");
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtil.showToast(BabyInfoEditActivity.this, "提交失败,请稍候重试");
                    }
                }));

    }

    private void showBabyNicknameDialog() {
        // Only one dialog is kept, so a dialog still showing is dismissed before the field points
        // to a new one.
        if (null != mDialog && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = new NickNameDialog();
        mDialog.setDialogListener(new IDialogListener() {
            @Override
            public void dialogBack(int requestCode) {

            }

            @Override
            public void dialogClose(int requestCode) {
                mDialog.dismiss();
                SmileyPickerUtility.hideSoftInput(babyNicknameView);
            }

            @Override
            public void dialogEnsure(int requestCode) {
                // Passes -1 and null so updateCacheUgcInfo changes only the nickname.
                updateCacheUgcInfo(mDialog.getBusMessage(), -1, null);
                mDialog.dismiss();
                // Hides the keyboard that is opened at the end of this method.
                SmileyPickerUtility.hideSoftInput(babyNicknameView);
            }

            @Override
            public void dialogCancel(int requestCode) {

            }
        }, 100);

        // The dialog is prefilled only when a nickname is shown; empty text leaves its default
        // message.
        if (!TextUtils.isEmpty(babyNicknameView.getText())) {
            mDialog.setBusMessage(babyNicknameView.getText().toString());
        }
        BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (null != babyBean)
            ((NickNameDialog) mDialog).setExecutorId(babyBean.getExecutorId());
        mDialog.setCancelable(true);
        mDialog.showStyleDialog(this);
        // Opens the keyboard for nickname input; the close and confirm callbacks both hide it
        // again.
        SmileyPickerUtility.showKeyBoard(babyNicknameView);
    }

    private void showBabyBirthdayDialog() {
        if (null != mDialog && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = new BirthdayDialog();
        mDialog.setDialogListener(new IDialogListener() {
            @Override
            public void dialogBack(int requestCode) {

            }

            @Override
            public void dialogClose(int requestCode) {

            }

            @Override
            public void dialogEnsure(int requestCode) {
                try {
                    // The dialog returns the birthday as a numeric string. If it cannot be parsed,
                    // the exception is swallowed: nothing is saved and no event is posted, but the
                    // dialog still closes.
                    updateCacheUgcInfo(null, Long.parseLong(mDialog
                            .getBusMessage()), null);
                } catch (Exception e) {

                }
                mDialog.dismiss();
            }

            @Override
            public void dialogCancel(int requestCode) {

            }
        }, 102);

        BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (null != babyBean) {
            // The stored birth time is handed to the dialog as a string, the same form it is
            // parsed back from on confirm.
            mDialog.setBusMessage(String.valueOf(babyBean.getBirthTime()));
            ((BirthdayDialog) mDialog).setExecutorId(babyBean
                    .getExecutorId());

        }
        mDialog.setCancelable(true);
        mDialog.showStyleDialog(this);
    }

    private void showBabySexDialog() {
        if (null != mDialog && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = new SexualDialog();
        mDialog.setDialogListener(new IDialogListener() {
            @Override
            public void dialogBack(int requestCode) {

            }

            @Override
            public void dialogClose(int requestCode) {

            }

            @Override
            public void dialogEnsure(int requestCode) {
                // Passes null and -1 so only the sex changes; the dialog's message is a sex value
                // in the same form that getBabySexDesc accepts.
                updateCacheUgcInfo(null, -1, mDialog
                        .getBusMessage());
                mDialog.dismiss();
            }

            @Override
            public void dialogCancel(int requestCode) {

            }
        }, 103);

        BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (null != babyBean) {
            // The stored sex value preselects the dialog's choice.
            mDialog.setBusMessage(babyBean.getSex());
            ((SexualDialog) mDialog).setExecutorId(babyBean
                    .getExecutorId());

        }
        mDialog.setCancelable(true);
        mDialog.showStyleDialog(this);
    }

    /**
     * A null or empty nickname or gender, or a birthday of zero or less, means leave that field
     * unchanged. Example: a birthday dialog that returns "0" gives birthday 0, so the birth time
     * stays as it was, yet the profile is still saved and the event is posted, with the birthday
     * flag false.
     */
    private void updateCacheUgcInfo(String nickname, long birthday, String
            gender) {
        // The profile is read again here on each call instead of using mBabyBean.
        BusUserUgcBean.UserUgcDataBean babyBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (null != babyBean) {
            if (!TextUtils.isEmpty(nickname)) {
                babyBean.setNickname(nickname);
                babyNicknameView.setText(nickname);
            }
            if (birthday > 0) {
                babyBean.setBirthTime(birthday);
                babyBirthdayView.setText(DateUtils.translateDate(babyBean
                        .getBirthTime()));
            }
            if (!TextUtils.isEmpty(gender)) {
                babyBean.setSex(gender);
                babySexView.setText(BabyTools.getBabySexDesc(babyBean.getSex
                        ()));
            }
            // Saved even when no field changed.
            AppEngine.getInstance().getUserInfoHelper().saveCurrentBaby
                    (babyBean);
        }
        // Posted even when there is no current baby, so listeners are told of the edit in every
        // case.
        AlterUserEvent alterUserEvent = new AlterUserEvent();
        alterUserEvent.setUgcEdit(true);
        // The separate birthday flag is set only when a valid birthday was applied, so listeners
        // can tell a birthday change apart from other edits.
        if (birthday > 0) {
            alterUserEvent.setUgcBirthTimeEdit(true);
        }
        EventBus.getDefault().post(alterUserEvent);
    }
}
