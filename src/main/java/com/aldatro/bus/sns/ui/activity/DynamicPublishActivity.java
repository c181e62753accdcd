/*
 * Activity screen for composing and publishing a post made of text, one topic tag, and either
 * images or a single video. Tapping send runs publishDynamic, which validates the text, starts the
 * send countdown, shows a cancelable loading dialog and picks one of three routes: upload images
 * one by one, upload the video cover (position -1), or publish text only. DynamicDao answers
 * uploads with what=101 and the publish request with what=100. onSuccess chains each upload to the
 * next one, or to sendDynamic, and a successful publish closes the screen with result 200.
 * mIsSending, videoEvent and the upload ids held by mImageUploadHelper are shared by this chain,
 * and resetSendingStatus or the cancel listener clear them on failure.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.player.utils.WQVideoType;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.upload.AddVideoToQueueListener;
import com.evvenix.upload.VideoEvent;
import com.evvenix.upload.VideoUploadHelper;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.LoadingProgressUtil;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.PublishResultBean;
import com.aldatro.bus.sns.bean.TagListBean;
import com.aldatro.bus.sns.bean.UploadResultBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.tools.ImageUploadHelper;
import com.aldatro.bus.sns.tools.SendTimeLimitHelper;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.adapter.PublishTagAdapter;
import com.aldatro.bus.sns.ui.dialog.DeleteDialog;
import com.aldatro.bus.sns.ui.listener.IToolBarImageClickListener;
import com.aldatro.bus.sns.ui.listener.SampleListener;
import com.aldatro.bus.sns.ui.view.DynamicBusVideoPlayer;
import com.aldatro.bus.sns.ui.view.DynamicImageChooseView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态发布页面
 */
