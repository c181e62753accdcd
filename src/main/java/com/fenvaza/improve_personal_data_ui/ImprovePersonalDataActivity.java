/*
 * Shows a screen where the user picks a sex with the boy and girl buttons and a relation with six
 * relation buttons. Each choice is kept as an int that is -1 until chosen. Once both are set, it
 * opens ImprovePersonalDataFinishActivity with them as the "sex" and "releate" extras. On create,
 * if it was started with a link-type extra other than "yyb_share", it first forwards its extras to
 * UserInvitedActivity. The back key is ignored, and destroying the screen resets the shared
 * UserLoginHelper state.
 */
package com.fenvaza.improve_personal_data_ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.improve_personal_data_vp.ImprovePersonalDataView;
import com.fenvaza.invit.UserInvitedActivity;
import com.fenvaza.loginhome.ThirdLoginHomeActivity;

public class ImprovePersonalDataActivity extends BaseActivity implements ImprovePersonalDataView {

    private TextView buttonBoy;
    private TextView buttonGril;
    private TextView buttonMather;
    private TextView buttonFather;
    private TextView buttonGrandMather;
    private TextView buttonGrandFather;
    private TextView buttonGrandPa;
    private TextView buttonGrandMa;
    private TextView finishButton;

    private View finishButtonLayout;

