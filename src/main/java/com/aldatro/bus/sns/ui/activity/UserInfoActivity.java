/*
 * Shows and edits the user's profile (avatar, nickname, user id, sex and signature), taken from
 * the UserCenterBean passed as user_info. Tapping the avatar opens a one-picture chooser, and its
 * result goes to ImageUploadHelper, whose compression callback uploads the file through
 * UserCenterDao. A successful reply swaps in the new avatar. Tapping the signature opens
 * SignDialog, and confirming it stores the text in mUserInfo. Either change sets
 * mIsUserInfoChanged, and leaving by back or home then writes the profile into the cached user,
 * posts a UserInfoEvent and sets RESULT_OK.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.aldatro.bus.base.listener.IDialogListener;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.UserCenterBean;
import com.aldatro.bus.sns.dao.UserCenterDao;
import com.aldatro.bus.sns.event.UserInfoEvent;
import com.aldatro.bus.sns.tools.ImageUploadHelper;
import com.aldatro.bus.sns.ui.dialog.SignDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends BaseActivity {

    private CircleImageView mHeader;
    private TextView mNickTv;
    private TextView mUserIdTv;
    private TextView mSexualTv;
    private TextView mSignTv;

    private ImageUploadHelper mImageUploadHelper;

    private UserCenterDao mUserCenterDao;

    /**
     * Profile shown and edited here. It stays null when the extra is missing or is not a
     * UserCenterBean, and then no field is filled and the signature dialog does not open.
     */
    private UserCenterBean mUserInfo;

    private BusBaseDialog mDialog;

    /**
     * Set by a confirmed signature or a successful avatar upload, and read when the screen is
     * left.
     */
    private boolean mIsUserInfoChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBar();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);
        setActionBar();
        setTitle("个人资料");

        // The listeners must exist before they are handed to the dao, the upload helper and the
        // views.
        createListener();
        mUserCenterDao = new UserCenterDao();
        mUserCenterDao.setListener(mRequestListener);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Any failure while reading the extra is printed and leaves mUserInfo null.
                mUserInfo = (UserCenterBean) intent.getSerializableExtra("user_info");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Created after createListener, so the helper receives a non-null callback.
        mImageUploadHelper = new ImageUploadHelper(this, mImageUploadListener);

        initView();
        refreshUserInfo(mUserInfo);
    }

    private void initView() {
        mHeader = (CircleImageView) findViewById(R.id.user_header);
        mNickTv = (TextView) findViewById(R.id.user_nick_name);
        mSexualTv = (TextView) findViewById(R.id.user_sexual);
        mSignTv = (TextView) findViewById(R.id.user_sign);
        mUserIdTv = (TextView) findViewById(R.id.userId);

        mNickTv.setOnClickListener(mClickListener);
        mSexualTv.setOnClickListener(mClickListener);
        mSignTv.setOnClickListener(mClickListener);
        mHeader.setOnClickListener(mClickListener);
    }

    /**
     * The parameter shadows the field, and null changes nothing. An empty signature shows a
     * placeholder string while the bean keeps the empty value; a sex other than female or male
     * shows blank.
     */
    private void refreshUserInfo(UserCenterBean mUserInfo) {
        if (mUserInfo != null) {
            ImageLoader.getInstance().displayImage(this, mUserInfo.getAvatar(), mHeader, GlobalDefine.avatarImageOption);
            mNickTv.setText(mUserInfo.getNickname());

            String sign = mUserInfo.getSignature();
            if (TextUtils.isEmpty(sign)) {
                sign = getResources().getString(R.string.user_info_sign);
            }
            mSignTv.setText(sign);

            int sex = mUserInfo.getSex();
            if (BusConstants.SEX_FEMALE == sex) {
                mSexualTv.setText("女");
            } else if (BusConstants.SEX_MALE == sex) {
                mSexualTv.setText("男");
            } else {
                mSexualTv.setText("");
            }
            mUserIdTv.setText(mUserInfo.getUser_id());
        }
    }

    private void uploadHeaderPic() {
        boolean isConnect = NetworkUtils.isConnect(this);
        // When offline, only a toast is shown and the helper's upload ids are left as they are.
        if (!isConnect) {
            ToastUtil.showToast(this, "网络连接已断开，头像上传失败");
        } else {
            try {
                // Index 0 is the single picture the chooser allows. A missing file clears the
                // helper's upload ids instead of sending anything.
                File file = mImageUploadHelper.getImageFile(0);
                // 上传头像
                if (file != null && file.exists()) {
                    // Request code 100 with tag mTag; the reply arrives in mRequestListener.
                    mUserCenterDao.modifyUserHeader(100,
                            mTag, file);
                } else {
                    mImageUploadHelper.clearUploadIds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private final String mTag = "UserInfoActivity";

    /**
     * Copies the five profile fields into the cached user and saves it. Callers invoke it only
     * when mIsUserInfoChanged is true, which is set only while mUserInfo is not null. Without a
     * cached user nothing is saved.
     */
    private void updateCacheInfo() {
        BusUserBean.UserMasterBean user = (BusUserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper()
                .getUser();
        if (user != null) {
            user.setUserId(mUserInfo.getUser_id());
            user.setAvatar(mUserInfo.getAvatar());
            user.setNickname(mUserInfo.getNickname());
            user.setSex(mUserInfo.getSex());
            user.setSignature(mUserInfo.getSignature());
            AppEngine.getInstance().getUserInfoHelper().saveUser(user);
        }
    }

    private View.OnClickListener mClickListener;

    private IDialogListener mDialogListener;

    private IRequestStatusListener mRequestListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 19999 is the request code the avatar tap uses. A cancelled pick, missing data or an
            // empty list leaves the helper untouched.
            case 19999:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> paths = data
                            .getStringArrayListExtra("image_path_array");
                    if (paths != null && paths.size() != 0) {
                        mImageUploadHelper.updateImageList(paths);
                    }
                }
                break;
        }
    }

    private ImageUploadHelper.ImageUploadListener mImageUploadListener;

    /**
     * Avatar: pick one picture (19999), compress it, upload it (request 100). Signature: edit it in
     * SignDialog, which saves it itself. Either change marks the profile as changed.
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.user_header) {
                    Bundle bundle = new Bundle();
                    // Limits the chooser to one picture.
                    bundle.putInt(PhotoChooseActivity.EXTRA_MAX_PIC, 1);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(UserInfoActivity.this,
                            TopicHelper.EXTERNAL_PAGE_PHOTO_CHOICE, bundle, 19999);
                } else if (id == R.id.user_sign && mUserInfo != null) {
                    mDialog = new SignDialog();
                    mDialog.setBusMessage(mUserInfo.getSignature());
                    // Code 101 is passed along, but each dialog callback ignores it.
                    mDialog.setDialogListener(mDialogListener, 101);
                    mDialog.showStyleDialog(UserInfoActivity.this);
                }
            }
        };
        mDialogListener = new IDialogListener() {
            @Override
            public void dialogClose(int requestCode) {
                dismissDialog();
            }

            @Override
            public void dialogEnsure(int requestCode) {
                // Only the local bean takes the new text here; the cache is written when the
                // screen is left.
                if (mUserInfo != null && mDialog != null) {
                    mUserInfo.setSignature(mDialog.getBusMessage());
                    mIsUserInfoChanged = true;
                    refreshUserInfo(mUserInfo);
                }
                dismissDialog();
            }

            @Override
            public void dialogCancel(int requestCode) {
                dismissDialog();
            }

            @Override
            public void dialogBack(int requestCode) {
                dismissDialog();
            }
        };
        mImageUploadListener = new ImageUploadHelper.ImageUploadListener() {
            @Override
            public void onCompressingFinished(List<String> compressedImages, boolean isFullCompressed) {
                // The compressed list and flag are not used; uploadHeaderPic reads file 0 from the
                // helper again.
                uploadHeaderPic();
            }
        };
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
                // This listener serves only the avatar upload, so every start shows the uploading
                // toast.
                ToastUtil.showToast(UserInfoActivity.this, "头像上传中...");
            }

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // A reply that arrives while the activity is finishing is dropped before the
                // upload ids are cleared.
                if (isFinishing()) {
                    return;
                }
                BusUserBean userBean = (BusUserBean) baseBean;
                // The new avatar URL comes from the reply's data. Without data the profile keeps
                // the old avatar, but the success toast still shows.
                if (mUserInfo != null && userBean != null && userBean.getData() != null) {
                    mUserInfo.setAvatar(userBean.getData().getAvatar());
                    mIsUserInfoChanged = true;
                    refreshUserInfo(mUserInfo);
                }
                mImageUploadHelper.clearUploadIds();
                ToastUtil.showToast(UserInfoActivity.this, "头像上传成功");
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // A failed upload clears the ids and leaves the old avatar in place.
                mImageUploadHelper.clearUploadIds();
                ToastUtil.showToast(UserInfoActivity.this, "头像上传失败，请稍候重试");
            }
        };
    }

    /**
     * Dismisses only a dialog that exists and is showing, so repeated callbacks are harmless.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        // With changes, the cache is updated and UserInfoEvent subscribers are told. setResult
        // runs before super.onBackPressed finishes the activity, so the caller receives RESULT_OK.
        if (mIsUserInfoChanged) {
            updateCacheInfo();

            final UserInfoEvent userInfoEvent = new UserInfoEvent();
            userInfoEvent.setChanged(true);
            EventBus.getDefault().post(userInfoEvent);
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same steps as onBackPressed, for the action-bar home button; closing the screen
                // is left to super.onOptionsItemSelected.
                if (mIsUserInfoChanged) {
                    updateCacheInfo();

                    UserInfoEvent userInfoEvent = new UserInfoEvent();
                    userInfoEvent.setChanged(true);
                    EventBus.getDefault().post(userInfoEvent);
                    setResult(RESULT_OK);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
