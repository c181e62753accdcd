/*
 * Hosts UserCenterFragment, which receives the intent extras as its arguments, under a custom
 * title bar used in place of the action bar. updateActionBarBg turns an offset into the title
 * bar's background alpha and shows the title only when the bar is nearly opaque. The back button
 * finishes the activity, while the system back press goes to BusVideoPlayer first.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evvenix.player.BusVideoPlayer;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.UserCenterFragment;

public class UserCenterActivity extends BaseActivity {
    private UserCenterFragment fragment;
    private Drawable mActionBarBg;
    private View titleLayout;
    private TextView titleTextView;
    /**
     * Current background alpha, kept in 0..255 by updateActionBarBg.
     */
    private int mAlpha = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_user_center);
        hiddenAcitonBar();
        ImageTransitionUtil.setExitCallBackCompat(this);
        initView();
        // A new BitmapDrawable over the title bar bitmap gives this screen its own drawable, whose
        // alpha it changes below.
        Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
        mActionBarBg = new BitmapDrawable(getResources(), b);
        // Runs after initView because it writes to titleLayout and titleTextView; the bar starts
        // fully transparent with no title.
        updateActionBarBg(0, "");
        Bundle bundle = getIntent().getExtras();
        initFragment(bundle);
    }

    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ImageTransitionUtil.handleReenter(this, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super routes results of requests the fragment started itself, which carry its index in
        // the upper bits.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0 && fragment != null && fragment.isAdded()) {
            // Other results go to the fragment, and only while it is attached.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returning true consumes the press.
        if (!BusVideoPlayer.backFromWindowFull(this)) {
            super.onBackPressed();
        }
    }

    private void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new UserCenterFragment();
        fragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, fragment);
        ft.commit();
    }

    /**
     * Clamps offset to 0..255 and uses it as the alpha, and shows the title only above 200.
     * Example: 300 gives alpha 255 with the title, 150 gives alpha 150 with an empty title, and
     * -20 gives 0.
     */
    public void updateActionBarBg(int offset, String title) {
        if (offset < 0) {
            offset = 0;
        }
        mAlpha = offset > 255 ? 255 : offset;
        mActionBarBg.setAlpha(mAlpha);
        titleLayout.setBackgroundDrawable(mActionBarBg);
        if (mAlpha > 200) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText("");
        }
    }
}
