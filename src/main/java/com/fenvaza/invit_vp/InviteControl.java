/*
 * Links an invite screen to InviteDao and ShareManager. It sends three kinds of request, tagged
 * with distinct request codes, and sorts every result in a single IRequestStatusListener. A
 * fetched code goes to the InviteViewListener, and a fetched share URL is kept in mShareUrl. A
 * successful commit opens InvitedIntoActivity and leaves the current activity. Both share paths
 * refuse with a toast until mShareUrl is set. ShareManager pulls its content back through
 * mShareContentListener and reports the outcome through mShareCallBack. All of these listeners are
 * built in createListener before the DAO and ShareManager receive them.
 */
package com.fenvaza.invit_vp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.fenvaza.invit.InvitedIdentityFragment;
import com.fenvaza.invit.InvitedIntoActivity;

public class InviteControl {

    /**
     * These codes are how the shared request listener tells responses apart, so they must stay
     * distinct.
     */
    private final int REQUEST_CODE_INVITE_CODE = 1001;
    private final int REQUEST_CODE_COMMIT_CODE = 1002;
    private final int REQUEST_CODE_SHARE_URL = 1003;

    private Activity mActivity;
    private InviteDao mInviteDao;
    private ShareManager shareManager;
    /**
     * Null until a share-URL request succeeds. It gates thirdShareCode and msgShareCode.
     */
    private String mShareUrl;
    private String mTag;

    private InviteViewListener mInviteListener;
    private IRequestStatusListener mRequstListener;
    private ShareContentListener mShareContentListener;
    private PlatformCallBack mShareCallBack;

    public InviteControl(Activity activity) {
        this.mActivity = activity;
        // Must come before setListener and the ShareManager setters, which would otherwise get
        // null fields.
        createListener();

        mInviteDao = new InviteDao();
        mInviteDao.setListener(mRequstListener);

        shareManager = new ShareManager(mActivity);
        shareManager.setShareContentListener(mShareContentListener);
        shareManager.setPlatformCallBack(mShareCallBack);

        // This tag is passed with each of the three requests.
        mTag = mActivity.getLocalClassName();
    }

    public void setInviteListener(InviteViewListener mInviteListener) {
        this.mInviteListener = mInviteListener;
    }

    /**
     * No connectivity check here. UserInviteActivity checks before calling, unlike
     * commitInvitedCode, which checks for itself.
     */
    public void getInviteCode() {
        mInviteDao.getInviteCode(REQUEST_CODE_INVITE_CODE, mTag, false);
    }

    /**
     * Checks run in order: an empty code shows a prompt toast, no network shows a network toast,
     * and only otherwise is the request sent.
     */
    public void commitInvitedCode(String invitedCode) {
        if (TextUtils.isEmpty(invitedCode)) {
            ToastUtil.showToast(mActivity, "请输入邀请码");
        } else if (NetworkUtils.isConnect(mActivity)) {
            mInviteDao.commitInviteCode(REQUEST_CODE_COMMIT_CODE, mTag, invitedCode, false);
        } else {
            ToastUtil.showToast(mActivity, "当前网络不可用，请检查网络设置");
        }
    }

    public void getInviteUrl() {
        mInviteDao.getInviteUrl(REQUEST_CODE_SHARE_URL, mTag, false);
    }

