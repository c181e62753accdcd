/*
 * Opens a follow or fan list for a user. The intent extras choose the title, and the same bundle
 * is passed on as FansAndAttentionFragment's arguments. Activity results go to that fragment.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.base.AppEngine;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.FansAndAttentionFragment;

/**
 * 关注/粉丝列表：hosts FansAndAttentionFragment with the extras "user_id", "type" (1 关注, 2 粉丝)
 * and "sex" as its arguments.
 */
public class FansAndAttentionActivity extends BaseActivity {

    private FansAndAttentionFragment mFansFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_container);

        Bundle bundle = getIntent().getExtras();
        // Without extras an empty bundle stands in, so user_id reads null and type and sex read 0.
        // The title is then built from the 他/她 branch and ends in 关注.
        if (bundle == null) {
            bundle = new Bundle();
        }
        setTitle(getTitleText(bundle));
        initFragment(bundle);
    }

    /**
     * 我的/他的/她的 关注或粉丝；sex 2 is female.
     */
    private String getTitleText(Bundle bundle) {
        String userId = bundle.getString("user_id");
        String who;
        // 我的 is used only when the extra matches the logged-in user's id. A null id always falls
        // to the sex check.
        if (userId != null && userId.equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
            who = "我的";
        } else {
            who = bundle.getInt("sex") == BusConstants.SEX_FEMALE ? "她的" : "他的";
        }
        // Any type other than 2, including a missing one, is shown as 关注.
        return who + (bundle.getInt("type") == 2 ? "粉丝" : "关注");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFansFragment != null && mFansFragment.isAdded()) {
            // Only the low 16 bits of the request code are passed on. The call is skipped once the
            // fragment is detached.
            mFansFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each onCreate builds a fresh fragment and replaces whatever root_fragment held, keeping
        // the reference for result forwarding.
        mFansFragment = new FansAndAttentionFragment();
        mFansFragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, mFansFragment);
        ft.commit();
    }
}