public class DynamicPublishActivity extends BaseActivity implements View.OnClickListener, ImageUploadHelper
        .ImageUploadListener, IToolBarImageClickListener, IRequestStatusListener {
    /**
     * Tag attached to every DynamicDao request, so that cancelRequest and onDestroy can cancel
     * this screen's requests as a group.
     */
    private static final String TAG = DynamicPublishActivity.class.getSimpleName();

    private RecyclerView mTagRecyclerView;
    private TextView mBackBtn;
    private TextView mSendBtn;
    private CircleImageView mUserAvaterView;
    private EditText mEdittext;
    private ScrollView mScrollView;
    private DynamicImageChooseView mImageContainer;
    /**
     * Holds the chosen image paths, their compressed copies and the attachment ids returned by
     * finished uploads; this activity receives its compression callbacks.
     */
    protected ImageUploadHelper mImageUploadHelper;

    /**
     * Attachment type values for upload requests; queueUploadImage sends the multi-image value for
     * every image and for the video cover.
     */
    private static final String ATTACHMENT_TYPE_DYNAMIC_SINGLE_IMAGE = "1";  //动态单张图片
    private static final String ATTACHMENT_TYPE_DYNAMIC_MULTI_IMAGE = "2";  //动态多张图片

    /**
     * One DAO carries both the image uploads (what 101) and the publish request (what 100), and
     * reports both to onSuccess/onError.
     */
    private DynamicDao mDynamicDao;

    private LinearLayout mContentLayout;
    /**
     * True from publishDynamic until a 100/101 response, an error, a cancel or resetSendingStatus;
     * while true, another send only shows the "too often" toast.
     */
    private boolean mIsSending = false;
    private LoadingProgressUtil mLoadingProgressUtil;

    /**
     * While true, publishDynamic does nothing; the send button then shows how many characters are
     * over the limit.
     */
    private boolean isExceedLimit = false;      //是否超过限制
    /**
     * Tracks whether the send button currently has the empty-content colour, so the colour is
     * switched once per change rather than on every keystroke.
     */
    private boolean isNullContent = true;       //是否没有输入内容


    private RelativeLayout videoImageLayout;
    private DynamicBusVideoPlayer videoImage;

    /**
     * Non-null means video mode: publishDynamic uploads the cover instead of sending text only,
     * and a successful publish hands the video to the background uploader.
     */
    private VideoEvent videoEvent;
    /**
     * Rebuilt for each chosen video and reused as the player's thumbnail after leaving fullscreen.
     */
    private ImageView coverImage;

    /**
     * Supplies the selected tag whose id goes into params[tag_id].
     */
    private PublishTagAdapter mTagAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_publish);


        // The helper calls back into this activity (onCompressingFinished, onDelImageCountClick).
        mImageUploadHelper = new ImageUploadHelper(this, this);
        mDynamicDao = new DynamicDao();
        // Listener is set before any request can be made, so every response reaches
        // onSuccess/onError.
        mDynamicDao.setListener(this);

        // initView must run before initData, because initData uses mEdittext and mSendBtn.
        initView();
        initData();
        mEdittext.requestFocus();
        SmileyPickerUtility.showKeyBoard(mEdittext);

        // Registered only after the views exist, since onVideoChooseEvent uses them; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. If the video file exists, the image grid is hidden and the
     * player is set up with a cover; otherwise only a toast is shown and the current mode is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoChooseEvent(final VideoEvent event) {
        if (new File(event.getUrl()).exists()) {
            mImageContainer.setVisibility(View.GONE);
            videoImageLayout.setVisibility(View.VISIBLE);
            coverImage = new ImageView(DynamicPublishActivity.this);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Prefers the in-memory cover bitmap and falls back to loading the cover path with
            // Glide.
            if (event.getImage() != null) {
                coverImage.setImageBitmap(event.getImage());
            } else {
                Glide.with(this).load(event.getImageUrl()).into(coverImage);
            }
            videoImage.setThumbImageView(coverImage);
            coverImage.setTag(R.id.tag_image_loaded, true);

            videoImage.setThumbPlay(true);

            videoImage.setShrinkImageRes(R.drawable.ksc_video_hp);
            videoImage.setEnlargeImageRes(R.drawable.ksc_video_sp);
            videoImage.setUp(event.getUrl(), false, new String());
            videoImage.getBackButton().setVisibility(View.GONE);
            videoImage.canShowShare(false);
            videoImage.setRotateViewAuto(true);
            videoImage.setPlayTag("tag_play_video");
            videoImage.setShowFullAnimation(true);
            videoImage.setIsTouchWiget(false);
            videoImage.setCanPlay(true);
            // Stored last, so only a video whose file exists switches publishing into video mode.
            videoEvent = event;
        } else {
            ToastUtil.showToast(this, "该视频不存在");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground.
        SmileyPickerUtility.hideSoftInput(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mDynamicDao != null) {
            // Cancels any pending upload or publish request carrying TAG.
            mDynamicDao.onDestroy(TAG);
        }
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.hide();
            mLoadingProgressUtil = null;
        }
        PhotoChooseActivity.deleteCacheFile();
    }


    /**
     * Back goes through three stages in turn: leave the fullscreen player first, then hide the
     * keyboard, and only then ask about discarding the draft.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (videoImage != null && videoImage.isIfCurrentIsFullscreen()) {
            BusVideoPlayer.backFromWindowFull(this);
        } else if (SmileyPickerUtility.isKeyBoardShow(this)) {
            SmileyPickerUtility.hideSoftInput(this);
        } else {
            showEditAttention();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored, even when the result was OK.
        if (data == null) {
            return;
        }
        // Only an OK result for request code 19999 is handled; its "image_path_array" list becomes
        // the helper's new image list.
        if (resultCode == RESULT_OK && requestCode == 19999) {
            List<String> urlList = data.getStringArrayListExtra("image_path_array");
            if (urlList != null) {
                mImageUploadHelper.updateImageList(urlList);
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        videoImageLayout = (RelativeLayout) findViewById(R.id.video_image_layout);
        videoImage = (DynamicBusVideoPlayer) findViewById(R.id.video_image);

        mBackBtn = (TextView) findViewById(R.id.cancel_btn);
        mSendBtn = (TextView) findViewById(R.id.send_btn);
        mUserAvaterView = (CircleImageView) findViewById(R.id.user_avater);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mEdittext = (EditText) findViewById(R.id.edittext);
        mImageContainer = (DynamicImageChooseView) findViewById(R.id.image_container);
        // Gives the image chooser the title bar view.
        mImageContainer.injectView(findViewById(R.id.title_layout));
        mTagRecyclerView = (RecyclerView) findViewById(R.id.tag_recyclerview);

        // The delete icon leaves video mode; clearing videoEvent makes a later send fall back to
        // images or text only.
        findViewById(R.id.icon_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoImageLayout.setVisibility(View.GONE);
                mImageContainer.setVisibility(View.VISIBLE);
                videoEvent = null;
            }
        });

        // Tags come from the saved preference. Only those whose publish flag equals "true" (any
        // case) are kept, and the one with alias "ugc" goes first. Example: A(publish), B(ugc,
        // publish), C(no publish) gives [B, A].
        TagListBean.DataBean tagListBean = SaveDataHelper.getInstance().getDynamicListPreference().getTagList();
        List<TabInfoBean> tabInfoBeanList;
        tabInfoBeanList = new ArrayList<>();
        if (tagListBean != null && tagListBean.getTrends_tags() != null) {
            for (TagListBean.DataBean.TagsBean tagsBean : tagListBean.getTrends_tags()) {
                if ("true".equalsIgnoreCase(tagsBean.getPublish())) {
                    if ("ugc".equalsIgnoreCase(tagsBean.getAlias())) {
                        // Every entry is created with type "3" and the tag id as a string.
                        tabInfoBeanList.add(0, new TabInfoBean(tagsBean.getName(), "3", String.valueOf(tagsBean
                                .getId())));
                    } else {
                        tabInfoBeanList.add(new TabInfoBean(tagsBean.getName(), "3", String.valueOf(tagsBean.getId())));
                    }
                }
            }
        }
        mTagAdapter = new PublishTagAdapter(this, tabInfoBeanList);
        mTagRecyclerView.setAdapter(mTagAdapter);
        WrapLinearLayoutManager wrapLinearLayoutManager = new WrapLinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false);
        mTagRecyclerView.setLayoutManager(wrapLinearLayoutManager);
        mTagRecyclerView.addItemDecoration(new SpacesItemDecoration(UiUtils.dip2px(this, 5), 0, UiUtils.dip2px
                (this, 5), 0));
        // Scrolls so that the adapter's preselected tag is visible.
        mTagRecyclerView.scrollToPosition(mTagAdapter.getSelectPosition());


        mBackBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        // Player callbacks: taps enter or leave fullscreen, and leaving fullscreen releases
        // playback and restores the cover.
        videoImage.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                WQVideoType.setShowType(0);
                // From the inline player, fullscreen is entered 200 ms after the start tap,
                // through a runnable posted on the player view.
                if (!videoImage.isIfCurrentIsFullscreen()) {
                    videoImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resolveFullBtn(videoImage);
                        }
                    }, 200);
                }
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                // Tapping the inline player's blank area opens fullscreen; tapping blank space in
                // fullscreen (below) returns.
                resolveFullBtn(videoImage);
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                BusVideoPlayer.backFromWindowFull(DynamicPublishActivity.this);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                BusVideoPlayer.releaseAllVideos();
                // The cover is set again as the thumbnail after playback is released.
                videoImage.setThumbImageView(coverImage);
                int currentState = videoImage.getCurrentState();
                if (currentState != BusVideoPlayer.CURRENT_STATE_PLAYING && currentState != BusVideoPlayer.CURRENT_STATE_PREPAREING && currentState != BusVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
                    BusVideoPlayer.releaseAllVideos();
                }

                // After 500 ms, clears the flag and the click block that resolveFullBtn set.
                videoImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VisibilityHelper.isVideoFullScreen = false;
                        videoImage.setViewClickable(true);
                    }
                }, 500);

            }
        });
        // Watches drags on the scroll view to hide the keyboard when the finger moves down more
        // than 20 px between two consecutive move events. Example: down at y=100, move to y=125
        // gives dy=25, so the keyboard is hidden; steady 10 px moves never do, because the last
        // position is updated on every move.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            private int activePointerId;
            private float lastTouchX;
            private float lastTouchY;


            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final int action = MotionEventCompat.getActionMasked(ev);

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                        final float x = MotionEventCompat.getX(ev, pointerIndex);
                        final float y = MotionEventCompat.getY(ev, pointerIndex);

                        // Remember where we started (for dragging)
                        lastTouchX = x;
                        lastTouchY = y;
                        // Save the ID of this pointer (for dragging)
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Find the index of the active pointer and fetch its position
                        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                        final float x = MotionEventCompat.getX(ev, pointerIndex);
                        final float y = MotionEventCompat.getY(ev, pointerIndex);


                        // Calculate the distance moved
                        final float dx = x - lastTouchX;
                        final float dy = y - lastTouchY;
                        // Hide the keyboard when dragging downwards
                        if (dy > 20) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mScrollView.getWindowToken(), 0);
                        }
                        // Remember this touch position for the next move event
                        lastTouchX = x;
                        lastTouchY = y;


                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        activePointerId = 0;
                        lastTouchX = 0;
                        lastTouchY = 0;
                        break;
                    }
                }
                // Returns false so the ScrollView still scrolls normally.
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The avatar is loaded only for a logged-in user.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            ImageLoader.getInstance().displayImage(this, AppEngine.getInstance().getUserInfoHelper().getUserAvatar(),
                    mUserAvaterView, GlobalDefine.avatarImageOption);
        }

        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position is saved first so it can be restored after the text is
                // rewritten.
                int selection = mEdittext.getSelectionEnd();
                String str = s.toString();
                try {
                    // Strips the U+FFFC object replacement character. setText fires this watcher
                    // again with the cleaned text, and that second pass runs the length checks.
                    if (str.contains("\uFFFC")) {
                        str = str.replace("\uFFFC", "");
                        mEdittext.setText(str);
                        // Clamped because removal shortens the text. Example: 10 chars with one
                        // U+FFFC and the cursor at 10 gives length 9, so the cursor moves to 9.
                        selection = Math.min(selection, str.length());
                        mEdittext.setSelection(selection);
                    } else {
                        int length = str.length();
                        // Empty text gives the t_2 button colour.
                        if (length == 0) {
                            isNullContent = true;
                            ThemeUtil.setTextColor(R.attr.t_2, mSendBtn);
                        } else if (length > BusConstants.MAX_DYNAMIC_CONTENT_COUNT) {
                            isExceedLimit = true;
                            mSendBtn.setText("-" + (length - BusConstants.MAX_DYNAMIC_CONTENT_COUNT));
                        } else {
                            // Back within the limit, the label and the t_11 colour are each
                            // restored only if they had been changed.
                            if (isExceedLimit) {
                                mSendBtn.setText(getString(R.string.publish_send_button));
                                isExceedLimit = false;
                            }
                            if (isNullContent) {
                                isNullContent = false;
                                ThemeUtil.setTextColor(R.attr.t_11, mSendBtn);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            showEditAttention();
        } else if (id == R.id.send_btn) {
            publishDynamic();
        }
    }

    /**
     * Shows the compressed images and warns when some of them could not be compressed.
     */
    @Override
    public void onCompressingFinished(List<String> images, boolean isAllCompressed) {
        mImageContainer.updateImages(images, this);
        if (!isAllCompressed) {
            ToastUtil.showToast(this, "部分图片压缩失败");
        }
    }

    /**
     * Images left after a deletion are fed back into the helper.
     */
    @Override
    public void onDelImageCountClick(ArrayList<String> freePaths) {
        if (freePaths != null) {
            mImageUploadHelper.updateImageList(freePaths);
        }
    }

    @Override
    public void onSuccess(int what, BaseBean baseBean) {
        // A null response bean aborts the send and undoes all send state.
        if (baseBean == null) {
            resetSendingStatus();
        } else {
            switch (what) {
                case 100:
                    mIsSending = false;
                    // Publish response: any code other than "200" restarts the countdown, hides
                    // loading and drops the collected upload ids.
                    if (!baseBean.getCode().equals("200")) {
                        //发布动态失败，重置倒计时
                        SendTimeLimitHelper.getInstance().resetLimitTime(0);
                        hideLoading();
                        ToastUtil.showToast(this, getString(R.string.publish_failed));
                        mImageUploadHelper.clearUploadIds();
                    } else {
                        SmileyPickerUtility.hideSoftInput(this);
                        final Bundle resultBundle = new Bundle();
                        // Without a video, the screen returns result 200 at once. With a video,
                        // the video is queued for background upload using the publish result data,
                        // and the screen closes only in onAddFinish.
                        if (videoEvent == null) {
                            ActivityUtils.goBackWithResult(DynamicPublishActivity.this, 200, resultBundle);
                            hideLoading();
                            ToastUtil.showToast(this, getString(R.string.publish_success));
                        } else {
                            VideoUploadHelper.getInstance().getVideoUpload().addAndUpload(videoEvent.getUrl(),
                                    ((PublishResultBean) baseBean).getData(), videoEvent
                                            .getVideoName(), "" + videoEvent.isNeedCompress(), new AddVideoToQueueListener() {
                                        @Override
                                        public void onAddFinish() {
                                            //添加动态成功
                                            hideLoading();
                                            ToastUtil.showToast(DynamicPublishActivity.this, "动态发布成功，正在后台发布视频");
                                            ActivityUtils.goBackWithResult(DynamicPublishActivity.this, 200,
                                                    resultBundle);
                                        }
                                    });
                        }

                    }
                    break;
                case 101:
                    mIsSending = false;
                    // Upload response: a code other than "200" restarts the countdown and drops
                    // the ids collected so far.
                    if (!baseBean.getCode().equals("200")) {
                        //上传图片失败，重置倒计时
                        SendTimeLimitHelper.getInstance().resetLimitTime(0);
                        mImageUploadHelper.clearUploadIds();
                    } else {
                        // In image mode, each returned attachment is stored so that sendDynamic
                        // can list it.
                        if (baseBean != null && ((UploadResultBean) baseBean).getData() != null && videoEvent == null) {
                            mImageUploadHelper.addUploadId(((UploadResultBean) baseBean).getData());
                        }
                        // In video mode, the cover's attachment id is passed on and becomes
                        // params[video][cover].
                        if (videoEvent != null) {
                            sendDynamic(((UploadResultBean) baseBean).getData().getAttachment_id());
                        } else {
                            // getCurrPos gives the next image still to upload, or a negative value
                            // when all are done. Example with 3 images: publishDynamic uploads the
                            // first, each success uploads the next, and after the third,
                            // sendDynamic(null) runs.
                            int validPos = mImageUploadHelper.getCurrPos();
                            //未上传完毕，继续上传
                            if (validPos >= 0) {
                                queueUploadImage(validPos);
                            } else {
                                sendDynamic(null);
                            }
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onError(VolleyError error, int what) {
        // Any error ends sending and undoes the countdown, loading and collected ids.
        resetSendingStatus();
        switch (what) {
            case 100:
                // For the publish request, error code "720" shows the server's own message; other
                // errors show the generic failure text.
                if (error != null && "720".equals(error.getmErrorCode())) {
                    ToastUtil.showToast(this, error.getmErrorMsg());
                } else {
                    ToastUtil.showToast(this, getString(R.string.publish_failed));
                }
                break;
        }
    }

    /**
     * 发表动态
     */
    private void publishDynamic() {
        // Does nothing while the text is over the limit.
        if (!isExceedLimit) {
            String content = StringUtils.checkStringSpace(mEdittext.getText().toString());
            // Emptiness is checked on the result of checkStringSpace, not on the raw text.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(this, getString(R.string.publish_empty_hint));
            } else if (!NetworkUtils.isConnect(this)) {
                NetworkUtils.checkNetWork(this);
            } else if (SendTimeLimitHelper.getInstance().isSendTopicEnable() && !mIsSending) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mScrollView.getWindowToken(), 0);
                SmileyPickerUtility.hideSoftInput(this);
                // The countdown starts before any request; every failure path resets it with
                // resetLimitTime(0).
                SendTimeLimitHelper.getInstance().countdownLimitTime(0);
                showSendLoading();
                mIsSending = true;

                // Route priority: the first valid image, else the video cover (-1), else text
                // only.
                int validPos = mImageUploadHelper.getFirstValidUrlPos();
                if (validPos >= 0) {
                    queueUploadImage(validPos);
                } else if (videoEvent != null) {
                    queueUploadImage(-1);
                } else {
                    sendDynamic(null);
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.publish_too_often));
            }

        }

    }

    /**
     * 发动动态
     */
    private void sendDynamic(String url) {
        String content = StringUtils.checkStringSpace(mEdittext.getText().toString());
        // Form fields for the publish request; LinkedHashMap keeps them in insertion order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("params[content]", content);
        map.put("params[tag_id]", mTagAdapter.getSelectTab().getTag_id());
        if (url == null) {
            // The index i is the upload slot, so null slots leave gaps. Example: ids in slots 0
            // and 2 give keys [0] and [2].
            for (int i = 0; i < mImageUploadHelper.getUploadIdSize(); ++i) {
                UploadResultBean.DataBean uploadResultBean = mImageUploadHelper.getUploadId(i);
                if (uploadResultBean != null) {
                    map.put("params[imageIds][" + i + "]", uploadResultBean.getAttachment_id());
                }
            }
        } else {
            // Video fields: url carries the cover attachment id, and the size and length are read
            // from the local file.
            String name = "fastbus/" + videoEvent.getVideoName();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoEvent.getUrl());

            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(ms)
            // Milliseconds are turned into whole seconds by integer division. Example: 65432 ms
            // gives 65.
            int duration = (int) Long.parseLong(durationStr) / 1000;
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 宽
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 高
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("params[video][cover]", url);
            map.put("params[video][length]", "" + duration);
            map.put("params[video][height]", "" + height);
            map.put("params[video][width]", "" + width);
            map.put("params[video][name]", name);
        }

        // Sent as what 100, so the response reaches the publish branch of onSuccess/onError.
        mDynamicDao.sendDynamic(map, 100, TAG);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under a random UUID name in the app's Movies
     * directory. The path is returned even if writing failed, and queueUploadImage's exists check
     * then handles it.
     */
    private String getImageFile(Bitmap bitmap) {
        String imagePath = AppContext.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_MOVIES) +
                "/" + UUID.randomUUID() + ".jpg";
        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * 添加图片到上传队列
     *
     * @param pos 图片位置，-1代表视频封面图片
     */
    private void queueUploadImage(int pos) {
        // Uploads one file as what 101. For pos -1, the file is the video cover, taken from its
        // path or written from its bitmap, and the total count is "1"; otherwise it is the
        // helper's image at pos, with the helper's image count as the total.
        try {
            String totalImageCount;
            File file;
            if (pos == -1) {
                totalImageCount = "" + 1;
                if (!TextUtils.isEmpty(videoEvent.getImageUrl())) {
                    file = new File(videoEvent.getImageUrl());
                } else {
                    file = new File(getImageFile(videoEvent.getImage()));

                }
            } else {
                totalImageCount = "" + mImageUploadHelper.getImageCount();
                file = mImageUploadHelper.getImageFile(pos);
            }
            // A missing file aborts the whole send and asks the user to retry.
            if (file == null || !file.exists()) {
                resetSendingStatus();
                ToastUtil.showToast(this, "出错了，再试一次呢");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("params[attachment_type]", ATTACHMENT_TYPE_DYNAMIC_MULTI_IMAGE);
                params.put("params[total_image_count]", totalImageCount);
                mDynamicDao.upLoadImage(101, file, params, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loading框取消发送监听
     */
    private DialogInterface.OnCancelListener mOnCancelSendListener = new DialogInterface
            .OnCancelListener() {
        // When the loading dialog is canceled, the requests carrying TAG are canceled and the send
        // state is reset, as in resetSendingStatus, apart from hiding the dialog.
        @Override
        public void onCancel(DialogInterface dialog) {
            mDynamicDao.cancelRequest(TAG);

            //请求取消后，清除已经上传了的图片，重置倒计时
            mImageUploadHelper.clearUploadIds();
            SendTimeLimitHelper.getInstance().resetLimitTime(0);
            mIsSending = false;
        }
    };

    /**
     * One loading dialog is reused; the cancel listener is attached again on each show.
     */
    private void showSendLoading() {
        if (mLoadingProgressUtil == null) {
            mLoadingProgressUtil = new LoadingProgressUtil(this);
        }
        mLoadingProgressUtil.show(getString(R.string.publish_sending));
        mLoadingProgressUtil.setOnCancelListener(mOnCancelSendListener);

    }

    private void hideLoading() {
        if (mLoadingProgressUtil != null) {
            mLoadingProgressUtil.hide();
        }
    }

    /**
     * 出现异常响应情况时,消除发送中的状态
     */
    private void resetSendingStatus() {
        // Undoes everything publishDynamic set up: the countdown, the loading dialog, collected
        // ids and the sending flag.
        SendTimeLimitHelper.getInstance().resetLimitTime(0);
        hideLoading();
        mImageUploadHelper.clearUploadIds();
        mIsSending = false;
    }


    /**
     * 显示编辑的提醒
     */
    public void showEditAttention() {
        // Finishes at once if there is no text and no compressed image; a chosen video alone does
        // not count as unsaved work.
        if (TextUtils.isEmpty(mEdittext.getText().toString()) && mImageUploadHelper.getCompressedImages()
                .isEmpty()) {
            finish();
        } else {
            final DeleteDialog deleteDialog = new DeleteDialog();
            deleteDialog.setContentMessage(getString(R.string.publish_cancel));
            deleteDialog.setLeftButtonMessage("真的放弃");
            deleteDialog.setRightButtonMessage("不，继续写");
            deleteDialog.setCloseBtnVisible(false);
            deleteDialog.setDescTextVisible(false);
            deleteDialog.setCancelable(true);
            // The left button discards the draft and finishes; the right one only closes the
            // dialog.
            deleteDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    finish();
                }
            });
            deleteDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.showStyleDialog(this);
        }
    }


    /**
     * 点击进去全屏效果
     */
    private void resolveFullBtn(final DynamicBusVideoPlayer videoPlayer) {
        // Sets the shared fullscreen flag and blocks clicks on the player; onQuitFullscreen clears
        // both 500 ms after fullscreen ends.
        VisibilityHelper.isVideoFullScreen = true;
        videoPlayer.setViewClickable(false);
        videoPlayer.startWindowFullscreen(this, true, true);
    }

}
