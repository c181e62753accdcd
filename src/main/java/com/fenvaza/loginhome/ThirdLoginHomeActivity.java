/*
 * Runs the login landing screen, which offers WeChat and phone login, and serves as the
 * ThirdLoginView that ThirdLoginPresenter drives. onCreate registers on the default EventBus and
 * builds the presenter before it wires views and listeners. The presenter reports back through
 * setShowLoading, setCanFinish, goBindActivity and finishActivity. canFinish and the progress
 * bar's visibility together decide what the back key does. Each navigation helper checks the
 * launching intent for a non-empty external-link flag: if present, it copies all of that intent's
 * extras into the next intent; if absent, it starts the target plainly.
 */
package com.fenvaza.loginhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ShareHelperImpl;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.decouple.user.UserInfoHelper;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.improve_personal_data_ui.ImprovePersonalDataActivity;
import com.fenvaza.third_login_vp.ThirdLoginPresenter;
import com.fenvaza.third_login_vp.ThirdLoginView;
import com.aldatro.bus.base.event.CloseActivityEvent;
import com.aldatro.bus.base.ui.activity.WebViewBusActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：认证登录主页
 */
public class ThirdLoginHomeActivity extends BaseActivity implements ThirdLoginView {
    /**
     * Extra key checked on the launching intent; a non-empty string under it makes the goto
     * helpers forward every extra of that intent.
     */
    private static final String FLAG_EXTERNAL_LINK = "from_external_link";
    private TextView agreementText;
    private TextView agreementTextTwo;
    private TextView phoneLoginView;
    private RelativeLayout mWxLoginLayout;
    private ProgressBar loginProgress;
    private ThirdLoginPresenter thirdLoginPresenter;
    private Intent mLinkIntent;
    /**
     * Set to false by the presenter while the server login request is pending, and onBackPressed
     * ignores the key entirely until it is true again.
     */
    private boolean canFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited field already holds false while the
        // base class runs its own onCreate.
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        // Kept only as the source of the flag and extras that the goto helpers forward.
        mLinkIntent = getIntent();
        hiddenAcitonBar();
        initData();
        // initView must run before initListener, because the listeners are attached to the fields
        // it fills; reversed, they would still be null.
        initView();
        initListener();
    }

    /**
     * Any CloseActivityEvent posted on the default bus closes this screen, with delivery on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAcitiviy(final CloseActivityEvent event) {
        finish();
    }


    private void initData() {
        EventBus.getDefault().register(this);
        // The presenter gets this activity as its view and a ShareHelperImpl built on it for the
        // platform sign-in.
        thirdLoginPresenter = UserLoginHelper.INSTANCE.createThirdLoginPresenter(this, new ShareHelperImpl(this));
        UserLoginHelper.INSTANCE.clean();
    }

    private void initView() {
        agreementText = (TextView) findViewById(R.id.agreement);
        agreementTextTwo = (TextView) findViewById(R.id.agreement_two);
        phoneLoginView = (TextView) findViewById(R.id.phone_login);
        mWxLoginLayout = (RelativeLayout) findViewById(R.id.wxLogin_layout);
        loginProgress = (ProgressBar) findViewById(R.id.finishProgress);
    }

    /**
     * Opens ImprovePersonalDataActivity and returns true only when extras were forwarded; e.g.
     * launched with from_external_link="x" it copies all extras and returns true, launched without
     * that extra it starts plainly and returns false.
     */
    private boolean gotoImproveActivity() {
        boolean isExternal = false;
        if (mLinkIntent == null) {
            ActivityUtils.next(ThirdLoginHomeActivity.this, ImprovePersonalDataActivity.class);
            LogTool.e("MWindow", "ThirdLogin to Improve intent is null");
        } else {
            String linkType = mLinkIntent.getStringExtra(getStartAppFlag());
            LogTool.e("MWindow", "ThirdLogin to Improve linkType:" + linkType);
            if (TextUtils.isEmpty(linkType)) {
                ActivityUtils.next(ThirdLoginHomeActivity.this, ImprovePersonalDataActivity.class);
            } else {
                Intent nIntent = new Intent();
                // All extras are copied, not only the flag, so the target receives the whole link
                // payload.
                nIntent.putExtras(mLinkIntent.getExtras());
                nIntent.setClass(ThirdLoginHomeActivity.this, ImprovePersonalDataActivity.class);
                ActivityUtils.next(ThirdLoginHomeActivity.this, nIntent);
                isExternal = true;
            }
        }
        return isExternal;
    }

    /**
     * Same forwarding rule as gotoImproveActivity, with PhoneLoginHomeActivity as the target.
     */
    private boolean gotoPhoneLoginActivity() {
        boolean isExternal = false;
        if (mLinkIntent == null) {
            ActivityUtils.next(ThirdLoginHomeActivity.this, PhoneLoginHomeActivity.class);
            LogTool.e("MWindow", "ThirdLogin to PhoneLogin intent is null");
        } else {
            String linkType = mLinkIntent.getStringExtra(getStartAppFlag());
            LogTool.e("MWindow", "ThirdLogin to PhoneLogin linkType:" + linkType);
            if (TextUtils.isEmpty(linkType)) {
                ActivityUtils.next(ThirdLoginHomeActivity.this, PhoneLoginHomeActivity.class);
            } else {
                Intent nIntent = new Intent();
                nIntent.putExtras(mLinkIntent.getExtras());
                nIntent.setClass(ThirdLoginHomeActivity.this, PhoneLoginHomeActivity.class);
                ActivityUtils.next(ThirdLoginHomeActivity.this, nIntent);
                isExternal = true;
            }
        }
        return isExternal;
    }

    /**
     * Opens the main page through TopicHelper; with the external flag set it looks up the page
     * class so the copied extras can be attached.
     */
    private void gotoMainActivity() {
        if (mLinkIntent == null) {

            AppEngine.getInstance().getTopicHelper().gotoPage(ThirdLoginHomeActivity.this, TopicHelper.INTERNAL_PAGE_MAIN, null);
            LogTool.e("MWindow", "ThirdLogin to PhoneLogin intent is null");
        } else {
            String linkType = mLinkIntent.getStringExtra(getStartAppFlag());
            LogTool.e("MWindow", "ThirdLogin to PhoneLogin linkType:" + linkType);
            if (TextUtils.isEmpty(linkType)) {
                AppEngine.getInstance().getTopicHelper().gotoPage(ThirdLoginHomeActivity.this, TopicHelper.INTERNAL_PAGE_MAIN, null);
            } else {
                Intent nIntent = new Intent();
                nIntent.putExtras(mLinkIntent.getExtras());
                Class mainClass = AppEngine.getInstance().getTopicHelper().getInternalPage(TopicHelper.INTERNAL_PAGE_MAIN);
                // When the lookup returns null, the page is opened through gotoPage without
                // extras, so the link payload is not passed on.
                if (mainClass == null) {
                    AppEngine.getInstance().getTopicHelper().gotoPage(ThirdLoginHomeActivity.this, TopicHelper.INTERNAL_PAGE_MAIN, null);
                } else {
                    nIntent.setClass(ThirdLoginHomeActivity.this, mainClass);
                    ThirdLoginHomeActivity.this.startActivity(nIntent);
                }
            }
        }
    }

    private void initListener() {
        agreementText.setOnClickListener(v -> startUserAgreement());

        agreementTextTwo.setOnClickListener(v -> startUserAgreement());

        mWxLoginLayout.setOnClickListener(v -> {
            UMengAgent.onEvent(ThirdLoginHomeActivity.this, getResources().getString(R.string.c_yybtj_login_wx));
            // Connectivity is checked before the presenter is called; offline, only a toast
            // appears and the loading bar stays hidden.
            if (!NetworkUtils.isConnect(getBaseContext())) {
                ToastUtil.showToast(getBaseContext(), getBaseContext().getString(R.string.network_error_tip));
            } else {
                thirdLoginPresenter.onWXLoginClick();
            }
        });

        phoneLoginView.setOnClickListener(v -> {
            UMengAgent.onEvent(ThirdLoginHomeActivity.this, getResources().getString(R.string.c_yybtj_login_phone));
            UserInfoHelper userManager = AppEngine.getInstance().getUserInfoHelper();
            // With no stored user id the tap opens phone login; with one it goes straight to the
            // personal data screen.
            if (TextUtils.isEmpty(userManager.getUserId())) {
                gotoPhoneLoginActivity();
            } else {
                gotoImproveActivity();
            }
        });
    }

    /**
     * Opens the user agreement in WebViewBusActivity, passing the page address and title as
     * extras.
     */
    private void startUserAgreement() {
        Intent intent = new Intent(ThirdLoginHomeActivity.this, WebViewBusActivity.class);
        intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", "http://www.app.example/user_agreement.html");
        intent.putExtra("VIEWTEMPLET_PARAM_TITLE", "用户协议");
        ThirdLoginHomeActivity.this.startActivity(intent);
    }

    /**
     * Static, so callers can get the flag key without an instance.
     */
    public static String getStartAppFlag() {
        return FLAG_EXTERNAL_LINK;
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thirdLoginPresenter.detach();
    }

    @Override
    public void showToast(String s) {
        ToastUtil.showToast(ThirdLoginHomeActivity.this, s);
    }

    @Override
    public void showToast(@StringRes int res) {
        ToastUtil.showToast(ThirdLoginHomeActivity.this, getString(res));
    }

    @Override
    public void setCanFinish(boolean canFinish) {
        this.canFinish = canFinish;
    }

    @Override
    public void setShowLoading(boolean isShow) {
        if (isShow) {
            loginProgress.setVisibility(View.VISIBLE);
        } else {
            loginProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void goBindActivity() {
        // isThirdLogin is set only for an account that must bind a phone first.
        if (UserLoginHelper.INSTANCE.isThirdLogin) {
            ActivityUtils.next(this, BindPhoneNumberActivity.class);
            return;
        }
        gotoImproveActivity();
    }

    @Override
    public void finishActivity() {
        // finish only marks the screen to close, so the main page can still be started from this
        // context afterwards.
        finish();
        gotoMainActivity();
    }

    @Override
    public void onBackPressed() {
        if (canFinish) {
            if (loginProgress.getVisibility() == View.VISIBLE) {
                loginProgress.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }
}