    /**
     * -1 until chosen; boy sets 1 and girl sets 2.
     */
    private int mSex = -1;
    /**
     * -1 until chosen; mother is 1, father 2, buttonGrandMather 3, buttonGrandFather 4,
     * buttonGrandMa 5 and buttonGrandPa 6.
     */
    private int mReleate = -1;
    private View.OnClickListener mClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_personal_data);
        hiddenAcitonBar();
        // Must run before initView, which attaches mClickListener to the invite-code view; in the
        // other order a null listener would be attached.
        createListener();
        initData();
        // Must come before initListener, which sets listeners on the views looked up here.
        initView();
        initListener();

        // The result is ignored here, so a link launch opens the invite page straight away on top
        // of this screen.
        gotoMLinkActivity(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {

    }

    private void initView() {
        buttonBoy = (TextView) findViewById(R.id.buttonBoy);
        buttonGril = (TextView) findViewById(R.id.buttonGril);
        buttonMather = (TextView) findViewById(R.id.buttonMother);
        buttonFather = (TextView) findViewById(R.id.buttonDad);
        buttonGrandMather = (TextView) findViewById(R.id.buttonGrandMather);
        buttonGrandFather = (TextView) findViewById(R.id.buttonGrandFather);
        buttonGrandPa = (TextView) findViewById(R.id.buttonGrandpa);
        buttonGrandMa = (TextView) findViewById(R.id.buttonGrandma);
        finishButton = (TextView) findViewById(R.id.finishButton);
        finishButtonLayout = findViewById(R.id.finishButtonLayout);
        findViewById(R.id.improve_invited_code).setOnClickListener(mClickListener);
    }

    /**
     * 如果是从链接打开的（yyb_share 除外），跳转到邀请页面
     */
    private boolean gotoMLinkActivity(boolean isClick) {
        // Returns true only when it actually started UserInvitedActivity. A missing intent, an
        // empty or missing link type, or "yyb_share" all give false.
        boolean isFromLink = false;
        Intent mLinkIntent = getIntent();
        if (mLinkIntent == null) {
            LogTool.e("MWindow", "Improve intent is null");
        } else {
            // The extra key comes from ThirdLoginHomeActivity, so both screens must use the same
            // key.
            String linkType = mLinkIntent.getStringExtra(ThirdLoginHomeActivity.getStartAppFlag());
            LogTool.e("MWindow", "Improve linkType:" + linkType);
            if (TextUtils.isEmpty(linkType)) {
                isFromLink = false;
                LogTool.e("MWindow", "Improve if linkType:" + linkType);
            } else {
                LogTool.e("MWindow", "Improve linkType isFromLink:" + linkType);
                if (!linkType.equals("yyb_share")) {
                    Intent nIntent = new Intent();
                    // getExtras is not null here, because a non-empty string extra was just read
                    // from the same intent.
                    nIntent.putExtras(mLinkIntent.getExtras());
                    nIntent.setClass(this, UserInvitedActivity.class);
                    startActivity(nIntent);
                    isFromLink = true;
                }
            }
        }
        return isFromLink;
    }


    private void initListener() {
        // The sex buttons go through changeChoise and the relation buttons through
        // resetReleateButtonStatus. Both of these call nextStep once the other choice is also set,
        // so the second pick moves to the next screen on its own.
        buttonBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSex = 1;
                changeChoise(true);
            }
        });
        buttonGril.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSex = 2;
                changeChoise(false);
            }
        });
        buttonMather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReleate = 1;
                resetReleateButtonStatus();
            }
        });
        buttonFather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReleate = 2;
                resetReleateButtonStatus();
            }
        });
        buttonGrandMather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReleate = 3;
                resetReleateButtonStatus();
            }
        });
        buttonGrandFather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReleate = 4;
                resetReleateButtonStatus();
            }
        });
        buttonGrandPa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // buttonGrandPa maps to 6 and buttonGrandMa to 5, the reverse of their order in
                // the layout code; resetReleateButtonStatus uses the same mapping.
                mReleate = 6;
                resetReleateButtonStatus();
            }
        });
        buttonGrandMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReleate = 5;
                resetReleateButtonStatus();
            }
        });
        // Goes through the same guard in nextStep, so a tap does nothing until both choices are
        // made.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    /**
     * Does nothing until both values are set. For example, with girl (2) and buttonGrandMather
     * (3), it passes sex=2 and releate=3 to the finish screen. It then makes finishButtonLayout
     * visible, so the finish button can be used after returning.
     */
    private void nextStep() {
        if (mReleate == -1 || mSex == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sex" ,mSex);
        bundle.putInt("releate" ,mReleate);
        ActivityUtils.next(ImprovePersonalDataActivity.this ,ImprovePersonalDataFinishActivity.class ,bundle);
        finishButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the body empty, without calling super, means the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    /**
     * doDestroy clears every shared login field, including phoneNumber and the third-party ids,
     * and destroys the request wrapper, so screens opened later read nulls from UserLoginHelper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserLoginHelper.INSTANCE.doDestroy();
    }

    /**
     * Paints all six relation buttons as normal first, then highlights the one that matches
     * mReleate; -1 leaves them all normal.
     */
    public void resetReleateButtonStatus() {
        buttonMather.setBackgroundResource(R.drawable.btn3_normal_bg);
        buttonMather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_normal));
        buttonFather.setBackgroundResource(R.drawable.btn3_normal_bg);
        buttonFather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_normal));
        buttonGrandMather.setBackgroundResource(R.drawable.btn3_normal_bg);
        buttonGrandMather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_normal));
        buttonGrandFather.setBackgroundResource(R.drawable.btn3_normal_bg);
        buttonGrandFather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_normal));
        buttonGrandPa.setBackgroundResource(R.drawable.btn3_normal_bg);
        buttonGrandPa.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_normal));
        buttonGrandMa.setBackgroundResource(R.drawable.btn3_normal_bg);
        buttonGrandMa.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_normal));

        if (mReleate == 1) {
            buttonMather.setBackgroundResource(R.drawable.btn3_press_bg);
            buttonMather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_selected));
        } else if (mReleate == 2) {
            buttonFather.setBackgroundResource(R.drawable.btn3_press_bg);
            buttonFather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_selected));
        } else if (mReleate == 3) {
            buttonGrandMather.setBackgroundResource(R.drawable.btn3_press_bg);
            buttonGrandMather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_selected));
        } else if (mReleate == 4) {
            buttonGrandFather.setBackgroundResource(R.drawable.btn3_press_bg);
            buttonGrandFather.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_selected));
        } else if (mReleate == 5) {
            buttonGrandMa.setBackgroundResource(R.drawable.btn3_press_bg);
            buttonGrandMa.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_selected));
        } else if (mReleate == 6) {
            buttonGrandPa.setBackgroundResource(R.drawable.btn3_press_bg);
            buttonGrandPa.setTextColor(ContextCompat.getColor(this, R.color.bt3_text_selected));
        }
        // Makes the relation pick move on once a sex has already been chosen.
        if (mReleate != -1 && mSex != -1) {
            nextStep();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }


    /**
     * Only the invite-code view uses this listener. When gotoMLinkActivity does not redirect, it
     * opens UserInvitedActivity with no extras; when the launch came from a link, each tap opens
     * the invite page again with the link extras.
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.improve_invited_code && !gotoMLinkActivity(true)) {
                    ActivityUtils.next(ImprovePersonalDataActivity.this, UserInvitedActivity.class);
                }
            }
        };
    }

    /**
     * Does not set mSex itself; the callers set it before calling. true shows the boy button as
     * pressed and the girl button as normal, and false does the opposite.
     */
    @Override
    public void changeChoise(boolean isMan) {
        if (isMan) {
            buttonBoy.setBackgroundResource(R.drawable.sex_boy_p);
            buttonGril.setBackgroundResource(R.drawable.sex_girl_d);
        } else {
            buttonBoy.setBackgroundResource(R.drawable.sex_boy_d);
            buttonGril.setBackgroundResource(R.drawable.sex_girl_p);
        }
        if (mReleate != -1 && mSex != -1) {
            nextStep();
        }
    }

}
