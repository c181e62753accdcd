/*
 * Hosts a single MyPublishFragment under the title "我发的车", filling the root_fragment container
 * with the launch extras as its arguments. It registers an exit callback with ImageTransitionUtil
 * in onCreate and passes reenter events to it, so image transitions to opened screens can return.
 * Back presses first let the video player leave full-window mode. Activity results are passed to
 * the fragment unchanged.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.player.BusVideoPlayer;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.MyPublishFragment;

public class MyPublishActivity extends BaseActivity {
    private MyPublishFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the window is created with a translucent pixel format.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_container);

        setTitle("我发的车");
        // Registered during onCreate, before any image transition out of this screen can start.
        ImageTransitionUtil.setExitCallBackCompat(this);
        Bundle bundle = getIntent().getExtras();
        initFragment(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ImageTransitionUtil.handleReenter(this, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment is reached only while it is added; the request code is passed on without
        // masking.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs only when the player reports it did not leave full-window mode.
        if (!BusVideoPlayer.backFromWindowFull(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Stores the fragment in a field so onActivityResult can forward results to it.
     */
    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragment = new MyPublishFragment();
        fragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, fragment);
        transaction.commit();
    }
}
