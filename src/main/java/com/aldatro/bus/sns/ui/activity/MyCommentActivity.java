/*
 * Opens the user's comment list by hosting MyCommentFragment in root_fragment with the intent
 * extras as its arguments. Activity results are handed to that fragment.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.MyCommentFragment;

/**
 * 我的评论：hosts MyCommentFragment.
 */
public class MyCommentActivity extends BaseActivity {

    private MyCommentFragment mMyCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_container);
        setTitle("我的评论");
        // Extras can be null. The fragment then receives null arguments.
        initFragment(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mMyCommentFragment != null && mMyCommentFragment.isAdded()) {
            // Requests started from a support fragment carry the fragment index in the upper 16
            // bits; masking restores the fragment's own code.
            mMyCommentFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The reference is kept so onActivityResult can reach the fragment. It is checked with
        // isAdded before use.
        mMyCommentFragment = new MyCommentFragment();
        mMyCommentFragment.setArguments(bundle);
        // replace removes any fragment already in root_fragment before adding this one.
        ft.replace(R.id.root_fragment, mMyCommentFragment);
        ft.commit();
    }
}
