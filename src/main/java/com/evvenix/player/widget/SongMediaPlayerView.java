/*
 * Plays songs through an embedded StandardVideoPlayer inside a small collapsible widget, and
 * reports every change of play state to a web page as JSON. Commands from the page arrive in
 * autoActionToPlayer as fastjson objects. They are parsed into a SongInfo and sent to play, seek
 * or pause, and each of those sends a JSON message back through AutoPlayerInerface. A single
 * Handler carries all view updates and a one-second tick that redraws progress and sends a "seek"
 * report on each pass. The methods share mCurrentSongInfo, mUrl, a current and a backup song list,
 * and a static notification listener. The constructors run init, which the other methods depend on
 * for their view fields.
 */
package com.evvenix.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.anzoplayer.R;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.model.SongModel.SongInfo;
import com.evvenix.player.utils.CommonUtil;
import com.evvenix.player.video.StandardVideoPlayer;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.PlayerUtilsHelper;
import com.evvenix.utils.SettingUtils;

import java.util.List;

import org.json.JSONException;

public class SongMediaPlayerView extends RelativeLayout {

    /**
     * Used only as the prefix of the log lines in play, pause and seek.
     */
    private String TAG = "SongMediaPlayerView";

    private StandardVideoPlayer mWebPlayer;

    private View mPlayerView;

    private Context mContext;

    /**
     * Set true by the player's own stop callbacks and false by its resume callbacks, so that
     * onResume and onPause leave a pause the user chose alone.
     */
    private boolean mIsUserPause = false;

    private AutoPlayerInerface mAutoPlayerInerface;

    private CircleProgressButton mPlayBtn;

    private TextView mTitleView;

    private TextView mTimeView;

    private TextView mCourseName;

    private ImageView mCloseBtn;

    /**
     * Delay in milliseconds between two progress ticks.
     */
    private int UPDATE_TIME = 1000;

    /**
     * Message codes for mTimeUpdateHandler; each value is distinct, because handleMessage tells
     * them apart by what alone.
     */
    private int MSG_WHAT_UPDATE_TIME = 1;

    private int MSG_WHAT_UPDAT_ACTION_NAME = 2;

    private int MSG_WHAT_UPDATE_UI = 3;

    private int MSG_WHAT_UPDATE_PAUSE_UI = 4;

    private int MSG_WHAT_UPDATE_PLAY_UI = 5;

    /**
     * Toggled by the play-mode button; when true, onAutoComplete replays the same url instead of
     * moving on through the list.
     */
    private boolean mIsCyclePlay = false;

    private ImageView mPlayModelView;

    /**
     * Url last given to the player; empty means nothing has been started, and play compares
     * against it to choose between startPlay and a plain resume.
     */
    private String mUrl = "";

    /**
     * mActionName is the text shown in mCourseName; mBakActionName holds a later name until
     * checkPlayList promotes it.
     */
    private String mActionName;

