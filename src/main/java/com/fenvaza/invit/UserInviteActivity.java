/*
 * Shows the signed-in user's invite code next to the current baby's name, age and avatar, and lets
 * the user share the invite by WeChat, QQ or SMS. onCreate builds the listeners, hands the invite
 * listener to an InviteControl tied to this activity, and asks for the code only when the network
 * is connected. When the code comes back through showInviteCode it is shown, and then the share
 * URL is requested. InviteControl refuses to share, with a toast, until that URL has arrived.
 */
package com.fenvaza.invit;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.NetworkUtils;
import com.fenvaza.R;
import com.fenvaza.invit_vp.InviteControl;
import com.fenvaza.invit_vp.InviteViewListener;
import com.aldatro.bus.base.tools.BabyTools;

import java.util.Date;

public class UserInviteActivity extends BaseActivity {
    private TextView mInviteCodeTv;
    private CircleImageView mHeaderIv;
    private TextView mNameTv;
    private TextView mAgeTv;

    private InviteControl mInviteControl;

    private View.OnClickListener mClickListener;
    private InviteViewListener mInviteViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_family_invite);
        // This must run before the setOnClickListener calls and setInviteListener below, or they
        // would receive null listeners.
        createListener();

        mInviteCodeTv = (TextView) findViewById(R.id.user_code);
        mHeaderIv = (CircleImageView) findViewById(R.id.user_header);
        mNameTv = (TextView) findViewById(R.id.user_name);
        mAgeTv = (TextView) findViewById(R.id.user_age);

        findViewById(R.id.share_wechat).setOnClickListener(mClickListener);
        findViewById(R.id.share_qq).setOnClickListener(mClickListener);
        findViewById(R.id.share_msg).setOnClickListener(mClickListener);
        findViewById(R.id.user_invite_back).setOnClickListener(mClickListener);

        mInviteControl = new InviteControl(this);
        mInviteControl.setInviteListener(mInviteViewListener);

        // With no connection nothing is requested and nothing retries later, so the code view
        // stays unfilled for this visit.
        getInviteCode();
        setBabyInfo();
        this.setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item leaves the screen through the same ActivityUtils.goBack as the
        // in-layout back button.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the soft keyboard each time the activity starts, passing mAgeTv as the view.
        SmileyPickerUtility.hideSoftInput(mAgeTv);
    }

    private void setBabyInfo() {
        BusUserUgcBean.UserUgcDataBean babyInfo = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        // With no current baby the name, age and avatar views keep whatever the layout sets.
        if (null != babyInfo) {
            mNameTv.setText(babyInfo.getNickname());
            // Birth time is in seconds and is scaled to milliseconds to match Date.getTime(). The
            // L suffix keeps the product in long arithmetic, so a value near 1,500,000,000 becomes
            // 1,500,000,000,000 without int overflow.
            long babyBrithtime = babyInfo.getBirthTime() * 1000L;
            mAgeTv.setText(BabyTools.getAgeDesc(babyBrithtime, new Date().getTime()));

            // The display option passed to the image loader is chosen from the baby's sex.
            ImageLoader.getInstance().displayImage(this, babyInfo.getAvatar(),
                    mHeaderIv, BabyTools.getBabyAvatarOption(babyInfo.getSex()));
        }
    }

    private void getInviteCode() {
        if (NetworkUtils.isConnect(this)) {
            mInviteControl.getInviteCode();
        }
    }

    /**
     * Called only from showInviteCode, so the URL is fetched after a code has been received and
     * shown.
     */
    private void getInviteUrl() {
        if (NetworkUtils.isConnect(this)) {
            mInviteControl.getInviteUrl();
        }
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.share_wechat) {
                    // Each share button logs an analytics event before handing off to
                    // InviteControl, which does the connectivity and share-URL checks itself.
                    UMengAgent.onEvent(UserInviteActivity.this, getResources().getString(R.string.b_yybtj_me_invite_wx));
                    mInviteControl.thirdShareCode(ShareEnum.PlatformType.WX_FRIEND);
                } else if (id == R.id.share_qq) {
                    UMengAgent.onEvent(UserInviteActivity.this, getResources().getString(R.string.b_yybtj_me_invite_qq));
                    mInviteControl.thirdShareCode(ShareEnum.PlatformType.QQ);
                } else if (id == R.id.share_msg) {
                    UMengAgent.onEvent(UserInviteActivity.this, getResources().getString(R.string.b_yybtj_me_invite_sms));
                    mInviteControl.msgShareCode();
                } else if (id == R.id.user_invite_back) {
                    ActivityUtils.goBack(UserInviteActivity.this);
                }
            }
        };

        mInviteViewListener = new InviteViewListener() {
            @Override
            public void showInviteCode(String code) {
                // InviteControl calls this only with a non-empty code.
                mInviteCodeTv.setText(code);
                // The URL request is chained here so the share URL always belongs to a code that
                // has been received.
                getInviteUrl();
            }
        };
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }
}
