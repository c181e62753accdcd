/*
 * Zooms a header ImageView while the user pulls down at the top of a RecyclerView, and can trigger
 * a refresh. dispatchTouchEvent watches every gesture: a downward move of more than 16 px while
 * the list sits at its top starts zooming, cancels the children's gesture and grows the image by a
 * fifth of the pull. On release the image animates back and, if the pull passed refrshSlop,
 * onRefresh is called and the progress image spins until refreshComplete. Nothing happens until
 * setZoomImageView is called; setRecyclerView and setRefreshProgress must also be set before a
 * pull, since the touch path uses their fields directly.
 */
package com.aldatro.bus.sns.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PullZoomFrameLayout extends FrameLayout {

  /**
   * Pull distance in px needed to refresh; init replaces 300 with a fifth of the screen height,
   * e.g. 1920 / 5 = 384.
   */
  protected int refrshSlop = 300;
  protected int progressTop = 0;
  /**
   * Divisor from pull distance to extra image height and to progress offset.
   */
  protected float damp = 5;
  protected float pressY;
  /**
   * Set once a zoom gesture has begun; while set, move events are consumed instead of reaching the
   * children.
   */
  protected boolean canZoom;
  protected boolean pullEnable = true;
  protected boolean needRefresh;
  protected ValueAnimator rotationAnimator;
  protected int scaleType;
  protected int imageHeight;
  protected boolean refreshEnable;
  protected float lastY;
  protected ImageView pullZoomImage;
  protected ImageView refreshProgress;
  /**
   * Holds the image's resting height, the target of every restore and the base of the scale.
   */
  protected ViewGroup.LayoutParams originalParams;
  protected RelativeLayout.LayoutParams progresParams;
  private RecyclerView recyclerView;
  private GridLayoutManager layoutManager;
  private PullZoomFrameLayout.onRefreshListener refreshListener;

  public PullZoomFrameLayout(@NonNull Context context) {
    super(context);
    init(context);
  }

  public PullZoomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PullZoomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    refrshSlop = context.getResources().getDisplayMetrics().heightPixels / 5;
  }

  public void setRecyclerView(RecyclerView recyclerView, GridLayoutManager layoutManager) {
    this.recyclerView = recyclerView;
    this.layoutManager = layoutManager;
  }

  /**
   * scaleImage divides by originHeight, so a zero height gives an infinite or undefined scale.
   */
  public void setZoomImageView(ImageView zoomImageView, int originHeight) {
    pullZoomImage = zoomImageView;
    imageHeight = originHeight;
    scaleType = 1;
    originalParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originHeight);
  }

  public void setRefreshProgress(ImageView refreshProgress) {
    this.refreshProgress = refreshProgress;
    refreshEnable = true;
    // The progress image must already have RelativeLayout params; its top margin becomes the rest
    // position restored after each pull.
    progresParams = (RelativeLayout.LayoutParams) refreshProgress.getLayoutParams();
    progressTop = progresParams.topMargin;
  }

  public boolean isPullEnable() {
    return pullEnable;
  }

  public void setPullEnable(boolean pullEnable) {
    this.pullEnable = pullEnable;
  }

  public void setRefreshListener(PullZoomFrameLayout.onRefreshListener listener) {
    refreshListener = listener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean dispatchTouchEvent;
    // Without a zoom image, or with pulling disabled, events pass straight to the children.
    if (pullZoomImage != null && pullEnable) {
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          pressY = ev.getY();
          lastY = ev.getY();

          if (refreshListener != null) {
            refreshListener.onKeyDown();
          }
          break;
        }
        case MotionEvent.ACTION_CANCEL:
        // A zoom gesture is first animated back; then a pull past the slop starts the refresh
        // spin, otherwise the progress image is hidden.
        case MotionEvent.ACTION_UP: {
          if (canZoom) {
            restroe();
          }
          if (needRefresh && refreshListener != null) {
            refreshListener.onRefresh();
            rotationProgress();
          } else {
            refreshProgress.setVisibility(View.GONE);
          }

          needRefresh = false;

          // The zooming gesture's final event is consumed here, so the children, which already got
          // a cancel, never see it.
          if (canZoom) {
            canZoom = false;
            return true;
          }
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          if (!canZoom) {
            // Only a move lower than the previous event and more than 16 px below the press point
            // is tested as a pull.
            if (ev.getY() > lastY && (ev.getY() - pressY > 16)) {
              canZoom = isRecyclerViewTop();
              if (canZoom) {
                // A copy of the event marked as cancel goes to the children so the list stops
                // handling a gesture this view has taken over.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
              }
            }
          }

          lastY = ev.getY();
          if (canZoom) {
            return zoomView(ev);
          }
          break;
        }
      }
      dispatchTouchEvent = super.dispatchTouchEvent(ev);
    } else {
      dispatchTouchEvent = super.dispatchTouchEvent(ev);
    }
    return dispatchTouchEvent;
  }

  /**
   * An empty adapter counts as at the top; otherwise the first fully visible item must be position
   * 0 with the first child's top at 0, so a list scrolled by even a few px fails.
   */
  private boolean isRecyclerViewTop() {
    boolean recyclerViewIsTop = true;
    if (recyclerView != null
        && recyclerView.getAdapter() != null
        && recyclerView.getAdapter().getItemCount() == 0) {
      recyclerViewIsTop = true;
    } else {

      int firstChildPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
      if (firstChildPosition == 0) {
        View childView = recyclerView.getChildAt(0);
        recyclerViewIsTop = (childView != null && childView.getTop() == 0);
      } else {
        recyclerViewIsTop = false;
      }
    }

    return recyclerViewIsTop;
  }

  /**
   * Example: press at 100 and move to 300 gives offY 200, so a 400 px image becomes 400 + 200 / 5
   * = 440 px, scale 1.1, progress rotation 100 degrees; needRefresh follows offY >= refrshSlop.
   * Pulls under 16 px return false, letting the move reach the children.
   */
  protected boolean zoomView(MotionEvent ev) {
    float offY = ev.getY() - pressY;
    if (offY <= 0 || offY < 16) {
      return false;
    } else {
      if (refreshEnable) {
        needRefresh = offY >= refrshSlop;
        if (needRefresh) {
          refreshProgress.setVisibility(View.VISIBLE);
        }
      }

      ViewGroup.LayoutParams params = pullZoomImage.getLayoutParams();
      float height = originalParams.height + offY / damp;
      params.height = (int) height;
      scaleImage(height);
      rotationProgress(offY);
      // The new height is applied only when it is not below the resting height.
      if (params.height >= originalParams.height) {
        pullZoomImage.setLayoutParams(params);
      }

      float top = progressTop + offY / damp;
      // The progress image follows the pull until its top margin would pass 180 px; beyond that
      // the last margin set stays.
      if (top <= 180) {
        progresParams.setMargins(0, (int) (top), 0, 0);
      }
      return true;
    }
  }

  /**
   * Scale grows by the same fraction as the height, e.g. 440 / 400 gives 1.1 on both axes.
   */
  protected void scaleImage(float height) {
    float scale = (height - originalParams.height) / originalParams.height;
    pullZoomImage.setScaleX(1f + scale);
    pullZoomImage.setScaleY(1f + scale);
  }

  protected void rotationProgress(float offy) {
    refreshProgress.setRotation(offy / 2);
  }

  /**
   * Animates height and scale from the current height back to rest over 200 ms, and resets the
   * progress margin.
   */
  protected void restroe() {
    ValueAnimator animator =
        ValueAnimator.ofFloat(pullZoomImage.getLayoutParams().height, originalParams.height);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float height = (float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = pullZoomImage.getLayoutParams();
        params.height = (int) height;
        scaleImage(height);
        pullZoomImage.setLayoutParams(params);
      }
    });
    animator.setDuration(200);
    animator.start();

    progresParams.topMargin = progressTop;
  }

  /**
   * Any running spin is cancelled, then the angle loops 0 to 720 every second until
   * refreshComplete ends it; rotationProgress(float) halves it, so the image turns 360 degrees per
   * cycle.
   */
  protected void rotationProgress() {
    if (rotationAnimator != null) {
      rotationAnimator.cancel();
    }
    rotationAnimator = ValueAnimator.ofFloat(0f, 720f);
    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float angel = (float) animation.getAnimatedValue();
        rotationProgress(angel);
      }
    });
    rotationAnimator.setDuration(1000);
    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    rotationAnimator.start();
  }

  /**
   * Ends the spin and hides the progress image; each step is skipped when its part was never set
   * up.
   */
  public void refreshComplete() {
    if (rotationAnimator != null && rotationAnimator.isRunning()) {
      rotationAnimator.end();
    }
    if (refreshProgress != null) {
      refreshProgress.setVisibility(View.GONE);
    }
  }

  /**
   * onKeyDown fires on every press while zooming is possible; onRefresh fires on a release past
   * the slop.
   */
  public interface onRefreshListener {
    void onKeyDown();

    void onRefresh();
  }
}