    private String mBakActionName;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so messages
     * sent from any thread update the views on that thread.
     */
    private Handler mTimeUpdateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_UPDAT_ACTION_NAME) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    mCourseName.setText((String) msg.obj);
                }
            } else if (msg.what == MSG_WHAT_UPDATE_TIME) {
                if (mWebPlayer != null) {
                    // Position and duration are in milliseconds; the time view shows the total
                    // duration, not the elapsed time.
                    int position = mWebPlayer.getCurrentPositionWhenPlaying();
                    int duration = mWebPlayer.getDuration();
                    mTimeView.setText(CommonUtil.stringForTime(duration));
                    // The tick reposts itself before doing its work, so it keeps running while a
                    // player exists until some caller removes MSG_WHAT_UPDATE_TIME.
                    mTimeUpdateHandler.sendMessageDelayed(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_TIME), UPDATE_TIME);
                    // Percentage for the progress ring, e.g. position 30000 and duration 120000
                    // give 30000*100/120000 = 25; a zero duration is divided by 1 to avoid an
                    // ArithmeticException.
                    int progress = position * 100 / (duration == 0 ? 1 : duration);
                    // A zero percentage is not pushed, so the ring keeps its last value until
                    // playback moves forward.
                    if (progress > 0) {
                        mPlayBtn.setCurProgress(progress);
                    }
                    // Each tick sends the current position to the page, which keeps the page in
                    // step about once a second.
                    handToWebData("seek", -1);
                }
            } else if (msg.what == MSG_WHAT_UPDATE_UI) {
                // Takes the title from mCurrentSongInfo; the title passed as msg.obj by
                // updatePlayerWidget is not read.
                mTitleView.setText(mCurrentSongInfo.getTitle());
            } else if (msg.what == MSG_WHAT_UPDATE_PLAY_UI) {
                // The timeout drawable marks the playing state and the play drawable marks the
                // paused state.
                mPlayBtn.setBackgroundResource(R.drawable.music_timeout_ic);
            } else if (msg.what == MSG_WHAT_UPDATE_PAUSE_UI) {
                mPlayBtn.setBackgroundResource(R.drawable.music_play_ic);
            }
        }
    };

    /**
     * The first non-null list becomes the current list, and any later list replaces the backup
     * list; a null argument changes nothing.
     */
    public void setSongInfoList(List<SongInfo> mSongInfoList) {
        if (mSongInfoList != null) {
            if (mCurrentSongInfoList == null) {
                mCurrentSongInfoList = mSongInfoList;
            } else {
                mBakSongInfoList = mSongInfoList;
            }
        }
    }

    /**
     * The caller's list object is stored as is, so when checkPlayList calls clear and addAll it
     * changes the list the caller passed first.
     */
    private List<SongInfo> mCurrentSongInfoList;

    private List<SongInfo> mBakSongInfoList;

    /**
     * The context is kept because fullscreen mode and the notification bar both need it.
     */
    public SongMediaPlayerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SongMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The tick is removed before the player is released, so no tick reads a released player; mUrl
     * is kept, so a later play of the same url takes the resume branch.
     */
    public void releaseVideo() {
        mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        if (mWebPlayer != null) {
            mWebPlayer.releaseAllVideos();
            PlayerUtilsHelper.isInit = false;
        }
    }

    public View getPlayerView() {
        return mPlayerView;
    }

    /**
     * Stores the url for startPlay and for the url comparison in play, and hands it to the player
     * as well.
     */
    public void setUrl(String url) {
        mUrl = url;
        mWebPlayer.setUrl(url);
    }

    /**
     * Inflates the layout into this view, looks up the child views and installs the click
     * listeners; the widget stays hidden unless the player is already playing or paused.
     */
    public void init() {
        mPlayerView = LayoutInflater.from(getContext())
                .inflate(R.layout.widget_song_media, this);
        mTitleView = (TextView) mPlayerView.findViewById(R.id.music_title);
        mTimeView = (TextView) mPlayerView.findViewById(R.id.music_time);
        mCourseName = (TextView) mPlayerView.findViewById(R.id.course_name);
        mWebPlayer = (StandardVideoPlayer) findViewById(R.id.buffer);
        mPlayModelView = (ImageView) findViewById(R.id.play_mode);
        mPlayModelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsCyclePlay) {
                    mIsCyclePlay = false;
                    mPlayModelView.setImageResource(R.drawable.cycle_d);
                } else {
                    mIsCyclePlay = true;
                    mPlayModelView.setImageResource(R.drawable.cycle_p);
                }
            }
        });

        if (mWebPlayer.isPlayingAndPause()) {
            mPlayerView.setVisibility(View.VISIBLE);
        } else {
            mPlayerView.setVisibility(View.GONE);
        }
        mPlayBtn = (CircleProgressButton) findViewById(R.id.playBtn);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn_play);
        // The button has three cases: an idle player is started, a playing player is paused with
        // its tick stopped and "stop" reported, and any other state is resumed with the tick
        // restarted and "play" reported.
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebPlayer.isIdeState()) {
                    startPlay();
                } else if (mWebPlayer.isPlaying()) {
                    mPlayBtn.pauseCartoom();
                    mWebPlayer.onVideoPause();
                    mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
                    mPlayBtn.setBackgroundResource(R.drawable.music_play_ic);
                    handToWebData("stop", -1);
                    notificationPause();
                } else {
                    mPlayBtn.startCartoom();
                    mWebPlayer.onVideoResume();
                    mPlayBtn.setBackgroundResource(R.drawable.music_timeout_ic);
                    resetSongMsg();
                    handToWebData("play", -1);
                    // Writes position*1000 back into the data of the last web command, but only
                    // once such a command has arrived.
                    if (mCurrentData != null) mCurrentData.put("progress", mWebPlayer.getCurrentPosition() * 1000);
                    notificationPlay();
                }
            }
        });
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayerWidget();
            }
        });
    }

    /**
     * Resets the cycle mode and hides the widget, then reports "pause" before release(), so the
     * position in that report is read before releaseAllVideos runs.
     */
    public void releasePlayerWidget() {
        mIsCyclePlay = false;
        mPlayModelView.setImageResource(R.drawable.cycle_d);
        mPlayerView.setVisibility(View.GONE);
        handToWebData("pause", -1);
        release();
        mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        if(mUpdateNotifictionListener != null) {
            mUpdateNotifictionListener.close();
        }
    }

    /**
     * The listener is static and optional, so both notification helpers do nothing until
     * setUpdateNotifictionListener has been called.
     */
    private void notificationPause() {
        if (mUpdateNotifictionListener != null) {
            mUpdateNotifictionListener.pause();
        }
    }

    private void notificationPlay() {
        if (mUpdateNotifictionListener != null) {
            mUpdateNotifictionListener.play(mCurrentSongInfo);
        }
    }

    /**
     * Builds {"action":action,"data":{duration,url,title,id,progress}}. A pos other than -1 is
     * sent as the progress as is. For -1 the player position is sent in whole seconds when it is
     * positive, otherwise the song's stored progress is sent. For example, 45300 ms gives 45,
     * while 800 ms gives 0 and falls back to the stored progress.
     */
    private void handToWebData(String action, int pos) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("action", action);
            org.json.JSONObject dataObject = new org.json.JSONObject();
            if (mCurrentSongInfo != null) {
                dataObject.put("duration", mCurrentSongInfo.getDuration());
                dataObject.put("url", mCurrentSongInfo.getUrl());
                dataObject.put("title", mCurrentSongInfo.getTitle());
                dataObject.put("id", mCurrentSongInfo.getId());
            }
            if (pos != -1) {
                dataObject.put("progress", pos);
            } else {
                if (mWebPlayer != null && mCurrentSongInfo != null) {
                    dataObject.put("progress", mWebPlayer.getCurrentPosition() / 1000 > 0 ? mWebPlayer.getCurrentPosition() / 1000 : mCurrentSongInfo.getProgress());
                }
            }
            // The log is written before "data" is attached, so the outer object it prints has no
            // data field yet.
            LogTool.e("handToWebData:" + jsonObject.toString() + " dataObject:" + dataObject.toString());
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {

        }
        // If a JSONException occurs, the message is still sent, possibly without "data"; nothing
        // is sent until a callback has been set.
        if (mAutoPlayerInerface != null) {
            mAutoPlayerInerface.autoActionToWeb(jsonObject.toString());
        }
    }

    public void showSongView() {
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the widget visible when the player is playing or paused and hides it otherwise;
     * nothing happens when there is no player.
     */
    public void checkShowSongWidget() {
        if (mWebPlayer != null) {
            if (mWebPlayer.isPlayingAndPause()) {
                mPlayerView.setVisibility(View.VISIBLE);
            } else {
                mPlayerView.setVisibility(View.GONE);
            }
        }
    }

    public interface AutoPlayerInerface {
        public void autoActionToWeb(String data);
    }

    /**
     * Resumes playback and restarts the tick only if the user did not pause; any exception is
     * swallowed.
     */
    public void onResume() {
        try {
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoResume();
                resetSongMsg();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when mUrl is empty. Otherwise it configures the player for inline playback,
     * registers fresh callbacks on every call, resets the ring to 0 and starts playback.
     */
    public void startPlay() {
        if (!TextUtils.isEmpty(mUrl)) {
            resetSongMsg();
            mWebPlayer.setIfCurrentIsFullscreen(false);
            mWebPlayer.setUp(mUrl, mUrl, null, "");
            mWebPlayer.setIsTouchWiget(true);
            mWebPlayer.setRotateViewAuto(false);
            mWebPlayer.setLockLand(false);
            mWebPlayer.setShowFullAnimation(false);
            mWebPlayer.setNeedLockFull(true);
            mWebPlayer.setIsLive(false);
            //  设置返回按键功能
            mWebPlayer.getBackButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseVideo();
                }
            });
            //  设置失败重试返回按键功能
            mWebPlayer.getFailBack().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseVideo();
                }
            });
            //设置全屏按键功能
            mWebPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalDefine.isScreen = true;
                    mWebPlayer.startWindowFullscreen(mContext, false, true);
                }
            });

            mWebPlayer.setStandardVideoAllCallBack(new SampleListener() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    // A maximum of 100 matches the percentage the tick computes.
                    mPlayBtn.setMaxProgress(100);
                    mPlayBtn.startCartoom();
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    mPlayBtn.setCurProgress(0);
                    if (!mIsCyclePlay) {
                        if (!(mCurrentSongInfoList != null && mCurrentSongInfoList.size() > 1)) {
                            handToWebData("play", -1);
                            startPlay();
                        } else {
                            int index = indexOfCurrentSong();
                            if (index == mCurrentSongInfoList.size() - 1) {
                                index = 0;
                            } else {
                                index += 1;
                            }
                            if (mTimeUpdateHandler != null) {
                                mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
                            }
                            // Reports progress 0 for the finished song while it is still current,
                            // before playNext switches songs.
                            handToWebData("seek", 0);
                            SongInfo songInfo = mCurrentSongInfoList.get(index);
                            playNext(songInfo, 0);
                        }
                    } else {
                        handToWebData("play", -1);
                        startPlay();
                    }
                    // After either branch, drops the saved position for the finished url from
                    // SettingUtils, the same store that seek writes to for a song that is not
                    // current.
                    SettingUtils.clearPlayPosByUrl(url);
                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    super.onClickResume(url, objects);
                    mIsUserPause = false;
                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {
                    super.onClickResumeFullscreen(url, objects);
                    mIsUserPause = false;
                }

                @Override
                public void onClickStartError(String url, Object... objects) {
                    super.onClickStartError(url, objects);
                }

                @Override
                public void onClickStop(String url, Object... objects) {
                    super.onClickStop(url, objects);
                    mIsUserPause = true;
                }

                @Override
                public void onAudiofocusLoss(String url, Object... objects) {
                    pause(mCurrentSongInfo);
                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {
                    super.onClickStopFullscreen(url, objects);
                    mIsUserPause = true;
                }

                @Override
                public void onProgressChanged(String url, Object... objects) {
                    super.onProgressChanged(url, objects);
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    // Redraws the quality controls after fullscreen mode ends.
                    mWebPlayer.changeQualityUI();
                }
            });
            mWebPlayer.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {

                }
            });
            mPlayBtn.setCurProgress(0);
            mWebPlayer.startPlayLogic();
            mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PLAY_UI));
        }
    }

    /**
     * Linear search by id through the current list; it returns 0 when the list is null or no id
     * matches.
     */
    public int indexOfCurrentSong() {
        int index = 0;
        if (mCurrentSongInfoList != null) {
            for (int i = 0; i < mCurrentSongInfoList.size(); i++) {
                // With no current song nothing matches, and the index stays 0.
                if (mCurrentSongInfo != null && mCurrentSongInfo.getId().equals(mCurrentSongInfoList.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Pauses the player only if the user had not already paused it; exceptions are swallowed.
     */
    public void onPause() {
        try {
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoPause();
            }
            // The tick is stopped while paused; onResume starts it again when playback resumes.
            mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        } catch (Exception e) {
        }
    }

    /**
     * Same as release, except that any exception from the release is swallowed.
     */
    public void stopVideo() {
        try {
            releaseVideo();
        } catch (Exception e) {

        }
    }

    public void release() {
        releaseVideo();
    }

    /**
     * Returns true when the player was in fullscreen mode and has left it, so the caller can treat
     * the back press as handled.
     */
    public boolean onBackFullscreen() {
        if (mWebPlayer != null && mWebPlayer.isIfCurrentIsFullscreen()) {
            mWebPlayer.onBackFullscreen();
            return true;
        }
        return false;
    }

    /**
     * The "data" object of the last web command, kept only so the play button's resume can write
     * progress into it.
     */
    private JSONObject mCurrentData;

    private SongInfo mCurrentSongInfo;

    /**
     * Stores the data and the callback before dispatching, so even an unknown action replaces
     * them. Only "play", "seek" and "stop" do anything further, and "play" also sets up the
     * notification bar.
     */
    public void autoActionToPlayer(JSONObject jsonObject, AutoPlayerInerface autoPlayerInerface) {
        String action = (String) jsonObject.get("action");
        LogTool.e("autoActionToPlayer:" + jsonObject.toString());
        mCurrentData = jsonObject.getJSONObject("data");
        mAutoPlayerInerface = autoPlayerInerface;
        SongInfo currentSongInfo = getSongInfo(mCurrentData);
        if ("play".equals(action)) {
            play(currentSongInfo, -1);
            PlayerNotificationManager.getInstance().initNotificationBar(mContext, true, currentSongInfo);
        } else if ("seek".equals(action)) {
            seek(currentSongInfo);
        } else if ("stop".equals(action)) {
            pause(currentSongInfo);
        }
    }

    /**
     * Plays or pauses whichever song is current, reusing play with p = -1 so that progress is read
     * from the player.
     */
    public void toggleSongState(boolean isStart) {
        if(isStart) {
            play(mCurrentSongInfo, -1);
        }else {
            pause(mCurrentSongInfo);
        }
    }

    /**
     * Duration and progress must arrive as strings. A missing value, a non-numeric string or a
     * non-string value all leave 0; for example "215" gives 215, while the number 215 fails the
     * cast and gives 0.
     */
    @NonNull
    private SongInfo getSongInfo(JSONObject data) {
        SongInfo currentSongInfo = new SongInfo();
        currentSongInfo.setId((String) data.get("id"));
        long duration = 0;
        try {
            duration = Long.parseLong((String) data.get("duration"));
        } catch (Exception e) {
        }
        currentSongInfo.setDuration(duration);
        long progress = 0;
        try {
            progress = Long.parseLong((String) data.get("progress"));
        } catch (Exception e) {
        }

        currentSongInfo.setProgress(progress);
        currentSongInfo.setTitle((String) data.get("title"));
        currentSongInfo.setUrl((String) data.get("url"));
        return currentSongInfo;
    }

    /**
     * Static, so one listener is shared by every instance of this view.
     */
    private static UpdateNotifictionListener mUpdateNotifictionListener;

    /**
     * When the song changes, the tick is stopped and "pause" is reported while mCurrentSongInfo
     * still holds the old song; the new song's stored progress then replaces p. A new or first url
     * goes through startPlay, and the same url just resumes.
     */
    public void play(SongInfo songInfo, int p) {
        LogTool.e(TAG + " METHOND play");
        checkPlayList(songInfo);
        if (songInfo != null) {
            int processPos = p;
            if (mCurrentSongInfo != null && !songInfo.getId().equals(mCurrentSongInfo.getId())) {
                mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
                handToWebData("pause", -1);
                processPos = (int) songInfo.getProgress();
            }
            mCurrentSongInfo = songInfo;
            resetSongMsg();
            handToWebData("play", processPos);
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = songInfo.getUrl();
                startPlay();
            } else if (!mUrl.equals(songInfo.getUrl())) {
                mUrl = songInfo.getUrl();
                startPlay();
            } else {
                mWebPlayer.onVideoResume();
                mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PLAY_UI));
            }
            updatePlayerWidget();
            notificationPlay();
        }
    }

    /**
     * Works like play, but the "pause" for the outgoing song carries p instead of the player
     * position; from onAutoComplete p is 0.
     */
    public void playNext(SongInfo songInfo, int p) {
        checkPlayList(songInfo);
        if (songInfo != null) {
            int processPos = p;
            if (mCurrentSongInfo != null && !songInfo.getId().equals(mCurrentSongInfo.getId())) {
                mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
                handToWebData("pause", processPos);
                processPos = (int) songInfo.getProgress();
            }
            mCurrentSongInfo = songInfo;
            resetSongMsg();
            handToWebData("play", processPos);
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = songInfo.getUrl();
                startPlay();
            } else if (!mUrl.equals(songInfo.getUrl())) {
                mUrl = songInfo.getUrl();
                startPlay();
            } else {
                mWebPlayer.onVideoResume();
                mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PLAY_UI));
            }
            updatePlayerWidget();
            notificationPlay();
        }
    }

    /**
     * If the song's id is in the backup list, the current list's contents are replaced by the
     * backup list and the backup action name is shown and promoted. The backup list stays set, so
     * every later match copies it again.
     */
    private void checkPlayList(SongInfo songInfo) {
        if (mBakSongInfoList != null && songInfo != null && mCurrentSongInfoList != null) {
            for (int i = 0; i < mBakSongInfoList.size(); i++) {
                if (songInfo.getId().equals(mBakSongInfoList.get(i).getId())) {
                    mCurrentSongInfoList.clear();
                    mCurrentSongInfoList.addAll(mBakSongInfoList);
                    mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDAT_ACTION_NAME, mBakActionName));
                    mActionName = mBakActionName;
                    mBakActionName = "";
                    break;
                }
            }
        }
    }

    /**
     * Queues a title redraw; nothing is sent when there is no current song.
     */
    public void updatePlayerWidget() {
        if (mCurrentSongInfo != null) {
            mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_UI, mCurrentSongInfo.getTitle()));
        }

    }

    /**
     * Stops the player and the tick and shows the play icon. A different song becomes current and
     * is reported at the player's position, while the same song is reported at its requested
     * progress. With no current song nothing is sent to the page.
     */
    public void pause(SongInfo songInfo) {
        LogTool.e(TAG + " METHOND pause");
        if (songInfo != null) {
            if (mWebPlayer != null) {
                mWebPlayer.onVideoPause();
                mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PAUSE_UI));
            }
            mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
            if (mCurrentSongInfo != null) {
                if (!mCurrentSongInfo.getId().equals(songInfo.getId())) {
                    mCurrentSongInfo = songInfo;
                    handToWebData("stop", -1);
                } else {
                    handToWebData("stop", (int) songInfo.getProgress());
                }
            }
            notificationPause();
        }
    }


    /**
     * Removing the tick first leaves at most one tick pending; the first new tick fires one second
     * later.
     */
    private void resetSongMsg() {
        mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        mTimeUpdateHandler.sendMessageDelayed(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_TIME), UPDATE_TIME);
    }

    /**
     * Progress is in seconds and is stored or sought in milliseconds, e.g. 90 becomes 90000. A
     * song that is not current only has its position saved by url, and with no current song
     * nothing happens.
     */
    public void seek(SongInfo songInfo) {
        LogTool.e(TAG + " METHOND seek");
        if (songInfo != null) {
            if (mCurrentSongInfo != null) {
                if (!songInfo.getId().equals(mCurrentSongInfo.getId())) {
                    SettingUtils.setPlayPos(songInfo.getUrl(), (int) (songInfo.getProgress() * 1000));
                } else {
                    if (mWebPlayer != null) {
                        mWebPlayer.seekPos(songInfo.getProgress() * 1000);
                    }
                }
            }
        }
    }

    /**
     * Tells the page the state of a player that is not idle: a playing player is reported as
     * "play" and its tick restarted, a paused one as "stop".
     */
    public void initWebPlayer() {
        if (!mWebPlayer.isIdeState()) {
            if (mWebPlayer.isPlaying()) {
                handToWebData("play", -1);
                resetSongMsg();
            } else {
                handToWebData("stop", -1);
            }
        }
    }

    /**
     * The first name is shown at once; every later call overwrites the backup name, which is shown
     * only when checkPlayList finds a backup-list song.
     */
    public void setActionName(String pageName) {
        if (TextUtils.isEmpty(mActionName)) {
            mActionName = pageName;
            mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDAT_ACTION_NAME, pageName));
        } else {
            mBakActionName = pageName;
        }
    }

    public interface UpdateNotifictionListener {
        void play(SongInfo songInfo);

        void pause();

        void close();
    }

    public void setAutoPlayerInerface(AutoPlayerInerface autoPlayerInerface) {
        mAutoPlayerInerface = autoPlayerInerface;
    }

    public static void setUpdateNotifictionListener(UpdateNotifictionListener updateNotifictionListener) {
        mUpdateNotifictionListener = updateNotifictionListener;
    }
}
