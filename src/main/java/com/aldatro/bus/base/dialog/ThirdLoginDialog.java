/*
 * Signs a user in through a third-party platform or through a phone number and a verification
 * code, swapping layouts inside one FrameLayout as the flow moves along. A platform button starts
 * ShareManager.login, and its callback stores the returned ThirdLoginModel and sends it through
 * thirdLogin. When that request fails with one of three server error codes, a nickname form
 * replaces the view and retries the same request with the new name. The phone path sends a code,
 * slides to a code-entry view with a 60-second resend countdown, and then logs in with the code.
 * Every request goes through one LoginDao under codes 100, 101 and 102, and one
 * IRequestStatusListener updates the views by code. A successful login saves the user, binds the
 * push alias, notifies the caller, posts a LoginEvent and closes the dialog.
 */
package com.aldatro.bus.base.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.push.PushHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.R;
import com.aldatro.bus.base.dao.LoginDao;
import com.aldatro.bus.base.event.LoginEvent;
import com.aldatro.bus.base.listener.ILoginListener;
import com.aldatro.bus.base.tools.CheckNumberUtils;
import com.aldatro.bus.base.tools.TimeCount;
import com.aldatro.bus.base.ui.activity.WebViewBusActivity;
import com.aldatro.bus.base.ui.view.NumberInputView;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方登录Dialog
 */
public class ThirdLoginDialog extends BusBaseDialog {
    /**
     * isCanDismiss sets this flag and cancelability together: false when a platform login reports
     * START, and true for every other outcome of that login.
     */
    private boolean canDismiss = true;//3方回调时候关掉dialog
    private ShareManager mShareManager;
    private ThirdLoginListener mThirdLoginListener;
    private LoginDao mLoginDao;
    /**
     * The caller's callback; every success or failure report passes mRequestCode back, so one
     * listener can tell its callers apart.
     */
    private ILoginListener mLoginListener;
    //3方登录Model
    private ThirdLoginModel mLoginModel;
    /**
     * The single listener for all LoginDao requests, switching on the request code: 100 is
     * third-party login, 101 sends a verification code, 102 is phone login.
     */
    private IRequestStatusListener mRequestListener;
    /**
     * Set to 2, 1 or 3 by the WX_FRIEND, QQ and SINA_WEIBO buttons; it stays 0 until one is
     * tapped, and thirdLogin will not send a request while it is 0.
     */
    private int mThirdType;
    private final int REQUEST_CODE_ONE = 1001;
    private final int REQUEST_CODE_TWO = 1002;
    private final int REQUEST_CODE_THREE = 1003;
    private EditText mNickEdit;
    private EditText mMobileEdit;
    /**
     * The number captured at the first send; resending and login read this copy rather than the
     * edit field.
     */
    private String mMobileNumber;
    /**
     * Holds STEP1 or STEP2 and is null until the first send; the 101 callbacks read it to tell a
     * first send (spinner, then view change) from a resend (countdown restart).
     */
    private String sendVerifyStep;
    private final String STEP1 = "1";//点击获取验证码
    private final String STEP2 = "2";//点击在次获取验证码
    /**
     * First bound to the platform-login spinner; initMobileView rebinds it to the phone view's
     * spinner, so the 100 and 101 callbacks show whichever bar is current.
     */
    private ProgressBar mLoadingBar;
    private ProgressBar mLoadingVerifyBar;
    private ImageView mDeleteImage;
    /**
     * Shared by the nickname form and the phone view; whichever init method ran last owns it.
     */
    private TextView mRemindTv;
    private TextWatcher mEditWatch;
    private TextView mActionTv;
    private FrameLayout mActionLayout;
    private FrameLayout mActionVerifyLayout;
    private TextView mSendVerifyButton;
    private TextView mMobileNumTextView;
    private TextView mActionVerifyTv;
    private RelativeLayout layoutMobile;
    private RelativeLayout layoutVerify;
    private NumberInputView mNumberInputView;
    /**
     * True only while the phone-entry view is showing; backup() does nothing when it is false.
     */
    private boolean keyBackEnable=false;
    private FrameLayout mDialogContainer;
    /**
     * A new countdown is created each time the code view opens; resend and error callbacks restart
     * or stop it, and onDestroyView cancels it.
     */
    private TimeCount mTimeCount;

