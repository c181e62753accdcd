/*
 * Plays a video URL through the shared BusVideoManager singleton and shows it on a BusTextureView
 * created inside the inflated surface container. prepareVideo makes the manager's current listener
 * complete, registers this view, adds a fresh texture view and starts preparing. When the
 * texture's surface becomes available it is handed to the manager as its display, and the
 * manager's callbacks then drive the state kept in mCurrentState. onPrepared starts playback and
 * applies any pending seek, while completion removes the texture view and unhooks the manager.
 * init must run before prepareVideo, because it assigns the container and thumbnail layout that
 * the other methods use.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evvenix.player.BusTextureView;
import com.evvenix.player.BusVideoManager;
import com.evvenix.player.listener.VideoAllCallBack;
import com.evvenix.player.listener.WQMediaPlayerListener;
import com.evvenix.player.utils.Debuger;
import com.aldatro.bus.sns.R;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GifVideoPlayer extends FrameLayout implements View.OnClickListener, WQMediaPlayerListener,
    TextureView.SurfaceTextureListener {

  private static final String TAG = GifVideoPlayer.class.getSimpleName();
  public static final int CURRENT_STATE_NORMAL = 0;
  public static final int CURRENT_STATE_PREPAREING = 1;
  public static final int CURRENT_STATE_PLAYING = 2;
  public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
  public static final int CURRENT_STATE_PAUSE = 5;
  public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
  public static final int CURRENT_STATE_ERROR = 7;

  /**
   * Static, so one saved state is shared by every instance; -1 means no buffering pause is being
   * tracked.
   */
  protected static int BACKUP_PLAYING_BUFFERING_STATE = -1;

  protected ViewGroup mTextureViewContainer;
  protected RelativeLayout mThumbImageViewLayout;
  protected int mRotate = 0;
  protected Map<String, String> mMapHeadData = new HashMap<>();
  protected float mSpeed = 1;
  /**
   * -1 matches none of the state constants, so it marks a view whose setStateAndUi has not run
   * yet.
   */
  protected int mCurrentState = -1;
  protected BusTextureView mTextureView;
  protected Surface mSurface;
  protected VideoAllCallBack mVideoAllCallBack;
  protected String mPlayTag = "tag_play_gif_mp4";
  protected int mPlayPosition = -22;
  protected boolean mLooping = false;
  /**
   * Position passed to seekTo once playback starts; zero or below skips the seek.
   */
  protected long mSeekOnStart = -1;
  protected boolean mHadPlay = false;

  private String mUrl;
  private Context mContext;
  private View mThumbImageView;

  public GifVideoPlayer(Context context) {
    super(context);
    init(context);
  }

  public GifVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GifVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Inflates the layout and looks up the container and thumbnail layout; only the one-argument
   * constructor calls it, so a view built any other way needs init called before prepareVideo or
   * setThumbImageView.
   */
  public void init(Context context) {
    mContext = context;
    View.inflate(context, R.layout.view_gif_video, this);
    mTextureViewContainer = (RelativeLayout) findViewById(R.id.surface_container);
    mThumbImageViewLayout = (RelativeLayout) findViewById(R.id.thumb);
    mThumbImageViewLayout.setVisibility(GONE);
    mThumbImageViewLayout.setOnClickListener(this);
    // A thumbnail stored earlier is attached again to the freshly inflated layout.
    if (mThumbImageView != null) {
      mThumbImageViewLayout.removeAllViews();
      resolveThumbImage(mThumbImageView);
    }
  }

  /**
   * The manager's current listener is sent onCompletion before this view registers, so a previous
   * GifVideoPlayer drops its texture view and clears the manager; this view gets the same call
   * when the next player prepares.
   */
  public void prepareVideo(String url) {
    mUrl = url;
    if (BusVideoManager.instance().listener() != null) {
      BusVideoManager.instance().listener().onCompletion();
    }
    BusVideoManager.instance().setListener(this);
    BusVideoManager.instance().setPlayTag(mPlayTag);
    BusVideoManager.instance().setPlayPosition(mPlayPosition);
    // The new texture view is attached before prepare; its surface reaches the manager later
    // through onSurfaceTextureAvailable.
    addTextureView();
    BusVideoManager.instance().prepare(url, mMapHeadData, mLooping, mSpeed, true);
    setStateAndUi(CURRENT_STATE_PREPAREING);
  }

  public void prepareVideoPath(String path) {
    prepareVideo(Uri.parse(path).toString());
  }

  /**
   * Each preparation gets a new texture view in place of any earlier one; the stored rotation is
   * reapplied and the view fills the container, centred.
   */
  protected void addTextureView() {
    if (mTextureViewContainer.getChildCount() > 0) {
      mTextureViewContainer.removeAllViews();
    }
    mTextureView = null;
    mTextureView = new BusTextureView(getContext());
    mTextureView.setSurfaceTextureListener(this);
    mTextureView.setRotation(mRotate);

    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    mTextureViewContainer.addView(mTextureView, layoutParams);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.surface_container) {

    }
  }

  @Override
  public void onPrepared() {
    // Only a view still in the preparing state reacts, so a prepared event after completion or
    // error changes nothing.
    if (mCurrentState == CURRENT_STATE_PREPAREING) {
      if (BusVideoManager.instance().getMediaPlayer() != null) {
        BusVideoManager.instance().getMediaPlayer().start();
      }
      setStateAndUi(CURRENT_STATE_PLAYING);
      if (mVideoAllCallBack != null && isCurrentMediaListener()) {
        Debuger.printfLog("onPrepared");
        mVideoAllCallBack.onPrepared(mUrl, new Object());
      }
      // The pending seek runs after start and is then zeroed, so a later preparation does not
      // repeat it.
      if (BusVideoManager.instance().getMediaPlayer() != null
          && mSeekOnStart > 0) {
        BusVideoManager.instance().getMediaPlayer().seekTo(mSeekOnStart);
        mSeekOnStart = 0;
      }
      // Once set, a looping clip no longer switches into the buffering state in onInfo.
      mHadPlay = true;
    }
  }

  @Override
  public void onAutoCompletion() {
    // The callback is told only while this view still owns the manager; afterwards the texture
    // view is removed and only the last listener is cleared, the current one stays set.
    if (mVideoAllCallBack != null && isCurrentMediaListener()) {
      Debuger.printfLog("onAutoComplete");
      mVideoAllCallBack.onAutoComplete(mUrl, new Object());
    }
    setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    if (mTextureViewContainer.getChildCount() > 0) {
      mTextureViewContainer.removeAllViews();
    }
    BusVideoManager.instance().setLastListener(null);
  }

  @Override
  public void onCompletion() {
    // Returns to the normal state, drops the texture view, and clears the manager's listeners and
    // stored video size so nothing in the manager still points at this view.
    setStateAndUi(CURRENT_STATE_NORMAL);
    if (mTextureViewContainer.getChildCount() > 0) {
      mTextureViewContainer.removeAllViews();
    }
    BusVideoManager.instance().setListener(null);
    BusVideoManager.instance().setLastListener(null);
    BusVideoManager.instance().setCurrentVideoHeight(0);
    BusVideoManager.instance().setCurrentVideoWidth(0);
  }

  @Override
  public void onBufferingUpdate(int percent) {

  }

  @Override
  public void onSeekComplete() {

  }

  @Override
  public void onError(int what, int extra) {
    // Error codes 38 and -38 leave the state unchanged; any other code moves to the error state
    // and reports the URL, even when this view no longer owns the manager.
    if (what != 38 && what != -38) {
      setStateAndUi(CURRENT_STATE_ERROR);
      if (mVideoAllCallBack != null) {
        mVideoAllCallBack.onPlayError(mUrl, new Object());
      }
    }
  }

  @Override
  public void onInfo(int what, int extra) {
    // Buffering start saves the current state in the static backup, e.g. PLAYING (2), and
    // buffering end restores it and resets the backup to -1. With looping on and one play done,
    // the state is saved but never switched, so a looping clip keeps its playing state across
    // rebuffers.
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      BACKUP_PLAYING_BUFFERING_STATE = mCurrentState;
      if (!mLooping || !mHadPlay) {
        setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
      }
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      if (BACKUP_PLAYING_BUFFERING_STATE != -1) {
        if (!mLooping || !mHadPlay) {
          setStateAndUi(BACKUP_PLAYING_BUFFERING_STATE);
        }
        BACKUP_PLAYING_BUFFERING_STATE = -1;
      }
    } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
      // video rotation changed, extra carries the new angle
      mRotate = extra;
      if (mTextureView != null) {
        mTextureView.setRotation(mRotate);
      }
    }
    // The first rendered frame is reported through onPlayStart, independent of the buffering and
    // rotation branches.
    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
      if (mVideoAllCallBack != null) {
        mVideoAllCallBack.onPlayStart();
      }
    }
  }

  @Override
  public void onVideoSizeChanged() {
    // Reads the size stored in the manager; a zero width or height, as left by onCompletion, skips
    // the relayout.
    int mVideoWidth = BusVideoManager.instance().getCurrentVideoWidth();
    int mVideoHeight = BusVideoManager.instance().getCurrentVideoHeight();
    if (mVideoWidth != 0 && mVideoHeight != 0) {
      mTextureView.requestLayout();
    }
  }

  @Override
  public void onBackFullscreen() {

  }

  @Override
  public void onVideoPause() {

  }

  @Override
  public void onVideoResume() {

  }

  @Override
  public void onNetworkStatusChange(int newtype) {

  }

  @Override
  public void onVideoResumeFromBackground() {

  }

  @Override
  public boolean isPlaying() {
    return false;
  }

  @Override
  public boolean isIfCurrentIsFullscreen() {
    return false;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // Wraps the new texture in a Surface and makes it the manager's display, which links the
    // player's output to this view.
    mSurface = new Surface(surface);
    BusVideoManager.instance().setDisplay(mSurface);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // The display is cleared before the Surface is released so the manager is not left holding a
    // released Surface.
    BusVideoManager.instance().setDisplay(null);
    if (mSurface != null) {
      mSurface.release();
      mSurface = null;
    }
    surface.release();
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  /**
   * Ignored until init has created the thumbnail layout; otherwise replaces any earlier thumbnail.
   */
  public void setThumbImageView(View view) {
    if (mThumbImageViewLayout != null) {
      mThumbImageView = view;
      mThumbImageViewLayout.removeAllViews();
      resolveThumbImage(view);
    }
  }

  public void setLooping(boolean looping) {
    this.mLooping = looping;
  }

  public void setPlayTag(String playTag) {
    this.mPlayTag = playTag;
  }

  public void setPlayPosition(int playPosition) {
    this.mPlayPosition = playPosition;
  }

  /**
   * Needs the texture view created by prepareVideo; the angle is also stored so the next
   * addTextureView reapplies it.
   */
  public void setRotationView(int rotate) {
    mRotate = rotate;
    mTextureView.setRotation(rotate);
  }

  public void setSeekOnStart(long seekOnStart) {
    this.mSeekOnStart = seekOnStart;
  }

  public void setVideoAllCallBack(VideoAllCallBack mVideoAllCallBack) {
    this.mVideoAllCallBack = mVideoAllCallBack;
  }

  /**
   * True only when this instance is the manager's registered listener, which keeps callbacks from
   * firing for a view another player has replaced.
   */
  protected boolean isCurrentMediaListener() {
    return BusVideoManager.instance().listener() != null
        && BusVideoManager.instance().listener() == this;
  }

  /**
   * After addView the thumb has layout params, which are overwritten so it fills the thumbnail
   * layout.
   */
  private void resolveThumbImage(View thumb) {
    mThumbImageViewLayout.addView(thumb);
    ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    thumb.setLayoutParams(layoutParams);
  }

  /**
   * Stores the state, then runs the matching UI hook; PLAYING_BUFFERING_START has no case, so it
   * only updates mCurrentState.
   */
  protected void setStateAndUi(int state) {
    mCurrentState = state;
    switch (mCurrentState) {
      case CURRENT_STATE_NORMAL:
        changeUiToNormal();
        break;
      case CURRENT_STATE_PREPAREING:
        changeUiToPrepareingShow();
        break;
      case CURRENT_STATE_PLAYING:
        changeUiToPlayingShow();
        break;
      case CURRENT_STATE_PAUSE:
        changeUiToPauseShow();
        break;
      case CURRENT_STATE_AUTO_COMPLETE:
        changeUiToCompleteShow();
        break;
      case CURRENT_STATE_ERROR:
        changeUiToError();
        break;
    }
  }

  private void changeUiToNormal() {

  }

  private void changeUiToPrepareingShow() {

  }

  private void changeUiToPlayingShow() {

  }

  private void changeUiToPauseShow() {

  }

  private void changeUiToError() {

  }

  private void changeUiToCompleteShow() {

  }
}
