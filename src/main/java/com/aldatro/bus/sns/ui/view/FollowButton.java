/*
 * A follow button with three states: not followed, request in progress, and followed. setState
 * picks a private helper that sets the label, icon, progress spinner and selected flags, then
 * records the state in currentState. The button starts as not followed once inflated, and
 * getCurrentState reports the last state set.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.bus.sns.R;

/**
 * 关注按钮。
 */
public class FollowButton extends RelativeLayout {

    /**
     * The only values setState acts on.
     */
    public static final int STATE_UNFOLLOW = 0;
    public static final int STATE_FOLLOWING = 1;
    public static final int STATE_FOLLOWED = 2;

    private FrameLayout mBackLayout;
    private TextView actionView;
    private ProgressBar progressBar;
    /**
     * Writing this field directly changes what getCurrentState returns without updating the views.
     */
    public int currentState = STATE_UNFOLLOW;

    public FollowButton(Context context) {
        super(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens only in this constructor, which onFinishInflate relies on to find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_follow_button, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackLayout = (FrameLayout) findViewById(R.id.back_layout);
        actionView = (TextView) findViewById(R.id.action_tv);
        progressBar = (ProgressBar) findViewById(R.id.action_progress);
        // Forces the not-followed look after inflation, whatever the layout shows.
        setState(STATE_UNFOLLOW);
    }

    public void setState(int state) {
        // Any other value matches no case, so the views and currentState are left unchanged.
        switch (state) {
            case STATE_UNFOLLOW:
                changeStateUnFollow();
                break;

            case STATE_FOLLOWING:
                changeStateFollowing();
                break;

            case STATE_FOLLOWED:
                changeStateFollowed();
                break;
        }
    }

    /**
     * 改变为未关注状态。
     */
    private void changeStateUnFollow() {
        actionView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        actionView.setText("关注");
        actionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ksc_album_follow, 0, 0, 0);
        actionView.setSelected(false);
        mBackLayout.setSelected(false);
        currentState = STATE_UNFOLLOW;
    }

    /**
     * 改变为正在进行中状态。
     */
    private void changeStateFollowing() {
        // The label is hidden and the spinner shown; the label's old text stays until the next
        // state replaces it.
        actionView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        actionView.setSelected(false);
        mBackLayout.setSelected(false);
        currentState = STATE_FOLLOWING;
    }

    /**
     * 改变为已关注状态。
     */
    private void changeStateFollowed() {
        actionView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        actionView.setText("已关注");
        actionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Both the label and the background are marked selected in the followed state and
        // unselected in the other two.
        actionView.setSelected(true);
        mBackLayout.setSelected(true);
        currentState = STATE_FOLLOWED;
    }

    public int getCurrentState() {
        return currentState;
    }
}
