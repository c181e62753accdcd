/*
 * Plays a one-shot GIF while six titled item views rise one after another from the bottom of a
 * FrameLayout, then leaves for the main page. A Handler drives the timeline: message 100 starts
 * the first item after one second, each item's finished rise queues message 101 for the next item
 * half a second later, and message 102 closes this screen and opens the main page. The counter
 * mAnimIndex links the animators and the handler, because each finished rise increments it and
 * message 101 reads it to pick the next view. Each item's follow-up moves and fades depend on how
 * its index compares with the list's last and second-to-last positions.
 */
package com.fenvaza.improve_personal_data_ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.UiUtils;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class ImprovePersonalDataGenerateActivity extends BaseActivity {

    private ImageView gifImageView;
    /**
     * Container that item views are added to when their turn comes and removed from after fading;
     * every translationY offset is measured from its bottom edge.
     */
    FrameLayout mPlanLayout;
    /**
     * Six titles, one item view per entry in this order; the array length decides which indices
     * count as last and second-to-last.
     */
    private String[] mPlans = {"大动作", "精细动作", "语言能力", "认知能力", "社交行为", "自理能力"};
    List<View> mPlanViews;
    /**
     * Index of the next view to bring in. It starts at 0, grows by one at the end of each first
     * rise, and is read by message 101.
     */
    int mAnimIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_personal_data_generate);
        hiddenAcitonBar();
        mPlanViews = new ArrayList<>();
        initData();
        initView();
        initListener();

        // Starts the item sequence one second after creation; case 100 takes the first view.
        mDelayFinishHandler.sendEmptyMessageDelayed(100, 1000);

        // Uses source-level disk caching. The second argument of the target is a loop count of 1,
        // so an animated drawable plays once. Both listener callbacks return false, which leaves
        // Glide to handle errors and set the drawable itself.
        Glide.with(this)
                .load(R.drawable.guide)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(gifImageView, 1));

    }

    private void initData() {
    }

    private void initView() {
        gifImageView = (ImageView) findViewById(R.id.gif_view);
        mPlanLayout = (FrameLayout) findViewById(R.id.plan_list_layout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // All items share this one params object, so each is anchored bottom-center and their
        // offsets start from the same baseline. Its height stays WRAP_CONTENT, a negative
        // constant.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        for (int i = 0; i < mPlans.length; i++) {
            // Inflated without a parent, so the view is not attached yet; startFirstTransAnima
            // adds it to mPlanLayout when its turn comes.
            View planView = LayoutInflater.from(this).inflate(R.layout.item_plan_list, null);
            TextView titleTv = (TextView) planView.findViewById(R.id.item_plan_title);
            titleTv.setText(mPlans[i]);
            planView.setLayoutParams(params);
            mPlanViews.add(planView);
        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so its
     * messages run on the main looper alongside the animator callbacks.
     */
    Handler mDelayFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    startFirstTransAnima(mAnimIndex, 0, mPlanViews.get(0));
                    break;
                case 101:
                    // Message 101 is sent after every first rise, including the last one. Once
                    // mAnimIndex reaches the list size, this guard ends the chain instead of
                    // reading past the end.
                    if (mPlanViews == null || mPlanViews.size() == 0 || mAnimIndex < 0 || mAnimIndex >= mPlanViews.size()) {
                        break;
                    }
                    startFirstTransAnima(mAnimIndex, 0, mPlanViews.get(mAnimIndex));
                    break;
                case 102:
                    // Reached one second after the final item settles: closes this screen and
                    // opens the main page through the engine's topic helper.
                    finish();
                    AppEngine.getInstance().getTopicHelper().gotoPage(ImprovePersonalDataGenerateActivity.this, TopicHelper.INTERNAL_PAGE_MAIN, null);
                    break;
            }
        }
    };

    /**
     * Attaches the view and raises it from the bottom to a slot chosen by its index, then picks
     * that item's next step when the rise ends.
     */
    private void startFirstTransAnima(final int viewIndex, int delay, final View animView) {
        if (animView == null || mPlanLayout == null) {
            return;
        }
        mPlanLayout.addView(animView);
        // Posted so the measurement below runs after the view has been attached and laid out, when
        // getHeight can report a real size.
        animView.post(new Runnable() {
            @Override
            public void run() {
                int firstHeight = UiUtils.dip2px(ImprovePersonalDataGenerateActivity.this, 150);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animView.getLayoutParams();
                int viewHeight = animView.getHeight();
                // Every item carries the WRAP_CONTENT params from initView, so params.height is
                // negative here and the 35 dp fallback becomes the height used.
                if (params != null) {
                    viewHeight = params.height;
                }
                if (viewHeight <= 0) {
                    viewHeight = UiUtils.dip2px(ImprovePersonalDataGenerateActivity.this, 35);
                }
                // With the 35 dp height, index 0 rises 150 dp, index 1 rises 115 dp, and every
                // later index rises 80 dp, so each newer item lands below the older ones.
                if (viewIndex == 1) {
                    firstHeight -= viewHeight;
                } else if (viewIndex > 1) {
                    firstHeight -= viewHeight * 2;
                }
                ObjectAnimator transAnimator = ObjectAnimator.ofFloat(animView, "translationY", 0.f, -firstHeight);
                transAnimator.setDuration(500);
                transAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The counter is advanced before 101 is queued, so the handler picks the
                        // following view. For example, after index 0 lands the counter is 1, and
                        // the second item appears 500 ms later.
                        mAnimIndex++;
                        mDelayFinishHandler.sendEmptyMessageDelayed(101, 500);
                        int size = 0;
                        if (mPlanViews != null) {
                            size = mPlanViews.size();
                        }
                        int lastIndex = size - 1;
                        int secondLastIndex = size - 2;
                        LogTool.e("Animator", "viewIndex:" + viewIndex + " view:" + animView);
                        // With six items, index 0 starts fading 2000 ms after landing. The last
                        // and second-to-last branches only matter when the list holds one or two
                        // items.
                        if (viewIndex == 0) {
                            if (viewIndex == lastIndex) {
                                mDelayFinishHandler.sendEmptyMessageDelayed(102, 1000);
                            } else if (viewIndex != secondLastIndex) {
                                startAlphaAnim(viewIndex, 2000, animView);
                            }
                        } else if (viewIndex == 1) {
                            // Unless it is the only other item, index 1 waits 1000 ms, then moves
                            // one item height up into the top slot that index 0 is leaving.
                            if (viewIndex == lastIndex) {
                                mDelayFinishHandler.sendEmptyMessageDelayed(102, 1000);
                            } else {
                                startSecondTransAnim(viewIndex, 1000, animView);
                            }
                        } else {
                            // Indices 2 and up move straight away from the 80 dp slot to the 115
                            // dp slot.
                            startSecondTransAnim(viewIndex, 0, animView);
                        }
                    }
                });
                transAnimator.start();
            }
        });

    }

    /**
     * Second upward step, by one item height after the given delay. Index 1 goes from 115 to 150
     * dp; indices 2 and up go from 80 to 115 dp. When it ends, index 1 fades unless it is
     * second-to-last, the last item schedules the exit, and any other item starts the third step.
     */
    final void startSecondTransAnim(final int viewIndex, int delay, final View animView) {
        int firstHeight = UiUtils.dip2px(this, 150);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animView.getLayoutParams();
        int viewHeight = animView.getHeight();
        if (params != null) {
            viewHeight = params.height;
        }
        if (viewHeight <= 0) {
            viewHeight = UiUtils.dip2px(this, 35);
        }

        if (viewIndex == 1) {
            firstHeight -= viewHeight;
        } else if (viewIndex > 1) {
            firstHeight -= viewHeight * 2;
        }

        LogTool.e("Animator", "viewHeight:" + viewHeight);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(animView, "translationY", -firstHeight, -firstHeight - viewHeight);
        transAnimator.setDuration(500);
        transAnimator.setStartDelay(delay);
        transAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int size = 0;
                if (mPlanViews != null) {
                    size = mPlanViews.size();
                }
                int lastIndex = size - 1;
                int secondLastIndex = size - 2;

                if (viewIndex == 0) {

                } else if (viewIndex == 1) {
                    if (viewIndex != secondLastIndex) {
                        startAlphaAnim(viewIndex, 500, animView);
                    }
                } else {
                    // The last item stops in the middle slot and schedules message 102 one second
                    // later; earlier items carry on to the top.
                    if (viewIndex == lastIndex) {
                        mDelayFinishHandler.sendEmptyMessageDelayed(102, 1000);
                    } else {
                        startThirdTransAnim(viewIndex, 500, animView);
                    }
                }
            }
        });
        transAnimator.start();
    }

    /**
     * Third step, reached only for indices 2 and up. It starts at 150 dp minus one item height
     * (115 dp with the fallback) and ends at 150 dp, the top slot.
     */
    private void startThirdTransAnim(final int viewIndex, int delay, final View animView) {
        int firstHeight = UiUtils.dip2px(this, 150);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animView.getLayoutParams();
        int viewHeight = animView.getHeight();
        if (params != null) {
            viewHeight = params.height;
        }
        if (viewHeight <= 0) {
            viewHeight = UiUtils.dip2px(this, 35);
        }

        firstHeight = firstHeight - viewHeight;

        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(animView, "translationY", -firstHeight, -firstHeight - viewHeight);
        transAnimator.setDuration(500);
        transAnimator.setStartDelay(delay);
        transAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int size = 0;
                if (mPlanViews != null) {
                    size = mPlanViews.size();
                }
                int lastIndex = size - 1;
                int secondLastIndex = size - 2;

                // The second-to-last item stays at the top, with the last item below it, when the
                // screen finishes. Any other item reaching this point fades 500 ms after arriving
                // at the top.
                if (viewIndex == 0) {

                } else if (viewIndex == 1) {

                } else if (viewIndex == secondLastIndex) {

                } else {
                    startAlphaAnim(viewIndex, 500, animView);
                }
            }
        });
        transAnimator.start();
    }

    /**
     * Fades the view from opaque to transparent after the delay, then detaches it from mPlanLayout
     * so that only live items stay in the layout.
     */
    final void startAlphaAnim(int viewIndex, int delay, final View animView) {
        if (animView == null) {
            return;
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animView, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (mPlanLayout != null) {
                    mPlanLayout.removeView(animView);
                }
            }
        });
        alphaAnimator.start();
    }

    private void startMoveAnim() {
        if (mAnimIndex < 0 || mAnimIndex >= mPlanViews.size() || mPlanViews == null) {
            return;
        }
        final View animView = mPlanViews.get(mAnimIndex);
        mPlanLayout.addView(animView);
        animView.post(new Runnable() {
            @Override
            public void run() {
                // Raises the view 150 dp from the bottom-center baseline once it has been laid
                // out.
                ObjectAnimator animator = ObjectAnimator.ofFloat(animView, "translationY", 0f, -UiUtils.dip2px(ImprovePersonalDataGenerateActivity.this, 150));
                animator.setDuration(500);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    /**
     * Plays one view's whole path as an AnimatorSet. It first rises 115 dp (150 dp minus the 35 dp
     * fallback height), then, 3000 ms after that, moves one more item height up, and it is removed
     * when the set ends.
     */
    private void startOthersAnima(final View animView) {
        if (animView == null) {
            return;
        }
        mPlanLayout.addView(animView);
        animView.post(new Runnable() {
            @Override
            public void run() {
                int firstHeight = UiUtils.dip2px(ImprovePersonalDataGenerateActivity.this, 150);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animView.getLayoutParams();
                int viewHeight = animView.getHeight();
                LogTool.e("Animator", "view height:" + viewHeight);
                if (params != null) {
                    viewHeight = params.height;
                    LogTool.e("Animator", "params height:" + viewHeight);
                }

                if (viewHeight <= 0) {
                    viewHeight = UiUtils.dip2px(ImprovePersonalDataGenerateActivity.this, 35);
                    LogTool.e("Animator", "default view height:" + viewHeight);
                }
                LogTool.e("Animator", "first anim height:" + firstHeight);
                firstHeight = firstHeight - viewHeight;


                ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(animView, "translationY", 0.f, -firstHeight);
                firstAnimator.setDuration(500);
                firstAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // As in the first-rise path, each completed rise advances the counter and
                        // queues message 101 for the next view.
                        mAnimIndex++;
                        mDelayFinishHandler.sendEmptyMessageDelayed(101, 500);
                    }
                });
                LogTool.e("Animator", "second view height:" + viewHeight);
                ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(animView, "translationY", -firstHeight, -firstHeight - viewHeight);
                secondAnimator.setDuration(500);
                secondAnimator.setStartDelay(3000);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animView, "alpha", 1.f, 0.f);
                alphaAnimator.setDuration(500);
                alphaAnimator.setStartDelay(1000);

                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mPlanLayout.removeView(animView);
                    }
                });
                animatorSet.play(firstAnimator).before(secondAnimator);
                animatorSet.start();
            }
        });

    }

    private void initListener() {
    }

    /**
     * Left empty, so the default back handling never runs and the back key does nothing while the
     * sequence plays.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued 100, 101 or 102 messages, so no further step and no jump to the main
        // page fires after the activity is gone.
        mDelayFinishHandler.removeCallbacksAndMessages(null);
        UserLoginHelper.INSTANCE.doDestroy();
    }
}
