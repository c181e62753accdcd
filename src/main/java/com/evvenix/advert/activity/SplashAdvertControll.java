/*
 * Shows a full-screen splash advert above an activity and ends it after a countdown, on the skip
 * button or on an advert tap. The constructor fixes the countdown length. initAdvert calls
 * getSlashContent to fill the path and content fields from the bean, builds the overlay, and adds
 * it to the WindowManager only when the image decodes. A Timer then runs jumpTask every 50 ms.
 * adJump, reached by the countdown, the skip button or a click, hides and removes the overlay and
 * calls advertFinsh. After adJump has run once, the timer field is null, so a later initAdvert
 * call on the same instance never shows the overlay.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.advert.R;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.base.AdvertCloseListener;
import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.CircleProgressBar;
import com.evvenix.utils.UiUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页广告控制类
 *
 */
public class SplashAdvertControll {
    private WindowManager windowManager;

    /**
     * Local file path of the advert image, set by getSlashContent and decoded by initAdvert.
     */
    private String path;
    /**
     * Title text taken from the advert's feed, shown in content_desc when non-empty.
     */
    private String content;
    private ImageView advertContent;
    private Activity mActivity;

    private AdvertCloseListener advertCloseListener;
    private RelativeLayout rootView;

    private TextView advert_title;
    /**
     * One Timer per instance; adJump cancels it and sets the field to null.
     */
    private Timer timer = new Timer();
    private View view;
    /**
     * Cleared by the first advert click so that further taps cannot open the detail page again.
     */
    private boolean allowClick;
    private CircleProgressBar progressBar;
    private AdvertHelper advertHelper;
    private int recLen = 3;//跳过倒计时秒数
    /**
     * Set by adJump so that a tick that reaches zero afterwards does not call adJump a second
     * time.
     */
    private boolean isJump;

    /**
     * Remaining 50 ms ticks of the countdown, also used as the progress bar's value.
     */
    private int currrntLen;

    public SplashAdvertControll(Activity activity, AdvertCloseListener advertCloseListener) {
        mActivity = activity;
        this.advertCloseListener = advertCloseListener;
        advertHelper = AppEngine.getInstance().getAdvertHelper();
        if (advertHelper != null) {
            // Replaces the default of 3 seconds with the configured value whenever an AdvertHelper
            // exists, and passes that value back to the helper.
            recLen = advertHelper.getAdvertTime("f_advert_splash_time");
            advertHelper.setSplashTime(recLen);
        }
    }


