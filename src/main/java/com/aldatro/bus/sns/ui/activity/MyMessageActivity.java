/*
 * Hosts a MessageListFragment under the title "评论提醒" and shows short hint messages over it.
 * showPopupHint shows the text at once and schedules a handler message one second later. The
 * handler then fades the hint out over 300 ms and clears and hides it when the fade ends.
 * onDestroy drops pending messages and sets the handler to null, so showPopupHint must not be
 * called after destruction. Activity results go to the fragment with the fragment bits of the
 * request code masked off.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.MessageListFragment;

public class MyMessageActivity extends BaseActivity {
    private MessageListFragment messageListFragment;
    private TextView mHintView;
    /**
     * The one message id the handler acts on; any other id is ignored.
     */
    private final int MSG_CLEAR_POPUP_HINT = 0;

    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_POPUP_HINT:
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Text and visibility are reset only once the fade ends, so the hint
                            // stays readable while it fades out.
                            mHintView.setText("");
                            mHintView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    mHintView.startAnimation(alphaAnimation);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_my_message);

        setTitle("评论提醒");
        mHintView = (TextView) findViewById(R.id.popup_hint);

        // The launch extras, which may be null, become the fragment's arguments.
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
    public void onDestroy() {
        // Removing pending messages stops a scheduled fade from touching mHintView after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (messageListFragment != null && messageListFragment.isAdded()) {
            // FragmentActivity stores a fragment index in the upper 16 bits of request codes
            // started from fragments. Masking with 0xFFFF restores the fragment's own code; for
            // example 0x00020065 becomes 0x65 (101).
            messageListFragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
        }
    }

    /**
     * Keeps the fragment in messageListFragment so onActivityResult can reach it.
     */
    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        messageListFragment = new MessageListFragment();
        messageListFragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, messageListFragment);
        transaction.commit();
    }

    /**
     * Each call cancels any pending clear message and starts a new one-second timer. With calls at
     * 0 s and 0.8 s, the fade starts at 1.8 s and shows the second text.
     */
    public void showPopupHint(String hint) {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(hint);

        mHandler.removeMessages(MSG_CLEAR_POPUP_HINT);
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR_POPUP_HINT, 1000);
    }

}
