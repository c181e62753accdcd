/*
 * Mini player bar that plays a song list through the static MusicPlayer and keeps a web page in
 * sync with it. Commands arrive as JSON through autoActionToPlayer ("play", "seek" or "stop") and
 * are dispatched to play, seek or pause. Every state change is reported back as a JSON string
 * through AutoPlayerInerface, and the static UpdateNotifictionListener is told about play, pause
 * and close. A main-thread Handler does all widget updates and re-posts a one-second tick that
 * refreshes the progress ring and reports the live position. MusicPlayer callbacks (onPlay,
 * onNext, onPrepared and the rest) only post to that Handler or change the play button.
 */
package com.evvenix.music;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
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
import com.evvenix.UMengAgent;
import com.evvenix.music.activity.MusicPlayerActivity;
import com.evvenix.music.bean.MusicPlaybackTrack;
import com.evvenix.music.service.QuitTimer;
import com.evvenix.music.utils.MusicSettingUtils;
import com.evvenix.music.widget.CircleProgressButton;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.PlayerUtilsHelper;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.bean.TaskDetailDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SongMediaPlayerView extends RelativeLayout implements MusicPlayer.MusicPlayerActionInterface {

    private String TAG = SongMediaPlayerView.class.getSimpleName();

    private Context mContext;
    private CircleProgressButton mPlayBtn;
    private TextView mTitleView;
    private TextView mTimeView;
    /**
     * Recorded by onPause(): true when the player was already stopped at that point. onResume()
     * only toggles playback back on when this is false.
     */
    private boolean mIsUserPause = false;
    private ImageView mCloseBtn;
    private View mPlayerView;
    private AutoPlayerInerface mAutoPlayerInerface;
    private SongAlbumSingle mCurrentSongInfo;
    /**
     * Interval in milliseconds between progress ticks.
     */
    private int UPDATE_TIME = 1000;
    /**
     * Last "data" object received from the web page. The play button's resume branch writes a
     * "progress" value into it.
     */
    private JSONObject mCurrentData;
    private int MSG_WHAT_UPDATE_TIME = 1;
    private Handler mTimeUpdateHandler;
    private String mActionName;
    private int MSG_WHAT_UPDAT_ACTION_NAME = 2;
    private int MSG_WHAT_UPDATE_UI = 3;
    private int MSG_WHAT_UPDATE_PAUSE_UI = 4;
    private int MSG_WHAT_UPDATE_PLAY_UI = 5;
    private int MSG_WHAT_RESET_UI = 6;
    /**
     * Song list that playback is built from. The first list given to setAudioInfoList lands here,
     * and later lists wait in mBakSongInfoList until checkPlayList swaps them in.
     */
    private List<SongAlbumSingle> mCurrentAudioInfoList;
    private boolean isShowBottomInfo = false;
    private DayListBean.DataBean mDataBean = null;
    /**
     * Set by seek() and cleared at the end of play(). While it is set, play() on the same URL
     * seeks to the song's progress, and pause() returns without doing anything.
     */
    private boolean isSeekOperate = false;
    /**
     * URL last handed to startPlay. Empty means nothing has been started, so the next play()
     * always starts fresh. releasePlayerWidget() clears it again.
     */
    private String mUrl = "";
    /**
     * Seconds to seek to once the player reports onPrepared. It is consumed and reset to 0 there.
     */
    private long mSeekSecond;
    private TextView mCourseName;
    /**
     * Course name received while another one was showing. It is displayed only when checkPlayList
     * promotes the backup list.
     */
    private String mBakActionName;
    /**
     * Static, so every instance of this view notifies the same listener.
     */
    private static UpdateNotifictionListener mUpdateNotifictionListener;
    private List<SongAlbumSingle> mBakSongInfoList;
    private ImageView mPlayModelView;
    private int mCurrentMode;
    TaskDetailDataBean mTaskDetail;

    /**
     * Chosen by setJumpTypeAndId: 1 for a detail page, 2 for an album page, 3 when the course id
     * changed. startMusicPlayer turns it into the "music_from_page" extra.
     */
    private int mJumpType;
    private String mJumpId = "";
    private int FORM_TYPE_DETAIL  = 1;
    private int FORM_TYPE_ALUBUM = 2;

    private int JUMP_TYPE_OPEN  = 3;
    private int JUMP_TYPE_CLOSE  = 2;

    public interface AutoPlayerInerface{
        void autoActionToWeb(String json);
    }

    public interface UpdateNotifictionListener{
        void pause();
        void play(SongAlbumSingle mCurrentSongInfo);
        void close();
    }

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

    public List<SongAlbumSingle> getCurrentAudioInfoList() {
        return mCurrentAudioInfoList;
    }

    /**
     * The first non-null list becomes the current list, and every later one only replaces the
     * backup. Null input or a null audio list is ignored.
     */
    public void setAudioInfoList(DayListBean.DataBean audioList) {
        if(audioList!=null&&audioList.getAudioList()!=null) {
            if(mCurrentAudioInfoList==null) {
                mCurrentAudioInfoList = audioList.getAudioList();
            }else{
                mBakSongInfoList = audioList.getAudioList();
            }
        }

    }

    /**
     * Stops playback and clears the shared PlayerUtilsHelper.isInit flag that startPlay and
     * synDataToPlayerView set.
     */
    public void releaseVideo() {
        MusicPlayer.stop();
        PlayerUtilsHelper.isInit = false;
    }

    public View getPlayerView() {
        return mPlayerView;
    }

    /**
     * Inflates the layout and wires the click handlers: the bar opens the full player, the mode
     * icon cycles the play mode, the play button toggles, and close tears down. The Handler is
     * created before mPlayBtn is looked up; this works because its messages are only handled after
     * init returns.
     */
    public void init() {
        mPlayerView = LayoutInflater.from(getContext()).inflate(R.layout.widget_song_media, this);
        mPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startMusicPlayer();
            }
        });
        mTitleView = (TextView) mPlayerView.findViewById(R.id.music_title);
        mTimeView = (TextView) mPlayerView.findViewById(R.id.music_time);
        mCourseName = (TextView) mPlayerView.findViewById(R.id.course_name);
        mPlayModelView = (ImageView)findViewById(R.id.play_mode);
        mPlayModelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlayMode();
            }
        });
        // The bar starts visible only if something is already playing.
        if(MusicPlayer.isPlaying()) {
            mPlayerView.setVisibility(VISIBLE);
        }else{
            mPlayerView.setVisibility(GONE);
        }
        mTimeUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every widget change is funnelled through these message codes, so callers on
                // other threads never touch views directly.
                super.handleMessage(msg);
                if (MSG_WHAT_UPDAT_ACTION_NAME == msg.what) {
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        mCourseName.setText((String) msg.obj);
                    }
                }else if (MSG_WHAT_UPDATE_TIME == msg.what) {
                    // Position and duration are in milliseconds. Example: position 30000 and
                    // duration 120000 give progress 30000*100/120000 = 25. A zero duration is
                    // replaced by 1 to avoid dividing by zero.
                    int position = (int) MusicPlayer.position();
                    int duration = (int) MusicPlayer.duration();
                    mTimeView.setText(DateUtils.convertTimeBySecond(duration / 1000));
                    int progress = position * 100 / (duration == 0 ? 1 : duration);
                    // A zero progress is not written, so the ring keeps its last value until a
                    // tick computes a positive one.
                    if (progress > 0) {
                        mPlayBtn.setCurProgress(progress);
                    }
                    // Re-posting itself makes the tick run until something removes
                    // MSG_WHAT_UPDATE_TIME. Each tick also reports "seek" with the live position.
                    mTimeUpdateHandler.sendMessageDelayed(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_TIME), UPDATE_TIME);
                    handToWebData("seek", -1);
                }else if (MSG_WHAT_UPDATE_UI == msg.what) {
                    // Reads mCurrentSongInfo when the message is handled; the name passed in
                    // msg.obj is not used.
                    mTitleView.setText(mCurrentSongInfo.getName());

                }else if(MSG_WHAT_UPDATE_PLAY_UI == msg.what){
                    mPlayBtn.setBackgroundResource(R.drawable.music_timeout_ic);
                }else if(MSG_WHAT_UPDATE_PAUSE_UI == msg.what){
                    mPlayBtn.setBackgroundResource(R.drawable.music_play_ic);
                }else if(MSG_WHAT_RESET_UI == msg.what){
                    // msg.obj is the boxed play position posted by onNext, onPre or onPlay.
                    initPlayUi((int)msg.obj);
                }

            }
        };
        initMode();
        mPlayBtn = (CircleProgressButton) findViewById(R.id.playBtn);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn_play);
        // Three cases. If the player was never initialized, it starts from the current song's
        // stored progress. If it is playing, it pauses, stops the tick and reports "stop".
        // Otherwise it resumes, restarts the tick and reports "play".
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MusicPlayer.isInitialized()) {
                    startPlay(mCurrentSongInfo.getProgress());
                }else{
                    if(MusicPlayer.isPlaying()) {
                        mPlayBtn.pauseCartoom();
                        MusicPlayer.playOrPause();
                        mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
                        mPlayBtn.setBackgroundResource(R.drawable.music_play_ic);
                        handToWebData("stop", -1);
                        notificationPause();
                    }else{
                        mPlayBtn.startCartoom();
                        MusicPlayer.playOrPause();
                        mPlayBtn.setBackgroundResource(R.drawable.music_timeout_ic);
                        resetSongMsg();
                        handToWebData("play", -1);
                        if (mCurrentData != null) {
                            // Records MusicPlayer.position() times 1000 as "progress" in the last
                            // web data object.
                            mCurrentData.put("progress", MusicPlayer.position() * 1000);
                        }
                        notificationPlay();
                    }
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
     * Reads the saved play mode and lets MusicSettingUtils set the mode icon for it.
     */
    public void initMode(){
        mCurrentMode = MusicSettingUtils.getPlayMode();
        MusicSettingUtils.initPlayModeState(mCurrentMode,mPlayModelView,null,3);
    }


    /**
     * Cycles order to single to random and back to order, updating the player, the icon and
     * mCurrentMode together. A mode outside these three is left unchanged.
     */
    private void changePlayMode(){
        if(mCurrentMode == MusicContanst.PLAY_ORDER){
            MusicPlayer.setPlayMode(MusicContanst.PLAY_SINGLE);
            mPlayModelView.setImageResource(R.drawable.gd_single);
            mCurrentMode = MusicContanst.PLAY_SINGLE;
        }else if(mCurrentMode==MusicContanst.PLAY_SINGLE){
            MusicPlayer.setPlayMode(MusicContanst.PLAY_RANDOM);
            mPlayModelView.setImageResource(R.drawable.gd_random);
            mCurrentMode = MusicContanst.PLAY_RANDOM;
        }else if(mCurrentMode == MusicContanst.PLAY_RANDOM){
            MusicPlayer.setPlayMode(MusicContanst.PLAY_ORDER);
            mPlayModelView.setImageResource(R.drawable.gd_order);
            mCurrentMode = MusicContanst.PLAY_ORDER;
        }
    }

    /**
     * Builds the extras for MusicPlayerActivity. When there is no data bean, a placeholder of task
     * favourite type is created. Task details, if set, overwrite name, cover, id and favourite
     * state. Any exception there is swallowed, so the fields set before the failure remain.
     */
    private void startMusicPlayer() {
        Bundle bundle = new Bundle();
        if (mDataBean == null) {
            mDataBean = new DayListBean.DataBean();
            mDataBean.setFavType(DayListBean.DataBean.FAV_TYPE_TASK);
        }
        int pos = getCurrentPlayPos();
        if(mTaskDetail!=null) {
            try {
                mDataBean.setName(mTaskDetail.getCourse().getName());
                mDataBean.setCover(mTaskDetail.getCourse().getList_img());
                mDataBean.setId(mTaskDetail.getCourse().getId());
                bundle.putSerializable("task_detail",mTaskDetail);
                mDataBean.setIsFav(Integer.parseInt(mTaskDetail.getCourse().getIs_fav()));
            }catch (Exception e){

            }

        }

        // The full player gets the current list and the index of the current song within it.
        mDataBean.setAudioList(mCurrentAudioInfoList);
        bundle.putSerializable("music_data_bean", mDataBean);
        bundle.putInt("music_play_pos", pos);
        bundle.putBoolean("music_show_bottom", isShowBottomInfo);
        bundle.putBoolean("music_is_need_play", false);

        // The "music_from_page" extra depends on the foreground activity and mJumpType. In
        // TaskDetailActivity, type 1 gives JUMP_TYPE_CLOSE (2) and types 2 or 3 give
        // JUMP_TYPE_OPEN (3); any other type puts no extra. In SongAlbumActivity, the default is
        // CLOSE, overridden to OPEN for types 1 or 3. Anywhere else it is OPEN.
        String className = getAppTopClassName(mContext);
        if(className.contains("TaskDetailActivity")){
            if(mJumpType == 1){
                bundle.putInt("music_from_page", JUMP_TYPE_CLOSE);
            }else if(mJumpType == 3){
                bundle.putInt("music_from_page", JUMP_TYPE_OPEN);
            }else if(mJumpType == 2){
                bundle.putInt("music_from_page", JUMP_TYPE_OPEN);
            }
        }else if(className.contains("SongAlbumActivity")){
            bundle.putInt("music_from_page", JUMP_TYPE_CLOSE);
            if(mJumpType == 1){
                bundle.putInt("music_from_page", JUMP_TYPE_OPEN);
            }else if(mJumpType == 3){
                bundle.putInt("music_from_page", JUMP_TYPE_OPEN);
            }else if(mJumpType == 2){
                bundle.putInt("music_from_page", JUMP_TYPE_CLOSE);
            }
        }else{
            bundle.putInt("music_from_page", JUMP_TYPE_OPEN);
        }
        ActivityUtils.next(((Activity)mContext), MusicPlayerActivity.class, bundle, -1,
                R.anim.slide_up_bottom, R.anim.slide_down_bottom);
        UMengAgent.onEvent(mContext,mContext.getResources().getString(R.string.g_yybtj_songplayer_full));
    }

    /**
     * Returns the class name of the top activity of the most recent task, using
     * ActivityManager.getRunningTasks(1). It reads element 0, so it expects at least one running
     * task.
     */
    public String getAppTopClassName(Context context){
        ActivityManager activityManager =
                (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE)) ;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
        return componentInfo.getClassName();
    }

    /**
     * Full teardown. It hides the bar, reports "stop" at 0, stops the player, clears mUrl so the
     * next play() restarts, and stops the tick. It then notifies close, resets QuitTimer and
     * unregisters from MusicPlayer callbacks.
     */
    public void releasePlayerWidget() {
        mPlayerView.setVisibility(GONE);
        mPlayBtn.setCurProgress(0);
        handToWebData("stop", 0);
        release();
        mUrl = "";
        mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        if(mUpdateNotifictionListener!=null) {
            mUpdateNotifictionListener.close();
        }
        QuitTimer.getInstance().resetAll();
        MusicPlayer.removeMusicPlayerActionListener(this);
    }

    /**
     * Only stops the periodic tick and its "seek" reports; playback is not touched.
     */
    public void removeHandlerToWeb(){
        if(mTimeUpdateHandler!=null) {
            mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        }
    }

    private void notificationPause(){
        if(mUpdateNotifictionListener!=null) {
            mUpdateNotifictionListener.pause();
        }
    }

    private void notificationPlay(){
        if(mUpdateNotifictionListener!=null) {
            mUpdateNotifictionListener.play(mCurrentSongInfo);
        }
    }

    /**
     * Sends {"action": event, "data": {duration, url, title, id, progress}} to the web callback. A
     * progress of -1 means "use the live position in seconds". For example, 45500 ms becomes 45.5.
     * If that position is not positive, the song's stored progress is used instead.
     */
    private void handToWebData(String event, int progress) {
        org.json.JSONObject actionObject = new org.json.JSONObject();
        try {
            actionObject.put("action", event);
            org.json.JSONObject dataObject = new org.json.JSONObject();
            if (mCurrentSongInfo != null) {
                dataObject.put("duration", mCurrentSongInfo.getDuration());
                dataObject.put("url", mCurrentSongInfo.getUrl());
                dataObject.put("title", mCurrentSongInfo.getName());
                dataObject.put("id", mCurrentSongInfo.getId());
            }

            // With no current song and progress -1, the data object carries no progress at all.
            if (progress != -1) {
                dataObject.put("progress", progress);
            } else {
                if (mCurrentSongInfo != null) {
                    float progressf = MusicPlayer.position() / 1000f;
                    if (progressf > 0) {
                        dataObject.put("progress", progressf);
                    } else {
                        dataObject.put("progress", mCurrentSongInfo.getProgress());
                    }
                }
            }
            actionObject.put("data", dataObject);
        } catch (JSONException e) {
        }
        // Nothing is sent until a callback has been set via autoActionToPlayer or
        // setAutoPlayerInerface.
        if (mAutoPlayerInerface != null) {
            mAutoPlayerInerface.autoActionToWeb(actionObject.toString());
        }
    }

    public void showSongView(){
        if(mPlayerView!=null) {
            mPlayerView.setVisibility(VISIBLE);
        }
    }

    public void checkShowSongWidget(){
        if(MusicPlayer.isPlaying()){
            mPlayerView.setVisibility(VISIBLE);
        }else{
            mPlayerView.setVisibility(GONE);
        }
    }

    /**
     * Resumes playback only if onPause() found it playing; playOrPause toggles, so this relies on
     * onPause() having run first. Exceptions are swallowed.
     */
    public void onResume() {
        try {
            if(mIsUserPause){

            }else{
                MusicPlayer.playOrPause();
                resetSongMsg();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds playback tracks from the current list and starts at the current song's index. The
     * requested progress is saved in mSeekSecond because seeking has to wait for onPrepared. An
     * empty or null list results in an empty track list being passed to playAll.
     */
    public void startPlay(long progress) {
        int pos = getCurrentPlayPos();
        List<MusicPlaybackTrack> mAudioList = new ArrayList<>();
        if (mCurrentAudioInfoList != null && mCurrentAudioInfoList.size() > 0) {
            for (int i = 0; i < mCurrentAudioInfoList.size(); i++) {
                String id = mCurrentAudioInfoList.get(i).getId();
                mAudioList.add(new MusicPlaybackTrack(id, mCurrentAudioInfoList.get(i).getUrl(), mCurrentAudioInfoList.get(i).getDuration()));
            }
        }
        // Seconds; onPrepared multiplies by 1000 before seeking.
        mSeekSecond = progress;
        // Registering here means onPrepared, onPlay and the other callbacks reach this view for
        // the new playback.
        MusicPlayer.addMusicPlayerActionListener(this);
        MusicPlayer.playAll(mAudioList, pos, false);
        PlayerUtilsHelper.isInit = true;
        mPlayBtn.setCurProgress(0);
        resetSongMsg();
        mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PLAY_UI));
    }

    /**
     * 当前列表中当前歌曲的位置
     */
    private int getCurrentPlayPos() {
        // Scans the whole list without breaking, so with duplicate ids the last match wins. With
        // no current song, no list or no match, it returns 0.
        int pos = 0;
        if (mCurrentSongInfo != null && mCurrentAudioInfoList != null && mCurrentAudioInfoList.size() > 0) {
            for (int i = 0; i < mCurrentAudioInfoList.size(); i++) {
                if (mCurrentSongInfo.getId().equals(mCurrentAudioInfoList.get(i).getId())) {
                    pos = i;
                }
            }
        }
        return pos;
    }


    /**
     * 自动完成
     */
    private void onAutoComplete(int pos) {
        // Resets the ring and reports "stop" at 0 for the finished song. The position argument is
        // not used.
        mPlayBtn.setCurProgress(0);
        handToWebData("stop", 0);

    }

    public void onPause() {
        try {
            // Remembers whether playback was already stopped, so onResume() does not restart a
            // song that was paused by the user.
            mIsUserPause = !MusicPlayer.isPlaying();
            if(mIsUserPause){

            }else{
                MusicPlayer.playOrPause();
            }
            // The tick is stopped in every case, so no position reports are sent while paused.
            mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        } catch (Exception e) {
        }

    }

    public void release() {
        releaseVideo();
    }


    /**
     * Entry point for web commands. It keeps the data object and the callback, clears the
     * bottom-info state, and re-reads the play mode on the UI thread; mContext must be an Activity
     * for that. A "play" command also sets up the notification bar. Any other action only has
     * these side effects.
     */
    public void autoActionToPlayer(JSONObject json, AutoPlayerInerface autoPlayerInerface) {
        String action = (String) json.get("action");
        LogTool.e("autoActionToPlayer:"+json.toString());
        mCurrentData = json.getJSONObject("data");
        mAutoPlayerInerface = autoPlayerInerface;
        resetVariable();

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initMode();
            }
        });
        SongAlbumSingle songInfo = getSongInfo(mCurrentData);
        if ("play".equals(action)) {
            play(songInfo);
            PlayerNotificationManager.getInstance().initNotificationBar(mContext,true,songInfo);
        } else if ("seek".equals(action)) {
            seek(songInfo);
        } else if ("stop".equals(action)) {
            pause(songInfo);
        }
    }

    /**
     * Clearing mDataBean makes startMusicPlayer build a placeholder bean again.
     */
    private void resetVariable(){
        isShowBottomInfo = false;
        mDataBean = null;
    }

    /**
     * Applies a play or pause to the current song, using the same paths as the web commands.
     */
    public void toggleSongState(boolean isPlay){//播放或者暂停
        if(isPlay) {
            play(mCurrentSongInfo);
        }else{
            pause(mCurrentSongInfo);
        }
    }

    /**
     * Turns web data into a song. "duration" and "progress" must be strings: "125" parses to 125,
     * while a JSON number fails the String cast and falls back to 0. A missing "id" becomes the
     * text "null".
     */
    @NonNull
    private SongAlbumSingle getSongInfo(JSONObject obj) {
        SongAlbumSingle songInfo = new SongAlbumSingle();
        songInfo.setId(String.valueOf(obj.getInteger("id")));
        long duration = 0;
        try {
            duration = Long.parseLong((String) (obj.get("duration")));
        } catch (Exception e) {
            duration = 0;
        }
        songInfo.setDuration((int) duration);
        long progress = 0;
        try {
            progress = Long.parseLong((String) (obj.get("progress")));
        } catch (Exception e) {
            progress = 0;
        }
        songInfo.setProgress(progress);
        songInfo.setName((String) (obj.get("title")));
        songInfo.setUrl((String) (obj.get("url")));
        return songInfo;
    }


    /**
     * Before switching to a different song id, a "stop" at 0 is reported for the old song. A new
     * or changed URL restarts through startPlay, which seeks to the progress once the player is
     * prepared. The same URL either seeks to the song's progress in seconds and plays (after
     * seek()) or just toggles playback.
     */
    public void play(SongAlbumSingle songInfo) {
        LogTool.e(TAG + " METHOND play");
        // Runs first so that a song from the backup list swaps that list in before startPlay looks
        // up the index.
        checkPlayList(songInfo);
        if (songInfo != null) {
            if (mCurrentSongInfo != null && !mCurrentSongInfo.getId().equals(songInfo.getId())) {
                handToWebData("stop", 0);
            }
            mCurrentSongInfo = songInfo;
            resetSongMsg();
            handToWebData("play", (int) mCurrentSongInfo.getProgress());
            if(TextUtils.isEmpty(mUrl)) {
                mUrl = songInfo.getUrl();
                startPlay(mCurrentSongInfo.getProgress());
            }else{
                if(!mUrl.equals(songInfo.getUrl())) {
                    mUrl = songInfo.getUrl();
                    startPlay(mCurrentSongInfo.getProgress());
                }else{
                    if(isSeekOperate) {
                        MusicPlayer.seek(songInfo.getProgress()*1000);
                        MusicPlayer.play();
                    }else {
                        MusicPlayer.playOrPauseNotifyClient();
                    }
                    mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PLAY_UI));
                }
            }
            updatePlayerWidget();
            notificationPlay();
            // The seek flag only affects the one play() that follows it.
            isSeekOperate = false;
        }
    }

    /**
     * Always restarts playback of the given song, whatever the stored URL. playPos is not used;
     * the index comes from getCurrentPlayPos.
     */
    public void playMusic(SongAlbumSingle songAlbumSingle,int playPos) {
        mCurrentSongInfo = songAlbumSingle;
        resetSongMsg();
        mUrl = songAlbumSingle.getUrl();
        startPlay(mCurrentSongInfo.getProgress());
        updatePlayerWidget();
        notificationPlay();
    }

    /**
     * If the song's id is in the backup list, its contents are copied into the current list object
     * in place and the pending course name is shown. The backup list is kept, so later matches
     * repeat the copy. Nothing happens while there is no current list.
     */
    private void checkPlayList(SongAlbumSingle songInfo){
        if(mBakSongInfoList!=null&&songInfo!=null) {
            if(mCurrentAudioInfoList==null){
                return;
            }
            for(int i = 0; i< mBakSongInfoList.size(); i++){
                if(songInfo.getId().equals(mBakSongInfoList.get(i).getId())){
                    mCurrentAudioInfoList.clear();
                    mCurrentAudioInfoList.addAll(mBakSongInfoList);
                    mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDAT_ACTION_NAME, mBakActionName));
                    mActionName = mBakActionName;
                    mBakActionName = "";
                    return;
                }
            }

        }
    }

    /**
     * Posts a title refresh; the handler reads the song at processing time.
     */
    public void updatePlayerWidget(){
        if(mCurrentSongInfo!=null) {
            mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_UI, mCurrentSongInfo.getName()));
        }
    }

    /**
     * Always switches to the paused icon and stops the tick, unless a seek is pending. Once a seek
     * has been requested, the next pause is dropped entirely.
     */
    public void pause(SongAlbumSingle songInfo) {
        LogTool.e(TAG + " METHOND pause");
        if (songInfo != null) {
            if(isSeekOperate){
                return;
            }
            mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PAUSE_UI));
            mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
            if (mCurrentSongInfo != null) {
                if (mCurrentSongInfo.getId().equals(songInfo.getId())) {
                    // For the same song, the player is paused if playing and the given progress is reported.
                    // For another song, only a "stop" with the live position is sent and the
                    // player is left alone.
                    handToWebData("stop", (int) songInfo.getProgress());
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.playOrPause();
                    }
                } else {
                    handToWebData("stop", -1);
                }
            }
            notificationPause();
        }
    }


    /**
     * Removing before posting ensures only one tick chain runs. The first tick arrives one
     * interval later.
     */
    public void resetSongMsg(){
        mTimeUpdateHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        mTimeUpdateHandler.sendMessageDelayed(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_TIME), UPDATE_TIME);
    }

    /**
     * Only marks the next play() of the same URL as a seek. The position itself comes from the
     * song's progress in that call.
     */
    public void seek(SongAlbumSingle songInfo) {
        isSeekOperate = true;
    }

    /**
     * Reports the current state to a freshly attached web page. If playing, it also restarts the
     * tick. Nothing is sent if the player was never initialized.
     */
    public void initWebPlayer(){
        if(MusicPlayer.isInitialized()) {
            if(MusicPlayer.isPlaying()) {
                handToWebData("play", -1);
                resetSongMsg();
            }else{
                handToWebData("stop", -1);
            }
        }
    }



    /**
     * Only the first name is shown immediately. Later names are held in mBakActionName until
     * checkPlayList promotes the backup list.
     */
    public void setActionName(String actionName) {
        if(TextUtils.isEmpty(mActionName)) {
            mActionName = actionName;
            mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDAT_ACTION_NAME, actionName));
        }else{
            mBakActionName = actionName;
        }
    }

    public void setAutoPlayerInerface(AutoPlayerInerface autoPlayerInerface) {
        mAutoPlayerInerface = autoPlayerInerface;
    }

    @Override
    public void onComplete(int playPos) {
        // Completion only resets the widget and reports "stop"; the next song is handled by onNext
        // or onPlay.
        onAutoComplete(playPos);
    }

    @Override
    public void onNext(int playPos) {
        // Player callbacks post to the handler so that the UI is rebuilt on the main thread.
        mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_RESET_UI,playPos));
    }

    @Override
    public void onPre(int playPos) {
        mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_RESET_UI,playPos));
    }

    @Override
    public void onPause(int playPos) {
        // Unlike the other callbacks, this touches mPlayBtn directly before posting the icon
        // change.
        mPlayBtn.pauseCartoom();
        mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PAUSE_UI));
        notificationPause();
    }

    @Override
    public void onPlay(int playPos) {
        mPlayBtn.startCartoom();
        mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PLAY_UI));
        notificationPlay();
        // Also rebuilds the UI for the position that started, which reports "play" to the web
        // page.
        mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_RESET_UI,playPos));
    }

    @Override
    public void onPrepared(int playPos) {
        // Applies the deferred seek once per startPlay. Resetting it to 0 stops later prepares
        // from jumping back.
        if(mSeekSecond > 0) {
            MusicPlayer.seek(mSeekSecond*1000);
            mSeekSecond = 0;
        }
    }

    @Override
    public void onError(int playPos) {

    }

    @Override
    public void onTimeComplete(int playPos) {

    }

    @Override
    public void onRelease(int playPos) {

    }

    /**
     * Ignores positions outside the list. If the song at pos is already current, playback has
     * continued on the same song: its stored progress is reset and "play" at 0 is reported.
     * Otherwise the old song gets a "stop", the list entry becomes current and its title and
     * duration are shown. "play" is then reported with that entry's progress.
     */
    private void initPlayUi(int pos){
        if(mCurrentAudioInfoList!=null&&mCurrentAudioInfoList.size()>pos&&pos>-1) {
            if (mCurrentSongInfo != null && mCurrentSongInfo.getId().equals(mCurrentAudioInfoList.get(pos).getId())) {//中间播放状态
                mTitleView.setText(mCurrentSongInfo.getName());
                if(mDataBean!=null){
                    mCourseName.setText(mDataBean.getName());
                }
                mCurrentSongInfo.setProgress(0);
                handToWebData("play", 0);
            } else {//来新的课程了哦
                handToWebData("stop", 0);
                mCurrentSongInfo = mCurrentAudioInfoList.get(pos);
                mPlayBtn.setCurProgress(0);
                mTitleView.setText(mCurrentSongInfo.getName());
                if(mDataBean!=null){
                    mCourseName.setText(mDataBean.getName());
                }
                int duration = mCurrentSongInfo.getDuration();
                // Durations are in milliseconds; for example, 185000 becomes 185 seconds before
                // formatting.
                mTimeView.setText(DateUtils.convertTimeBySecond(duration / 1000));
                handToWebData("play", (int) mCurrentSongInfo.getProgress());
                notificationPlay();
            }
        }

    }

    /**
     * Adopts the list and position chosen in the full player without restarting playback. A
     * position past the end keeps the previous current song. It also re-registers for callbacks
     * and restarts the tick.
     */
    public void synDataToPlayerView(DayListBean.DataBean mMusicDataBean,int mPlayPos){
        if(mMusicDataBean!=null) {
            List<SongAlbumSingle> songInfoList = mMusicDataBean.getAudioList();
            mCurrentAudioInfoList = songInfoList;
            if(mPlayPos < songInfoList.size()) {
                mCurrentSongInfo = songInfoList.get(mPlayPos);
            }
            mDataBean = mMusicDataBean;
            isShowBottomInfo = true;
            initPlayUi(mPlayPos);
            PlayerUtilsHelper.isInit = true;
            MusicPlayer.addMusicPlayerActionListener(this);
            mPlayBtn.setCurProgress(0);
            resetSongMsg();
            if(MusicPlayer.isPlaying()) {
                mTimeUpdateHandler.sendMessage(Message.obtain(mTimeUpdateHandler, MSG_WHAT_UPDATE_PLAY_UI));
            }
            PlayerNotificationManager.getInstance().initNotificationBar(mContext,true,mCurrentSongInfo);
        }
    }

    /**
     * Starts the list at pos, which must be a valid index. Because playMusic has already made that
     * entry current, initPlayUi takes its same-song branch and resets the stored progress to 0.
     * The seek target had already been captured by startPlay. An empty or null list does nothing.
     */
    public void playAllMusic(DayListBean.DataBean dataBean,int pos){
        if(dataBean!=null&&dataBean.getAudioList()!=null&&dataBean.getAudioList().size()>0) {
            mDataBean = dataBean;
            isShowBottomInfo = true;
            mCurrentAudioInfoList = dataBean.getAudioList();
            mCurrentSongInfo = mCurrentAudioInfoList.get(pos);
            playMusic(mCurrentSongInfo, pos);
            initPlayUi(pos);
            showSongView();
            // Playing a whole list clears any task detail held by SongPlayManager.
            SongPlayManager.getInstance(mContext).setTaskDetail(null);
            PlayerNotificationManager.getInstance().initNotificationBar(mContext,true,mCurrentSongInfo);
            MusicPlayer.addMusicPlayerActionListener(this);
        }
    }

    /**
     * Applies to every instance, because the field is static.
     */
    public static void setUpdateNotifictionListener(UpdateNotifictionListener mUpdateNotifictionListener) {
        SongMediaPlayerView.mUpdateNotifictionListener = mUpdateNotifictionListener;
    }

    public void setTaskDetail(TaskDetailDataBean taskDetail) {
        this.mTaskDetail = taskDetail;
    }

    /**
     * For a detail page, the type is 1 when it is the first course or the same course, and 3 when
     * the course changed. For an album page, it is 2 or 3 in the same way. Example: detail "12",
     * then album "12", gives 2; detail "15" afterwards gives 3. Other form types keep the old jump
     * type but still update the id.
     */
    public void setJumpTypeAndId(int formType, String courseId){
        if(FORM_TYPE_DETAIL == formType){
            if(TextUtils.isEmpty(mJumpId)){
                mJumpType = 1;
            }else{
                if(!mJumpId.equals(courseId)) {
                    mJumpType = 3;
                }else{
                    mJumpType = 1;
                }
            }
        }else if(FORM_TYPE_ALUBUM==formType){
            if(TextUtils.isEmpty(mJumpId)){
                mJumpType = 2;
            }else{
                if(!mJumpId.equals(courseId)) {
                    mJumpType = 3;
                }else{
                    mJumpType = 2;
                }
            }
        }
        mJumpId = courseId;
    }
}
