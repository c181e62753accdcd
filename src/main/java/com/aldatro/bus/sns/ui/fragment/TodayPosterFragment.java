/*
 * Renders a poster layout from fragment_today_poster into a Bitmap for sharing. newInstance stores
 * the detail under "task_detail", and getShareBitmap returns null until onCreateView has set the
 * root view.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.AndroidApiUtils;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.R;

import java.util.ArrayList;

/**
 * 今日海报视图，可生成用于分享的图片。
 */
public class TodayPosterFragment extends BaseFragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_today_poster, container, false);
        return mRootView;
    }

    public static TodayPosterFragment newInstance(TaskDetailDataBean dataBean) {
        Bundle args = new Bundle();
        TodayPosterFragment fragment = new TodayPosterFragment();
        args.putSerializable("task_detail", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    public void saveShotImage() {

    }

    /**
     * Draws the root view on a white background. On OutOfMemoryError it asks for garbage
     * collection and retries with the single-view helper, which needs the root view to be a
     * ViewGroup.
     */
    public Bitmap getShareBitmap() {
        Bitmap bmp = null;
        if (mRootView != null) {
            try {
                ArrayList<View> listViews = new ArrayList<>();
                listViews.add(mRootView);
                bmp = AndroidApiUtils.getBitmapByViews(listViews, null, getResources().getColor(R.color.bg_white_ffffff));
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                bmp = AndroidApiUtils.getBitmapByView((ViewGroup) mRootView, true);
            }
        }
        return bmp;
    }
}
