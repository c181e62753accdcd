/*
 * Shows a dimmed full-window overlay on the activity's decor view that highlights one item view: a
 * guide image above it, a bitmap snapshot of the item at the same position, and a stroke image
 * aligned over the snapshot. showGuideView attaches the overlay, while updateGuideView rebuilds
 * its children in place, for example after the item has moved. A click anywhere on the overlay
 * closes it. All positions come from the item's top relative to the decor view, measured when the
 * children are built.
 */
package com.aldatro.bus.sns.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;

public class ScheduleGuideView {

  private Activity mActivity;

  private RelativeLayout mFullView;
  private View mItemView;

  private boolean mIsShowing;

  public ScheduleGuideView(Activity activity) {
    mActivity = activity;
    mFullView = new RelativeLayout(mActivity);
    mFullView.setBackgroundColor(Color.parseColor("#cc000000"));
    // Any tap on the dimmed area dismisses the overlay.
    mFullView.setOnClickListener(view -> {
      closeGuideView();
    });
  }

  public void showGuideView(View itemView) {
    // A second call while showing is ignored, so updateGuideView is the way to refresh positions.
    if (mActivity == null || itemView == null || mIsShowing) {
      return;
    }
    mItemView = itemView;
    showGuideView(false);
  }

  public void updateGuideView() {
    if (mItemView == null) {
      return;
    }
    showGuideView(true);
  }

  /**
   * Children are rebuilt on every call; only a first show attaches the overlay, after
   * closeGuideView has removed any copy still attached. The decor view is cast to FrameLayout, so
   * the activity's decor view must be one.
   */
  private void showGuideView(boolean isRefresh) {
    mFullView.removeAllViews();
    mFullView.addView(createGuideView());
    View showItem = createItemView();
    int showId = showItem.getId();
    mFullView.addView(showItem);
    mFullView.addView(createStrokeView(showId));

    if (!isRefresh) {
      closeGuideView();
      ViewGroup.LayoutParams fullParam =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      mFullView.setLayoutParams(fullParam);
      ((FrameLayout) mActivity.getWindow().getDecorView()).addView(mFullView);
      mIsShowing = true;
    }
  }

  private View createGuideView() {
    // The item's top within the full-window overlay is used as the reference for the top margin.
    int posY = getItemTopInOverlay();
    int space = UiUtils.dip2px(mActivity, 10);
    int lrMargin = UiUtils.dip2px(mActivity, 15);
    int guideHeight = UiUtils.dip2px(mActivity, 112);

    ImageView guideView = new ImageView(mActivity);
    guideView.setImageResource(R.drawable.sy_mb);
    RelativeLayout.LayoutParams guideParam =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // The 112 dp guide image ends 10 dp above the item; e.g. item top 800 px at density 3 gives
    // 800 - 30 - 336 = 434 px.
    guideParam.topMargin = posY - space - guideHeight;
    guideParam.leftMargin = lrMargin;
    guideParam.rightMargin = lrMargin;
    guideView.setLayoutParams(guideParam);
    return guideView;
  }

  private int getItemTopInOverlay() {
    int[] itemLoc = new int[2];
    mItemView.getLocationInWindow(itemLoc);
    int[] overlayLoc = new int[2];
    mActivity.getWindow().getDecorView().getLocationInWindow(overlayLoc);
    // Window coordinates of the item minus those of the decor view give the item's top in the
    // overlay's own coordinates.
    return itemLoc[1] - overlayLoc[1];
  }

  private View createItemView() {
    int posY = getItemTopInOverlay();
    int lrMargin = UiUtils.dip2px(mActivity, 15);
    ImageView itemIv = new ImageView(mActivity);
    // The fixed id lets the stroke view's alignment rules refer to this snapshot inside the
    // overlay.
    int itemIvId = 2;
    itemIv.setId(itemIvId);
    itemIv.setBackgroundResource(R.drawable.b5_c14px);
    // The item is drawn into its drawing cache and passed through Bitmap.createBitmap before the
    // cache is turned off, since turning it off can discard the cached bitmap.
    mItemView.setDrawingCacheEnabled(true);
    Bitmap itemBitmap = mItemView.getDrawingCache();
    itemBitmap = Bitmap.createBitmap(itemBitmap);
    mItemView.setDrawingCacheEnabled(false);
    itemIv.setImageBitmap(itemBitmap);
    RelativeLayout.LayoutParams itemParam =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    itemParam.topMargin = posY;
    itemParam.rightMargin = lrMargin;
    itemParam.leftMargin = lrMargin;
    itemIv.setLayoutParams(itemParam);
    return itemIv;
  }

  private View createStrokeView(int itemIvId) {
    ImageView coverIv = new ImageView(mActivity);
    coverIv.setBackgroundResource(R.drawable.sy_mb_d);
    RelativeLayout.LayoutParams coverParam =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Aligning all four edges to the snapshot makes the stroke cover exactly the item's bounds.
    coverParam.addRule(RelativeLayout.ALIGN_LEFT, itemIvId);
    coverParam.addRule(RelativeLayout.ALIGN_RIGHT, itemIvId);
    coverParam.addRule(RelativeLayout.ALIGN_TOP, itemIvId);
    coverParam.addRule(RelativeLayout.ALIGN_BOTTOM, itemIvId);

    coverIv.setLayoutParams(coverParam);
    return coverIv;
  }

  /**
   * Returns true only when the overlay was showing and has now been removed.
   */
  public boolean closeGuideView() {
    if (mFullView != null && mIsShowing) {
      ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(mFullView);
      mIsShowing = false;
      return true;
    }
    return false;
  }

  public boolean isShowing() {
    return mIsShowing;
  }
}