    /**
     * Returns null when there is no current baby. An empty nickname falls back to the literal word
     * for "baby".
     */
    public String getBabyUgcName() {
        BusUserUgcBean.UserUgcDataBean babyInfo = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        if (null == babyInfo) {
            return null;
        }
        String name = babyInfo.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = "宝宝";
        }
        return name;
    }

    /**
     * The network is checked before the URL, so an offline user sees the network toast even when
     * no URL has been fetched.
     */
    public void thirdShareCode(ShareEnum.PlatformType type) {
        if (!NetworkUtils.isConnect(mActivity)) {
            ToastUtil.showToast(mActivity, "当前网络不可用，请检查网络设置");
        } else if (TextUtils.isEmpty(mShareUrl)) {
            ToastUtil.showToast(mActivity, "网络较慢，请稍后重试！");
        } else {
            shareManager.share(type);
        }
    }

    public void msgShareCode() {
        if (!NetworkUtils.isConnect(mActivity)) {
            ToastUtil.showToast(mActivity, "当前网络不可用，请检查网络设置");
        } else if (TextUtils.isEmpty(mShareUrl)) {
            ToastUtil.showToast(mActivity, "网络好像有点慢，等一下再试试！");
        } else {
            String smsString = mActivity.getResources().getString(R.string.user_invite_share_sms);
            String nameString = getBabyUgcName();
            // The baby name fills the resource's format argument, and the share URL is appended
            // after the formatted text.
            String sendMsg = String.format(smsString, nameString) + mShareUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW with this SMS type and the sms_body extra opens a messaging app with the
            // text filled in; the user still sends it.
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("sms_body", sendMsg);
            mActivity.startActivity(intent);
        }
    }

    private void createListener() {
        mRequstListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                // Results that arrive after the activity starts finishing are dropped, so no views
                // are updated and no activity is started from a closing screen.
                if (mActivity.isFinishing()) {
                    return;
                }
                switch (requestCode) {
                    case REQUEST_CODE_INVITE_CODE:
                        // A code is shown only when the listener, bean, data and a non-empty code
                        // are all present. Otherwise the screen silently stays without one.
                        if (mInviteListener != null && null != bean) {
                            InviteCodeBean retBean = (InviteCodeBean) bean;
                            InviteCodeBean.InviteCodeDetail detailBean = retBean.getData();
                            if (null != detailBean) {
                                String code = detailBean.getCode();
                                if (!TextUtils.isEmpty(code)) {
                                    mInviteListener.showInviteCode(code);
                                }
                            }
                        }
                        break;

                    case REQUEST_CODE_COMMIT_CODE:
                        if (null != bean) {
                            CommitCodeBean retBean = (CommitCodeBean) bean;
                            CommitCodeBean.CommitCodeDetail detailBean = retBean.getData();
                            // Missing data still counts as accepted. The next screen opens without
                            // the relations bundle.
                            if (null == detailBean) {
                                ActivityUtils.next(mActivity, InvitedIntoActivity.class);
                                ActivityUtils.goBack(mActivity);
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // Hands the server's relation ids to the next screen under the key
                            // InvitedIdentityFragment defines. The list may be null.
                            bundle.putIntegerArrayList(InvitedIdentityFragment.getUsedIdentityParam(), detailBean.getRelations());
                            ActivityUtils.next(mActivity, InvitedIntoActivity.class, bundle);
                            // goBack runs on this activity right after the next screen is
                            // launched.
                            ActivityUtils.goBack(mActivity);
                        } else {
                            ActivityUtils.next(mActivity, InvitedIntoActivity.class);
                            ActivityUtils.goBack(mActivity);
                        }
                        break;
                    case REQUEST_CODE_SHARE_URL:
                        if (null != bean) {
                            InviteUrlBean retBean = (InviteUrlBean) bean;
                            InviteUrlBean.InviteUrlDetail detailBean = retBean.getData();
                            if (null != detailBean) {
                                // Overwrites any earlier URL, even with null when the field is
                                // missing, which keeps sharing blocked.
                                mShareUrl = detailBean.getUrl();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Only commit failures reach the user. A failed code or URL fetch is silent and
                // leaves mShareUrl unset.
                switch (requestCode) {
                    case REQUEST_CODE_COMMIT_CODE:
                        ToastUtil.showToast(mActivity, error.getmErrorMsg());
                        break;
                }
            }
        };

        mShareContentListener = new ShareContentListener() {
            @Override
            public ShareContentModel getShareContent(ShareEnum.PlatformType type) {
                ShareContentModel model = new ShareContentModel();
                model.setShareType(4);
                // The title resource is formatted with the baby name, the same way as the SMS
                // text.
                model.setTitle(String.format(mActivity.getResources().getString(R.string.user_invite_share_third), getBabyUgcName()));
                model.setText(mActivity.getResources().getString(R.string.user_invite_share_content));
                // The site URL and the link URL are both the fetched share URL.
                model.setSiteUrl(mShareUrl);
                model.setUrl(mShareUrl);
                // A failed icon decode is ignored, and the share goes ahead without a bitmap.
                try {
                    Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
                    model.setShareBitmap(bmp);
                } catch (Exception e) {
                }
                return model;
            }
        };

        mShareCallBack = new PlatformCallBack() {

            @Override
            public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
                // Each outcome maps to a string resource. Generic, empty-data and empty-platform
                // errors use the long toast, and any other action type shows nothing.
                switch (actionType) {
                    case COMPLETE:
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.share_success));
                        break;
                    case CANCEL:
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.share_cancel));
                        break;
                    case ERROR:
                        ToastUtil.showToastLong(mActivity, mActivity.getString(R.string.share_error));
                        break;
                    case ERROR_EMPTY_SHARE_DATA:
                        ToastUtil.showToastLong(mActivity, mActivity.getString(R.string.share_empty_data));
                        break;
                    case ERROR_EMPYT_PLATFORM:
                        ToastUtil.showToastLong(mActivity, mActivity.getString(R.string.share_empty_platform));
                        break;
                    case ERROR_NO_WX_CLIENT:
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.share_error_no_wx_client));
                        break;
                    case ERROR_NO_QZONE_CLIENT:
                        ToastUtil.showToast(mActivity, mActivity.getString(com.evvenix.R.string.share_error_no_qzone_client));
                        break;
                }
            }
        };
    }

}
