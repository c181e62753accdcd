/*
 * Hosts the baby-info and identity-picking fragments in two containers of one layout. On a fresh
 * start it adds both in one transaction and hands the launching intent's extras to the identity
 * fragment as arguments, which is how the used identity list reaches it.
 */
package com.fenvaza.invit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.fenvaza.R;

public class InvitedIntoActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hiddenAcitonBar();
        setContentView(R.layout.activity_invited_into);
        // A recreated screen gets both fragments back from the fragment manager.
        if (bundle != null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        BabyInfoFragment babyFragment = new BabyInfoFragment();

        InvitedIdentityFragment identityFragment = new InvitedIdentityFragment();
        Intent intoIntent = this.getIntent();
        if (intoIntent != null) {
            identityFragment.setArguments(intoIntent.getExtras());

        }
        fragmentTransaction.add(R.id.baby_info_container, babyFragment);
        fragmentTransaction.add(R.id.user_identity_container, identityFragment);
        fragmentTransaction.commit();
    }

    /**
     * Back presses are consumed without calling super, so they do not leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

}