    private String mNickName;//填写的昵称

    @Override
    public void onDestroy() {
        // Passes the same tag that every request in this class is sent with.
        super.onDestroy();
        if (mLoginDao != null) {
            mLoginDao.onDestroy("ThirdLoginDialog");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // createListener must run before the next lines, because the listeners it builds are
        // handed straight to ShareManager and LoginDao; if the order were reversed, both would
        // receive null.
        super.onCreate(savedInstanceState);
        createListener();
        mShareManager = new ShareManager(mFragmentActivity);
        mShareManager.setThridLoginListener(mThirdLoginListener);
        mLoginDao = new LoginDao();
        mLoginDao.setListener(mRequestListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container first holds the login buttons; initMobileLoginView later replaces them.
        mDialogContainer = new FrameLayout(mFragmentActivity);
        inflater.inflate(R.layout.dialog_third_login, mDialogContainer);
        // Shown while a third-party login request runs; initMobileView later points it at the
        // phone view's bar.
        mLoadingBar = (ProgressBar) mDialogContainer.findViewById(R.id.login_progress);
        // All six buttons share mClickListener, which dispatches on the view id.
        for (int id : new int[]{R.id.login_close_dialog, R.id.login_wechat, R.id.login_qq, R.id.login_sina,
                R.id.login_mobile, R.id.login_user_agreement}) {
            mDialogContainer.findViewById(id).setOnClickListener(mClickListener);
        }
        return mDialogContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initMobileLoginView(){
        keyBackEnable=true;
        // Back presses and outside taps no longer cancel the dialog; the key listener set in
        // initMobileView handles back instead, either hiding the keyboard or calling backup().
        setCancelable(false);
        mDialogContainer.removeAllViews();
        View mobileView = LayoutInflater.from(mFragmentActivity).inflate(R.layout.dialog_mobile_login, null);
        mDialogContainer.addView(mobileView);
        layoutMobile = (RelativeLayout) mDialogContainer.findViewById(R.id.layout_mobile);
        layoutVerify = (RelativeLayout) mDialogContainer.findViewById(R.id.layout_verify);
        // The phone layout and the code layout are inflated together; initInputVerifyView later
        // hides the first and shows the second.
        initMobileView();
        initVerifyView();
    }

    /*昵称不可用时，换成昵称输入视图，确认后用新昵称重新三方登录*/
    private void initNickView() {
        // Clears the current content, so the old buttons and spinner are gone from the container;
        // mRemindTv is rebound to this form's warning line.
        mDialogContainer.removeAllViews();
        LayoutInflater.from(mFragmentActivity).inflate(R.layout.dialog_edit_nick, mDialogContainer);
        mNickEdit = (EditText) mDialogContainer.findViewById(R.id.dialog_edit);
        mRemindTv = (TextView) mDialogContainer.findViewById(R.id.dialog_remind);
        mNickEdit.addTextChangedListener(mEditWatch);
        mDialogContainer.findViewById(R.id.close_dialog).setOnClickListener(mClickListener);
        mDialogContainer.findViewById(R.id.dialog_action_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEditWatch checks each change and keeps a passing nickname in mLoginModel; the
                // remind line shows while the text fails.
                if (mRemindTv.getVisibility() != View.VISIBLE) {
                    thirdLogin();
                }
            }
        });
    }

    /*从输入手机视图转到验证码输入视图*/
    private void initInputVerifyView(){
        // 总共60秒，每秒执行一次
        mTimeCount = new TimeCount(60000, 1000);
        // When the countdown finishes, the resend button is re-enabled; until then, the button
        // stays disabled from the moment it was tapped.
        mTimeCount.setTimeCountListener(new TimeCount.TimeCountListener() {
            @Override
            public void CountOnFinish() {
                mSendVerifyButton.setText("重新发送验证码");
                mSendVerifyButton.setEnabled(true);
            }

            @Override
            public void CountOnTick(long millisUntilFinished) {
                // Integer division floors the value: with 42,700 ms left, the button reads "(42)".
                mSendVerifyButton.setText("重新发送验证码(" + millisUntilFinished / 1000 + ")");
            }
        });
        mTimeCount.start();// 开始计时
        // 初始化验证码输入控件
        mNumberInputView.setFocusable(true);
        mNumberInputView.setFocusableInTouchMode(true);
        mNumberInputView.requestFocus();
        // The phone layout slides out to the left first; after 400 ms its transition is ended, the
        // layout is set to GONE, and the code layout slides in from the right, so the two
        // animations never overlap.
        TransitionManager.beginDelayedTransition(mDialogContainer,new Slide(Gravity.LEFT));
        layoutMobile.setVisibility(View.INVISIBLE);
        // Disabled so the number already sent cannot be edited behind the code view.
        mMobileEdit.setEnabled(false);
        mDialogContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                TransitionManager.endTransitions(mDialogContainer);
                layoutMobile.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(mDialogContainer,new Slide(Gravity.RIGHT));
                layoutVerify.setVisibility(View.VISIBLE);
            }
        },400);
        // From here on, back presses are consumed but only hide the keyboard, and the back arrow
        // is hidden; the only ways out are the close button and a finished login.
        keyBackEnable=false;
        mDialogContainer.findViewById(R.id.back_dialog_mobile).setVisibility(View.GONE);
    }

    /*初始化移动输入手机视图*/
    private void initMobileView() {
        mMobileEdit = (EditText) mDialogContainer.findViewById(R.id.dialog_edit_mobile);
        mMobileEdit.setFocusable(true);
        mMobileEdit.setFocusableInTouchMode(true);
        // Focus and the soft keyboard go to the number field as soon as the phone view appears.
        mMobileEdit.requestFocus();
        SmileyPickerUtility.showKeyBoard(mMobileEdit);
        mRemindTv = (TextView) mDialogContainer.findViewById(R.id.dialog_remind_mobile);
        mActionTv = (TextView) mDialogContainer.findViewById(R.id.dialog_action_mobile);
        mActionLayout = (FrameLayout) mDialogContainer.findViewById(R.id.dialog_action_layout_mobile);
        // Rebinds the shared spinner field to this view's bar, which the 101 callbacks show and
        // hide for a first send.
        mLoadingBar = (ProgressBar) mDialogContainer.findViewById(R.id.dialog_action_progress_mobile);
        mActionLayout.setOnClickListener(mClickListener);
        mDialogContainer.findViewById(R.id.close_dialog_mobile).setOnClickListener(mClickListener);
        mDeleteImage = (ImageView) mDialogContainer.findViewById(R.id.dialog_delete_image_mobile);
        mDialogContainer.findViewById(R.id.back_dialog_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backup();
            }
        });
        mDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also restores the normal delete icon and hides any number
                // error.
                mMobileEdit.setText("");
                mDeleteImage.setImageResource(R.drawable.ksc_delete_all_d);
                mRemindTv.setVisibility(View.GONE);
            }
        });

        mMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text resets the action colour and delete icon and hides the error; any
                // text only recolours the action, because the number itself is checked only when
                // the action is tapped.
                if (TextUtils.isEmpty(s)) {
                    mActionTv.setTextColor(ContextCompat.getColor(getContext(), R.color.t_1));
                    mDeleteImage.setImageResource(R.drawable.ksc_delete_all_d);
                    mRemindTv.setVisibility(View.GONE);
                } else {
                    mActionTv.setTextColor(ContextCompat.getColor(getContext(), R.color.t_7));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //回退键：键盘显示时收起键盘，否则返回
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Only the ACTION_DOWN of the back key is handled and consumed; the UP event and
                // all other keys return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (SmileyPickerUtility.isKeyBoardShow(getActivity())) {
                        SmileyPickerUtility.hideSoftInput(mDialogContainer);
                    } else {
                        backup();
                    }
                    consume = true;
                }
                return consume;
            }
        });
    }

    private void initVerifyView() {
        mActionVerifyTv = (TextView) mDialogContainer.findViewById(R.id.dialog_action_verify);
        mActionVerifyLayout = (FrameLayout) mDialogContainer.findViewById(R.id.dialog_action_layout_verify);
        mLoadingVerifyBar = (ProgressBar) mDialogContainer.findViewById(R.id.dialog_action_progress_verify);
        mNumberInputView = (NumberInputView) mDialogContainer.findViewById(R.id.input_box);
        mSendVerifyButton = (TextView) mDialogContainer.findViewById(R.id.bnt_send_verify);
        mMobileNumTextView = (TextView) mDialogContainer.findViewById(R.id.dialog_text_mobile_number);
        mActionVerifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly four digits are required; anything else shows a toast and sends nothing.
                if (mNumberInputView.getCurrentNumber().length() == 4) {
                    login(mNumberInputView.getCurrentNumber());
                } else {
                    ToastUtil.showToast(mFragmentActivity, "请输入正确的验证码");
                }

            }
        });

        mSendVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the send as a resend makes onStart restart the countdown instead of
                // showing the spinner; the button stays disabled until the countdown ends or the
                // request fails.
                sendVerifyStep = STEP2;
                sendIdentifyingCode(mMobileNumber);
                mSendVerifyButton.setEnabled(false);
            }
        });

        mNumberInputView.setOnInputFinishListener(new NumberInputView.OnInputFinishListener() {
            @Override
            public void onInputFinished(String number) {
                // Logs in automatically once the input reports it is full, without waiting for a
                // tap on the action button.
                login(number);
                mNumberInputView.removeListener();
            }
        });
    }

    /**
     * 回调监听
     * @param listener
     * @param requestCode
     */
    public void setThirdLoginListener(ILoginListener listener,int requestCode) {
        mLoginListener = listener;
        // The request code is only stored to be echoed in the callbacks; no request sends it.
        mRequestCode=requestCode;
    }

    /**
     * 三方登录
     */
    private void thirdLogin() {
        // mLoginModel is set only by a COMPLETE platform callback, so a nickname retry reuses that
        // login's openid, token and other fields, with only the nickname replaced by
        // checkNickName.
        if (mLoginModel == null || mLoginDao == null) {
            ToastUtil.showToast(mFragmentActivity, "三方登录信息为空");
        } else {
            String nickName = mLoginModel.getNickname();
            String openId = mLoginModel.getOpenid();
            String unionId = mLoginModel.getUnion_id();
            String token = mLoginModel.getThird_token();
            String avater = mLoginModel.getAvatar();
            String sexual = mLoginModel.getSexual();
            int sex = 0;//未知
            /**
             * 1为男，2为女，0为未知
             */
            if ("男".equals(sexual) || "1".equals(sexual) || "m".equals(sexual)) {
                sex = 1;
            } else if ("女".equals(sexual) || "2".equals(sexual) || "f".equals(sexual)) {
                sex = 2;
            }
            // Needs a chosen platform plus a non-empty openid and token; unionId may be empty.
            if (mThirdType != 0 && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                // {"sex": 1, "avatar": "avatar", "nickname": "nickname"}
                String loginJson = "{\"sex\":" + sex + ",\"avatar\":\"" + avater + "\",\"nickname\":\"" + nickName + "\"}";
                // Request code 100 routes the result into the 100 branches of mRequestListener.
                mLoginDao.thirdLogin(100, "ThirdLoginDialog", openId, unionId, loginJson, token, mThirdType, false);
            } else {
                ToastUtil.showToast(mFragmentActivity, "三方登录信息错误");
            }

        }
    }

    /**
     * 判断手机号是否正确
     * 读取数据显示失败信息
     *
     * @return 数据是否符合
     */
    private boolean checkMobileNumber(){
        boolean isSuit = false;
        // An empty field returns false without any message; only non-empty invalid text shows the
        // error and switches the delete icon to its _p drawable.
        if (!TextUtils.isEmpty(mMobileEdit.getText())) {
            if (!CheckNumberUtils.isMobileNO(mMobileEdit.getText().toString())) {
                mRemindTv.setText(getString(R.string.mobile_number_Invalid));
                mRemindTv.setVisibility(View.VISIBLE);
                mDeleteImage.setImageResource(R.drawable.ksc_delete_all_p);
            } else {
                mRemindTv.setVisibility(View.GONE);
                isSuit = true;
            }
        }
        return isSuit;
    }


    /**
     * 判断昵称是否合适
     * 读取昵称，判断昵称是否符合规定
     *
     * @return 数据是否符合
     */
    private boolean checkNickName() {
        boolean isSuit = false;
        // Fails on empty text, on a length outside the BusConstants bounds (a length equal to
        // either bound passes), on a name equal to the model's name, or on any of the listed ASCII
        // or full-width punctuation; only a passing name is written to mLoginModel.
        if (TextUtils.isEmpty(mNickEdit.getText())) {
            mRemindTv.setText(getString(R.string.user_nick_empty));
            mRemindTv.setVisibility(View.VISIBLE);
        } else {
            mNickName = mNickEdit.getText().toString();
            if (TextUtils.isEmpty(mNickName)) {
                mRemindTv.setText(getString(R.string.user_nick_empty));
                mRemindTv.setVisibility(View.VISIBLE);
            } else if (mNickName.length() < BusConstants.NICK_NAME_MIN_LENGTH) {
                mRemindTv.setText(getString(R.string.user_nick_short));
                mRemindTv.setVisibility(View.VISIBLE);
            } else if (mNickName.length() > BusConstants.NICK_NAME_MAX_LENGTH) {
                mRemindTv.setText(getString(R.string.user_nick_long));
                mRemindTv.setVisibility(View.VISIBLE);
            } else if (mNickName.equals(mLoginModel.getNickname())) {
                mRemindTv.setText(getString(R.string.user_nick_used));
                mRemindTv.setVisibility(View.VISIBLE);
            } else {
                //做非法字符的校验
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(mNickName);
                // This branch sets the text but not the visibility; mEditWatch makes the line
                // visible from the false result.
                if (m.find()) {
                    mRemindTv.setText(getString(R.string.user_nick_symbols));
                } else {
                    mLoginModel.setNickname(mNickName);//将校验后的昵称，存到Model是里面
                    isSuit = true;
                }
            }
        }
        return isSuit;
    }

    /**
     * 检测网络状态
     *
     * @return true是有网络
     */
    private boolean checkNetwork() {
        boolean isConnected = true;
        // A toast explains the refusal, so callers only skip the platform login on false.
        if (!NetworkUtils.isConnect(mFragmentActivity)) {
            ToastUtil.showToast(mFragmentActivity, "网络连接已断开，请稍候重试");
            isConnected = false;
        }
        return isConnected;
    }

    private View.OnClickListener mClickListener;
    /**
     * 创建监听事件
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // One handler serves the initial buttons, the phone view's action and close
                // buttons, and the nickname form's close button.
                int id = view.getId();
                if (id == R.id.login_user_agreement) {
                    Intent intent = new Intent(getActivity(), WebViewBusActivity.class);
                    intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", "http://static.cdn.example/html/user-protocol.html");
                    intent.putExtra("VIEWTEMPLET_PARAM_TITLE", "用户协议");
                    startActivity(intent);
                } else if (id == R.id.login_mobile) {
                    initMobileLoginView();
                } else if (id == R.id.login_wechat) {
                    if (checkNetwork()) {
                        mShareManager.login(ShareEnum.PlatformType.WX_FRIEND);
                        // thirdLogin reads this type when the COMPLETE callback arrives, so the
                        // type has to be set for the chosen platform.
                        mThirdType = 2;
                    }
                } else if (id == R.id.login_qq) {
                    if (checkNetwork()) {
                        mShareManager.login(ShareEnum.PlatformType.QQ);
                        mThirdType = 1;
                    }
                } else if (id == R.id.login_sina) {
                    if (checkNetwork()) {
                        mShareManager.login(ShareEnum.PlatformType.SINA_WEIBO);
                        mThirdType = 3;
                    }
                } else if (id == R.id.dialog_action_layout_mobile) {

                    if (checkMobileNumber()) {
                        // Disabled to block repeat sends; both the success and the failure branch
                        // of the 101 callbacks re-enable it.
                        mActionLayout.setEnabled(false);
                        sendVerifyStep = STEP1;
                        sendIdentifyingCode(mMobileEdit.getText().toString());
                        mMobileNumber = mMobileEdit.getText().toString();
                        mMobileNumTextView.setText(mMobileNumber);
                    }
                } else if (id == R.id.close_dialog_mobile || id == R.id.close_dialog || id == R.id.login_close_dialog) {
                    // Close taps are ignored while a platform login is in progress.
                    if (canDismiss) {
                        SmileyPickerUtility.hideSoftInput(mDialogContainer);
                        // The keyboard is hidden first, then the dialog is dismissed after 100 ms
                        // if it is still attached and showing; the listener is told "cancel" even
                        // when the dismiss is skipped.
                        mDialogContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && isShowing()) {
                                    dismiss();
                                }
                                if (mLoginListener != null) {
                                    mLoginListener.onLoginFailed(mRequestCode,"cancel");
                                }
                            }
                        }, 100);
                    }
                }

            }
        };

        /**
         * 三方登录监听事件
         */
        mThirdLoginListener = new ThirdLoginListener() {
            @Override
            public void onThirdLogin(ShareEnum.PlatformType platformType, ShareEnum.ActionType type, ThirdLoginModel loginModel) {
                // START locks the dialog and every other outcome unlocks it; only COMPLETE with a
                // non-null model goes on to the server login.
                switch (type) {
                    case START:
                        ToastUtil.showToast(mFragmentActivity, getString(R.string.share_start));
                        isCanDismiss(false);
                        break;
                    case ERROR:
                        ToastUtil.showToast(mFragmentActivity, getString(R.string.share_error_login));
                        isCanDismiss(true);
                        break;
                    case ERROR_EMPYT_PLATFORM:
                        ToastUtil.showToast(mFragmentActivity, getString(R.string.share_empty_platform));
                        isCanDismiss(true);
                        break;
                    case ERROR_NO_WX_CLIENT:
                        ToastUtil.showToast(mFragmentActivity, getString(R.string.share_error_no_wx_client));
                        isCanDismiss(true);
                        break;
                    case ERROR_NO_QZONE_CLIENT:
                        ToastUtil.showToast(mFragmentActivity, getString(R.string.share_error_no_qzone_client));
                        isCanDismiss(true);
                        break;
                    case CANCEL:
                        ToastUtil.showToast(mFragmentActivity, getString(R.string.share_login_cancel));
                        isCanDismiss(true);
                        break;
                    case COMPLETE:
                        isCanDismiss(true);
                        if (loginModel == null) {
                            ToastUtil.showToast(mFragmentActivity, getString(R.string.third_login_empty));
                        } else {
                            mLoginModel = loginModel;
                            thirdLogin();
                        }
                        break;
                }
            }
        };

        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                switch (requestCode) {
                    case 100:
                        // A null bean and a user with null data are both treated as failure: a
                        // toast appears and the dialog closes without calling mLoginListener.
                        if (bean == null) {
                            ToastUtil.showToast(AppEngine.getInstance().getApp(), getString(R.string.login_failed));
                            dismiss();
                        } else {
                            BusUserBean user = (BusUserBean) bean;
                            BusUserBean.UserMasterBean userMaster = user.getData();
                            if (userMaster == null) {
                                ToastUtil.showToast(AppEngine.getInstance().getApp(), getString(R.string.login_failed));
                                dismiss();
                                return;
                            }
                            // The user is saved before the push alias, the listener and the
                            // LoginEvent, so anything reacting to those already sees the new user.
                            AppEngine.getInstance().getUserInfoHelper().saveUser(userMaster);
                            //绑定别名,用于用户推送
                            PushHelper.bindAlias(AppEngine.getInstance().getApp(),userMaster.getUserId());
                            ToastUtil.showToast(AppEngine.getInstance().getApp(), getString(R.string.login_success));
                            if (mLoginListener != null) {
                                mLoginListener.onLoginSuccess(mRequestCode,"登录成功");
                            }
                            LoginEvent loginEvent = new LoginEvent();
                            loginEvent.setLogined(true);
                            EventBus.getDefault().post(loginEvent);
                            dismiss();
                        }
                        break;
                    case 101:
                        // A successful resend changes nothing here, because onStart has already
                        // restarted the countdown.
                        if (sendVerifyStep.equals(STEP1)) {
                            if (bean == null) {
                                ToastUtil.showToast(AppEngine.getInstance().getApp(), "提交失败，请检查网络后重试");
                                mLoadingBar.setVisibility(View.GONE);
                                mActionLayout.setEnabled(true);
                            } else {
                                // Only a non-null response moves to the code view; the action is
                                // re-enabled either way in case the view is shown again.
                                initInputVerifyView();
                                mActionLayout.setEnabled(true);
                            }

                        }
                        break;
                    case 102:
                        // For a failed phone login, the dialog stays open with the verify button
                        // restored and code entry re-enabled, so the user can try again.
                        if (bean == null) {
                            ToastUtil.showToast(AppEngine.getInstance().getApp(), "提交失败，请检查网络后重试");
                            showNext();
                            mNumberInputView.setInputEnable(true);
                            mActionVerifyLayout.setEnabled(true);
                        } else {
                            BusUserBean user = (BusUserBean) bean;
                            BusUserBean.UserMasterBean userMaster = user.getData();
                            if (userMaster == null) {
                                ToastUtil.showToast(AppEngine.getInstance().getApp(), "提交失败，请检查网络后重试");
                                showNext();
                                mNumberInputView.setInputEnable(true);
                                mActionVerifyLayout.setEnabled(true);
                                return;
                            }
                            AppEngine.getInstance().getUserInfoHelper().saveUser(userMaster);
                            PushHelper.bindAlias(AppEngine.getInstance().getApp(),userMaster.getUserId());
                            ToastUtil.showToast(AppEngine.getInstance().getApp(), getString(R.string.login_success));
                            SmileyPickerUtility.hideSoftInput(mNumberInputView);
                            if (mLoginListener != null) {
                                mLoginListener.onLoginSuccess(mRequestCode,"登录成功");
                            }
                            LoginEvent loginEvent = new LoginEvent();
                            loginEvent.setLogined(true);
                            EventBus.getDefault().post(loginEvent);
                            // Closing waits 150 ms after hiding the keyboard.
                            mNumberInputView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    /*输入成功后延迟关闭dialog*/
                                    dismiss();
                                }
                            }, 150);

                        }
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {
                switch (requestCode) {
                    case 100:
                        mLoadingBar.setVisibility(View.VISIBLE);
                        break;
                    case 101:
                        if (sendVerifyStep.equals(STEP1)) {
                            mLoadingBar.setVisibility(View.VISIBLE);
                        } else {
                            /*在次获取验证码，重新计时*/
                            if (mTimeCount != null) {
                                mTimeCount.cancel();
                                mTimeCount.start();
                            }
                        }
                        break;
                    case 102:
                        mActionLayout.setEnabled(false);
                        // Swaps the verify button's text for its spinner until showNext restores
                        // it.
                        showLoadingBar();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // An error that arrives after the dialog is gone only shows a toast, with no
                // listener call and no view change.
                if (isAdded() && isShowing()) {
                    switch (requestCode) {
                        case 100:
                            String errorCode = error.getmErrorCode();
                            // Any of these three codes swaps in the nickname form; checkNickName
                            // on its empty field shows the empty-name message at once. Every other
                            // code shows a toast, reports the failure, and leaves the dialog open.
                            if ("717".equals(errorCode) || "718".equals(errorCode) || "719".equals(errorCode)) {
                                initNickView();
                                checkNickName();
                            } else {
                                ToastUtil.showToast(AppEngine.getInstance().getApp(), "登录失败");
                                if (mLoginListener != null) {
                                    mLoginListener.onLoginFailed(mRequestCode,error.getMessage());
                                }
                            }
                            break;
                        case 101:
                            ToastUtil.showToast(AppEngine.getInstance().getApp(), "提交失败，请检查网络后重试");
                            // After a failed first send, the phone view's button comes back; after
                            // a failed resend, the countdown stops and resending is allowed at
                            // once.
                            if (sendVerifyStep.equals(STEP1)) {
                                mLoadingBar.setVisibility(View.GONE);
                                mActionLayout.setEnabled(true);
                            } else {
                                if (mTimeCount != null) {
                                    mTimeCount.cancel();
                                }
                                mSendVerifyButton.setText("重新发送验证码");
                                mSendVerifyButton.setEnabled(true);
                            }


                            break;
                        case 102:
                            // Two specific codes get their own toasts and any other error gets the
                            // generic one; in every case the verify button and its text are
                            // restored.
                            if (error.getmErrorCode() != null && error.getmErrorCode().equals("706")) {
                                ToastUtil.showToast(AppEngine.getInstance().getApp(), "验证码过期");
                            } else if (error.getmErrorCode() != null && error.getmErrorCode().equals("705")) {
                                ToastUtil.showToast(AppEngine.getInstance().getApp(), "验证码错误");
                            } else {
                                ToastUtil.showToast(AppEngine.getInstance().getApp(), "提交失败，请检查网络后重试");
                            }
                            mActionVerifyLayout.setEnabled(true);
                            showNext();
                            break;
                    }
                } else {
                    ToastUtil.showToast(AppEngine.getInstance().getApp(), "登录失败");
                }
            }
        };

        mEditWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs checkNickName after every edit, so mLoginModel's nickname follows the last
                // passing text and the warning line mirrors the result.
                boolean isSuit = checkNickName();
                if (!isSuit) {
                    mRemindTv.setVisibility(View.VISIBLE);
                } else {
                    mRemindTv.setVisibility(View.GONE);
                }
            }
        };

    }

    /**
     *  发送验证码
     * @param phoneNum
     */
    private void sendIdentifyingCode(String phoneNum) {
        // The first send and every resend use code 101; callers must set sendVerifyStep before
        // calling, because onStart reads it as the request starts.
        if (mLoginDao != null){
            mLoginDao.sendVerifyCode(101, "ThirdLoginDialog", phoneNum, "2");
        }
    }


    /**
     * 是否可以关闭Dialog
     *
     * @param isCanDismiss
     */
    private void isCanDismiss(boolean isCanDismiss) {
        canDismiss = isCanDismiss;
        // Keeps canDismiss and the system cancel behaviour in step, so the close buttons, back
        // press and outside taps agree.
        setCancelable(isCanDismiss);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks stop writing to the resend button once the view is
        // destroyed.
        if (mTimeCount != null){
            mTimeCount.cancel();
        }
    }

    /*用户登录*/
    private void login(String identyfingCode) {
      if (mLoginDao != null){
          // Uses the stored number from the first send, not the field text, under request code
          // 102.
          mLoginDao.loginWithMobile(102,"ThirdLoginDialog",mMobileNumber,"1", identyfingCode);
      }
    }

    private void showNext() {
        // Restores the verify button's text and hides its spinner; showLoadingBar does the
        // reverse.
        mActionVerifyLayout.setVisibility(View.VISIBLE);
        mLoadingVerifyBar.setVisibility(View.GONE);
        mActionVerifyTv.setVisibility(View.VISIBLE);
    }

    private void showLoadingBar() {
        mActionVerifyLayout.setVisibility(View.VISIBLE);
        mLoadingVerifyBar.setVisibility(View.VISIBLE);
        mActionVerifyTv.setVisibility(View.GONE);
    }

    private void backup() {
        // Acts only while the phone-entry view is showing, hiding the keyboard; once the code view
        // is up, it does nothing.
        if(keyBackEnable){
            SmileyPickerUtility.hideSoftInput(mDialogContainer);
            mDialogContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 150);
        }
    }
}