    /**
     * Fills the path and content fields as a side effect and returns content. When there is no
     * bean or no usable image path, it marks the advert as not showing and finishes the listener
     * itself, so callers must not finish it again.
     */
    public String getSlashContent(AdvertDetailBean bean) {
        // Any failure in this block, such as an empty materials, feeds, txts or imgs list, is
        // printed and leaves path and content as they were.
        try {
            MaterialsDetailBean materialsBean = bean.getMaterials().get(0);
            if (materialsBean != null) {
                String type = materialsBean.getType();
                // Only feeds materials supply a title and an image here; for any other type, path
                // keeps its earlier value.
                if (AdvertManager.MATERIALS_FEEDS.equals(type)) {
                    List<FeedsDetailBean> feedsList = materialsBean.getFeeds();
                    List<TxtDetailBean> txtList = feedsList.get(0).getTxts();
                    for (TxtDetailBean detailBean : txtList) {
                        String name = detailBean.getName();
                        // The first text entry whose name equals this literal becomes the title;
                        // later matches are ignored.
                        if ("标题".equals(name)) {
                            content = detailBean.getContent();
                            break;
                        }
                    }
                    List<ImageDetailBean> imgList = feedsList.get(0).getImgs();
                    for (ImageDetailBean detailBean : imgList) {
                        String name = detailBean.getName();
                        if ("图片".equals(name)) {
                            String picUrl = detailBean.getUrl();
                            // The remote image URL is mapped by AdvertFileUitl to a local file
                            // path, which initAdvert decodes from disk.
                            path = AdvertFileUitl.getAdvertPic(picUrl);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null || TextUtils.isEmpty(path)) {
            advertHelper.setShowingAd(false);
            if (advertCloseListener != null) {
                advertCloseListener.advertFinsh();
            }
        }
        return content;
    }


    public void initAdvert(final AdvertDetailBean bean) {
        allowClick = true;
        isJump = false;
        // The timer ticks 20 times a second at its 50 ms period, so recLen 3 gives 60 ticks, which
        // is also the bar's maximum. The counter runs down from there to 0.
        currrntLen = recLen * 20;
        content = getSlashContent(bean);
        view = LayoutInflater.from(mActivity).inflate(R.layout.splash_advert_view, null);
        windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        advertContent = (ImageView) view.findViewById(R.id.advert_content);
        rootView = (RelativeLayout) view.findViewById(R.id.advert_root_view);
        TextView gdtTag = (TextView) view.findViewById(R.id.gdt_tag);
        RelativeLayout content_desc = (RelativeLayout) view.findViewById(R.id.content_desc);
        progressBar = (CircleProgressBar) view.findViewById(R.id.advert_jump);
        progressBar.setMaxProgress(recLen * 20);
        progressBar.setCustomText(mActivity.getResources().getString(R.string.jump));
        progressBar.setTextHeight(UiUtils.dp2px(10, mActivity));
        progressBar.setTextColor(Color.parseColor("#959595"));
        progressBar.setProgressColor(Color.parseColor("#ff3737"));
        progressBar.setTrackColor(Color.parseColor("#d1d1d1"));
        progressBar.setProgressStrokeWidth(UiUtils.dp2px(2, mActivity));
        advert_title = (TextView) view.findViewById(R.id.advert_title);
        if (!TextUtils.isEmpty(content)) {
            content_desc.setVisibility(View.VISIBLE);
            advert_title.setText(content);
        } else {
            content_desc.setVisibility(View.GONE);
        }
        // The gdt_tag view is shown only when the provider is exactly "gdt".
        if (bean != null && "gdt".equals(bean.getProvider())) {
            gdtTag.setVisibility(View.VISIBLE);
        } else {
            gdtTag.setVisibility(View.GONE);
        }
        // Records each touch position through the helper for the click report. Any exception is
        // ignored.
        advertContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    AppEngine.getInstance().getAdvertHelper().addClickPostion(event);
                } catch (Exception e) {
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        Bitmap bitmap = null;
        // A file that is missing or cannot be decoded gives a null bitmap, and an OutOfMemoryError
        // is absorbed the same way. Either case makes the overlay stay hidden.
        try {
            bitmap = BitmapFactory.decodeFile(path);
            advertContent.setImageBitmap(bitmap);
        } catch (OutOfMemoryError error) {

        }
        // The overlay is shown only while the timer is still alive and the image decoded.
        if (timer != null && bitmap != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The helper is told an advert is showing before the view is attached, and adJump
            // resets the flag.
            advertHelper.setShowingAd(true);
            windowManager.addView(view, layoutParams);
            rootView.setVisibility(View.VISIBLE);
            // The first tick comes after 1300 ms, then one every 50 ms. With 60 ticks the last
            // one, which reaches zero, comes at 1300 + 59 × 50 = 4250 ms.
            timer.schedule(jumpTask, 1300, 50);
        } else {
            // getSlashContent has already finished the listener when there is no bean or no path.
            if (advertCloseListener != null && bean != null && !TextUtils.isEmpty(path)) {
                advertHelper.setShowingAd(false);
                advertCloseListener.advertFinsh();
            }
        }


        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adJump();
            }
        });
        advertContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // External-URL targets wait 500 ms before adJump runs, while every other target
                // closes the overlay at once.
                if (allowClick) {
                    String targetType = "";
                    allowClick = false;
                    advertHelper.goToAdvertDetail(mActivity, bean);
                    if (bean != null) {
                        targetType = bean.getTarget_type();
                    }
                    if (AdvertManager.TARGET_OUTTERURL.equals(targetType)) {
                        advertContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adJump();
                                allowClick = false;
                            }
                        }, 500);
                    } else {
                        adJump();
                        allowClick = false;
                    }
                }
            }
        });
    }

    /**
     * Runs on the Timer's background thread. It only posts to the UI thread, so currrntLen and the
     * progress bar change on the main thread.
     */
    private TimerTask jumpTask = new TimerTask() { // timer
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() { // UI
                @Override
                public void run() {
                    currrntLen--;
                    progressBar.setProgress(currrntLen);
                    if (currrntLen == 0 && !isJump) {
                        adJump();
                    }
                }
            });
        }
    };

    /**
     * Hides the overlay, stops the timer, clears the helper's showing flag, notifies the listener
     * and removes the view, in that order.
     */
    public void adJump() {
        try {
            if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);
            }
            // Nulling the timer makes a repeated call skip the cancel, and it also keeps
            // initAdvert from scheduling again.
            if (timer != null) {
                isJump = true;
                timer.cancel();
                timer.purge();
                timer = null;
            }
            advertHelper.setShowingAd(false);
            // The listener is notified before removeView, and every exception in this method is
            // swallowed, so a failed removal cannot stop the finish callback.
            if (advertCloseListener != null) {
                advertCloseListener.advertFinsh();
            }
            if (windowManager != null && view != null) {
                windowManager.removeView(view);
            }
        } catch (Exception e) {

        }
    }

}
