/*
 * Runs a picture-book reader that swaps its root container between a loading view, a retry view
 * and a page view as a PicBookReaderControl reports progress through IPicBookReaderListener
 * callbacks. onCreate reads the book id and orientation from the intent, builds the control and
 * calls initFileInfo, after which the control drives the screen by calling showLoadingView,
 * showPicView, showPlayView and the other callbacks. Two flags, mIsAutoModel and mIsFullModel,
 * pick one of four layouts: small or full, auto or hand. A Handler message posted 5 seconds after
 * an interaction in small mode simulates a cover tap to switch to full view. onPause and onResume
 * pause and resume audio, remembering whether the activity itself did the pausing.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.music.SongPlayManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.IPicBookReaderListener;
import com.aldatro.bus.sns.control.PicBookReaderControl;

import java.io.File;
import java.lang.ref.WeakReference;

public class PicBookReaderActivity extends BaseActivity {
    private PicBookReaderControl mControl;
    private PicBookReaderUiHandler mHandler;
    private IPicBookReaderListener mReaderListener;

    private boolean mIsLandscape;
    /**
     * Starts true and is passed to the control's constructor, so the first page is shown through
     * setSmallAutoModelView.
     */
    private boolean mIsAutoModel = true;
    private boolean mIsFullModel;
    /**
     * Set once the page view is inflated. It stops showPicView from re-inflating on each page,
     * gates the layout restore in onResume, and decides whether onDestroy logs the cancel event.
     */
    private boolean mIsAddedPicView;
    /**
     * True only when onPause itself paused playing audio, so onResume resumes that audio and not
     * audio the user paused with the play button.
     */
    private boolean mIsAutoPause;
    /**
     * Delay in milliseconds (5000 = 5 s) before the handler message switches the small view to
     * full view.
     */
    private final int mAutoFullTime = 5000;
    /**
     * Cleared by showNoAudioModel; after that, hand mode hides the mode toggle so auto mode cannot
     * be chosen again.
     */
    private boolean mIsAudioExist = true;
    private String mPicBookId;

    private RelativeLayout mRootLayout;
    private RelativeLayout mTopLayout;
    private RelativeLayout mBotLayout;
    private RelativeLayout mPbLayout;
    private ImageView mBackIv;
    private ImageView mModelIv;
    private ImageView mCoverIv;
    private ImageView mPlayIv;
    private ImageView mLastIv;
    private ImageView mNextIv;
    private TextView mCountTv;
    private ProgressBar mReaderPb;
    private View mLoadingView;
    private View mRetryView;
    private TextView mProgressTv;
    private View.OnClickListener mClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation request, the fullscreen flag and the
        // alterStatusBarColor value are already in place when the base class's onCreate runs.
        getIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picbook_reader);
        // Must run before any setOnClickListener or setCallBackListener call below; otherwise
        // those would receive null.
        createListener();
        mRootLayout = (RelativeLayout) findViewById(R.id.book_reader_container);
        mTopLayout = (RelativeLayout) findViewById(R.id.book_reader_top);
        mBackIv = (ImageView) findViewById(R.id.book_reader_back);
        mModelIv = (ImageView) findViewById(R.id.book_reader_model);
        // Only the back button is wired here. The mode toggle is wired in addBookReaderView, so it
        // does nothing until the first page arrives.
        mBackIv.setOnClickListener(mClickListener);
        SongPlayManager.release();
        // Created before the control because the control's callbacks lead to
        // setSmallAutoModelView, which posts to mHandler.
        mHandler = new PicBookReaderUiHandler(this);
        mControl = new PicBookReaderControl(this, mIsAutoModel, mPicBookId);
        mControl.setCallBackListener(mReaderListener);
        // Starts the loading flow. From here on the screen changes only through mReaderListener
        // callbacks and user clicks.
        mControl.initFileInfo();
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // content_type defaults to 1 and only the value 0 selects reverse landscape with
            // fullscreen; any other value or a missing extra keeps the default orientation.
            int contentType = intent.getIntExtra("content_type", 1);
            mIsLandscape = (contentType == 0);
            if (mIsLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                alterStatusBarColor = false;
            }
            // May be null when the extra is absent; it is handed to the control unchanged.
            mPicBookId = intent.getStringExtra("content_id");
        }
    }

    /**
     * Inflates the page layout with no parent, which is why explicit MATCH_PARENT params are set
     * before adding it. mModelIv lives in the activity's own top bar rather than this layout, but
     * its listener is attached here so the toggle only works once pages exist.
     */
    private void addBookReaderView() {
        View mPicBookView = LayoutInflater.from(this).inflate(R.layout.picbook_reader_info, null);
        mBotLayout = (RelativeLayout) mPicBookView.findViewById(R.id.book_reader_bot);
        mCoverIv = (ImageView) mPicBookView.findViewById(R.id.book_reader_cover);
        mPlayIv = (ImageView) mPicBookView.findViewById(R.id.book_reader_play);
        mLastIv = (ImageView) mPicBookView.findViewById(R.id.book_reader_last);
        mNextIv = (ImageView) mPicBookView.findViewById(R.id.book_reader_next);
        mCountTv = (TextView) mPicBookView.findViewById(R.id.book_reader_count);
        mReaderPb = (ProgressBar) mPicBookView.findViewById(R.id.book_reader_progress);
        mPbLayout = (RelativeLayout) mPicBookView.findViewById(R.id.book_reader_progress_layout);
        mCoverIv.setOnClickListener(mClickListener);
        mModelIv.setOnClickListener(mClickListener);
        mPlayIv.setOnClickListener(mClickListener);
        mLastIv.setOnClickListener(mClickListener);
        mNextIv.setOnClickListener(mClickListener);
        // Clears the loading or retry view so that only the page view remains in the container.
        mRootLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPicBookView.setLayoutParams(params);
        mRootLayout.addView(mPicBookView);
        mIsAddedPicView = true;
    }

    /**
     * With cur 3 and max 12, for example, the counter reads "3/12" and the progress bar gets max
     * 12 and progress 3. The image is decoded by Glide from the local file into a SimpleTarget, so
     * the cover changes only when decoding finishes and the previous page stays visible until
     * then.
     */
    private void initBookReaderData(String path, int cur, int max) {
        mCountTv.setText(cur + "/" + max);
        mReaderPb.setMax(max);
        mReaderPb.setProgress(cur);
        Glide.with(PicBookReaderActivity.this).load(new File(path)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    mCoverIv.setImageDrawable(drawable);
                }
        });
    }

    /**
     * The loading view is built once and reused on later calls. Building it also sets mProgressTv,
     * which showLoadingMsg writes into, and hides the mode toggle while loading.
     */
    private void addLoadingView() {
        if (mLoadingView == null) {
            mModelIv.setVisibility(View.GONE);
            mLoadingView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null, false);
            mLoadingView.setBackgroundColor(getResources().getColor(R.color.transparent));
            mProgressTv = (TextView)mLoadingView.findViewById(R.id.hint);
            ProgressBar view = (ProgressBar)mLoadingView.findViewById(R.id.progressbar);
            view.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_sp_jz));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLoadingView.setLayoutParams(params);
        }

        // Replaces whatever the container held, whether the page view or the retry view.
        mRootLayout.removeAllViews();
        mRootLayout.addView(mLoadingView);
    }

    /**
     * Built once with a fixed failure message; later calls only put it back into the container.
     */
    private void addRetryView() {
        if (mRetryView == null) {
            mRetryView = LayoutInflater.from(this).inflate(R.layout.global_empty_view, null, false);
            mRetryView.setVisibility(View.VISIBLE);
            TextView emptyText = (TextView) mRetryView.findViewById(R.id.empty_text);
            emptyText.setText("加载失败，请稍后重试");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRetryView.setLayoutParams(params);
        }

        mRootLayout.removeAllViews();
        mRootLayout.addView(mRetryView);
    }

    /**
     * In small auto mode, previous is GONE while next is INVISIBLE and keeps its layout space;
     * play is shown, and the full-view countdown restarts.
     */
    private void setSmallAutoModelView() {
        mModelIv.setImageResource(R.drawable.hbydq_auto_ic);
        mModelIv.setVisibility(View.VISIBLE);
        mLastIv.setVisibility(View.GONE);
        mNextIv.setVisibility(View.INVISIBLE);
        mPlayIv.setVisibility(View.VISIBLE);
        mTopLayout.setVisibility(View.VISIBLE);
        mBotLayout.setVisibility(View.VISIBLE);
        mIsAutoModel = true;
        mIsFullModel = false;
        // Removing any pending message before sending means repeated calls restart the 5 s
        // countdown instead of queuing several full-view switches.
        if (mHandler.hasMessages(mHandler.MSG_WHAT_ONE)) {
            mHandler.removeMessages(mHandler.MSG_WHAT_ONE);
        }
        mHandler.sendEmptyMessageDelayed(mHandler.MSG_WHAT_ONE, mAutoFullTime);
    }

    /**
     * Hand mode shows previous and next and hides play; the mode toggle appears only while audio
     * exists.
     */
    private void setSmallHandModelView() {
        mModelIv.setImageResource(R.drawable.hbydq_hand_ic);
        if (mIsAudioExist) {
            mModelIv.setVisibility(View.VISIBLE);
        } else {
            mModelIv.setVisibility(View.GONE);
        }
        mLastIv.setVisibility(View.VISIBLE);
        mNextIv.setVisibility(View.VISIBLE);
        mPlayIv.setVisibility(View.GONE);
        mPbLayout.setVisibility(View.VISIBLE);
        mTopLayout.setVisibility(View.VISIBLE);
        mBotLayout.setVisibility(View.VISIBLE);
        mIsAutoModel = false;
        mIsFullModel = false;
        if (mHandler.hasMessages(mHandler.MSG_WHAT_ONE)) {
            mHandler.removeMessages(mHandler.MSG_WHAT_ONE);
        }
        mHandler.sendEmptyMessageDelayed(mHandler.MSG_WHAT_ONE, mAutoFullTime);
    }

    /**
     * Both bars are hidden and the pending timer is dropped because the view is already full.
     */
    private void setFullAutoModelView() {
        mTopLayout.setVisibility(View.GONE);
        mBotLayout.setVisibility(View.GONE);
        mIsFullModel = true;
        mIsAutoModel = true;
        if (mHandler.hasMessages(mHandler.MSG_WHAT_ONE)) {
            mHandler.removeMessages(mHandler.MSG_WHAT_ONE);
        }
    }

    /**
     * Full hand mode keeps the bottom bar so previous and next stay reachable, but hides the
     * progress layout and the top bar.
     */
    private void setFullHandModelView() {
        mLastIv.setVisibility(View.VISIBLE);
        mNextIv.setVisibility(View.VISIBLE);
        mPlayIv.setVisibility(View.GONE);
        mPbLayout.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.GONE);
        mBotLayout.setVisibility(View.VISIBLE);
        mIsFullModel = true;
        mIsAutoModel = false;
        if (mHandler.hasMessages(mHandler.MSG_WHAT_ONE)) {
            mHandler.removeMessages(mHandler.MSG_WHAT_ONE);
        }
    }

    private void createListener() {
        // A single listener shared by every button, dispatching on the clicked view's id.
        mClickListener = v -> {
            int viewId = v.getId();
            if (viewId == R.id.book_reader_back) {
                ActivityUtils.goBack(this);
            } else if (viewId == R.id.book_reader_model) {
                if (mIsAutoModel) {
                    setSmallHandModelView();
                    UMengAgent.onEvent(this, getResources().getString(R.string.g_yybtj_bookreader_manual));
                } else {
                    setSmallAutoModelView();
                    UMengAgent.onEvent(this, getResources().getString(R.string.g_yybtj_bookreader_auto));
                }
                // Runs after the setter above has flipped mIsAutoModel, so the control receives
                // the new mode.
                mControl.setIsAutoModel(mIsAutoModel);
            } else if (viewId == R.id.book_reader_cover) {
                // A cover tap toggles between small and full view while keeping the current mode.
                // The handler and showPlayOverView also come through here via performClick.
                if (mIsFullModel) {
                    if (mIsAutoModel) {
                        setSmallAutoModelView();
                    } else {
                        setSmallHandModelView();
                    }
                } else {
                    if (mIsAutoModel) {
                        setFullAutoModelView();
                    } else {
                        setFullHandModelView();
                    }
                }
            } else if (viewId == R.id.book_reader_play) {
                // The timer is cancelled first. Restart and resume arm it again, but pausing
                // leaves it cancelled, so the bars stay visible while playback is paused.
                if (mHandler.hasMessages(mHandler.MSG_WHAT_ONE)) {
                    mHandler.removeMessages(mHandler.MSG_WHAT_ONE);
                }
                if (mControl.isMusicStop()) {
                    mControl.onReStartPlay();
                    mHandler.sendEmptyMessageDelayed(mHandler.MSG_WHAT_ONE, mAutoFullTime);
                } else if (mControl.isMusicPlaying()) {
                    mControl.onPausePlay();
                } else if (mControl.isMusicPause()) {
                    mControl.onResumePlay();
                    mHandler.sendEmptyMessageDelayed(mHandler.MSG_WHAT_ONE, mAutoFullTime);
                }
            } else if (viewId == R.id.book_reader_last) {
                // Page turns restart the countdown so the bars stay visible for 5 s after each
                // turn.
                mControl.playLastPage();
                if (mHandler.hasMessages(mHandler.MSG_WHAT_ONE)) {
                    mHandler.removeMessages(mHandler.MSG_WHAT_ONE);
                }
                mHandler.sendEmptyMessageDelayed(mHandler.MSG_WHAT_ONE, mAutoFullTime);
            } else if (viewId == R.id.book_reader_next) {
                mControl.playNextPage();
                if (mHandler.hasMessages(mHandler.MSG_WHAT_ONE)) {
                    mHandler.removeMessages(mHandler.MSG_WHAT_ONE);
                }
                mHandler.sendEmptyMessageDelayed(mHandler.MSG_WHAT_ONE, mAutoFullTime);
            }
        };

        mReaderListener = new IPicBookReaderListener() {
            @Override
            public void showLoadingView() {
                addLoadingView();
            }

            @Override
            public void showLoadingMsg(String msg) {
                // Writes into the hint text of the loading view that addLoadingView created.
                mProgressTv.setText(msg);
            }

            @Override
            public void showErrorView(String msg) {
                // Shows the message as a toast, swaps in the retry view and logs the failure
                // event.
                ToastUtil.showToast(PicBookReaderActivity.this, msg);
                addRetryView();
                UMengAgent.onEvent(PicBookReaderActivity.this, getResources().getString(R.string.g_yybtj_bookreader_fail));
            }

            @Override
            public void showPicView(String path, int cur, int max) {
                // The first page inflates the page view and enters small auto mode; later pages
                // only refresh the image, counter and progress.
                if (!mIsAddedPicView) {
                    addBookReaderView();
                    setSmallAutoModelView();
                }
                initBookReaderData(path, cur, max);
            }

            @Override
            public void showPlayOverView() {
                // When playback ends in full auto view, the simulated cover tap returns to small
                // auto view with the bars visible; the play icon is then reset.
                if (mIsFullModel && mIsAutoModel) {
                    mCoverIv.performClick();
                }
                mPlayIv.setImageResource(R.drawable.hbydq_play_ic);
            }

            @Override
            public void showPlayView(boolean isPlaying) {
                if (isPlaying) {
                    mPlayIv.setImageResource(R.drawable.hbydq_suspend_ic);
                } else {
                    mPlayIv.setImageResource(R.drawable.hbydq_play_ic);
                }
            }

            @Override
            public void showNoAudioModel() {
                // Clearing the flag before the layout call makes setSmallHandModelView hide the
                // mode toggle.
                mIsAudioExist = false;
                setSmallHandModelView();
            }
        };
    }

    // Switches the reader to full-screen view once the delayed message fires
    class PicBookReaderUiHandler extends Handler {
        /**
         * The only message id the handler acts on; other ids are ignored.
         */
        final int MSG_WHAT_ONE = 1001;
        /**
         * Holds the activity weakly, so handleMessage checks for null and does nothing if it has
         * been collected.
         */
        WeakReference<PicBookReaderActivity> mActivityRefer;

        public PicBookReaderUiHandler(PicBookReaderActivity activity) {
            mActivityRefer = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PicBookReaderActivity readerActivity = mActivityRefer.get();
            if (readerActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_ONE:
                    // Switches only from small view. The simulated cover tap then picks full auto
                    // or full hand according to mIsAutoModel.
                    if (!readerActivity.mIsFullModel) {
                        readerActivity.mCoverIv.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the small layout for the current mode, which also re-arms the full-view timer.
        mControl.setActivityOnPause(false);
        if (mIsAddedPicView) {
            if (mIsAutoModel) {
                setSmallAutoModelView();
            } else {
                setSmallHandModelView();
            }
            // Resumes only when onPause did the pausing and the control still reports paused
            // audio.
            if (mIsAutoPause && mControl.isMusicPause()) {
                mControl.onResumePlay();
                mIsAutoPause = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mControl.setActivityOnPause(true);
        // Playing audio is paused here and mIsAutoPause is set so that onResume can tell this
        // pause apart from one made by the user.
        if (mControl.isMusicPlaying()) {
            mControl.onPausePlay();
            mIsAutoPause = true;
        }
    }

    @Override
    public void onDestroy() {
        // The cancel event is logged only when no page was ever shown, meaning the user left
        // during loading or after an error.
        if (!mIsAddedPicView) {
            UMengAgent.onEvent(PicBookReaderActivity.this, getResources().getString(R.string.g_yybtj_bookreader_cancel));
        }
        super.onDestroy();
        // Clears pending messages so no simulated cover tap runs after destroy, then releases the
        // control.
        mHandler.removeCallbacksAndMessages(null);
        mControl.onDestroy();
    }
}
