/*
 * Sends clicks on an advert entry in the dynamic list to BusBaseAdvertHelper.advertClick with the
 * item's DynamicListBean.DataBean. Item, user and image clicks all make the same advertClick call,
 * so each of those taps counts as one advert click. Share, comment, up, down, video, album and
 * close clicks do nothing here.
 */
package com.aldatro.bus.sns.ui.listener;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.tools.advert.BusBaseAdvertHelper;

/**
 * Describe: 广告列表点击监听类
 */
public class AdvertListClickListener implements IDynamicClickListener {

    /**
     * Optional. When the listener is built with null, every handler here returns without doing
     * anything.
     */
    private BusBaseAdvertHelper mBusAdvertHelper;

    public AdvertListClickListener(BusBaseAdvertHelper advertHelper) {
        mBusAdvertHelper = advertHelper;
    }

    @Override
    public void onItemClick(int position, DynamicListBean.DataBean dynamicInfoBean) {

        // The list position is not passed on; the helper gets only the bean, exactly as the caller
        // supplied it.
        if (mBusAdvertHelper != null) {
            mBusAdvertHelper.advertClick(dynamicInfoBean);
        }
    }

    @Override
    public void onUserClick(int position, DynamicListBean.DataBean dynamicInfoBean) {
        if (mBusAdvertHelper != null) {
            mBusAdvertHelper.advertClick(dynamicInfoBean);
        }
    }

    @Override
    public void onShareClick(int position, DynamicListBean.DataBean dynamicInfoBean, boolean clickVideoButton) {

    }

    @Override
    public void onCommentClick(int position, DynamicListBean.DataBean dynamicInfoBean) {

    }

    @Override
    public void onUpClick(View upButton, int position, String dynamicId) {

    }

    @Override
    public void onDownClick(View upButton, int position, String dynamicId) {

    }

    @Override
    public void onVideoClick(DynamicListBean.DataBean.VideoInfoBean videoInfoBean, int postion, LinearLayout currentLayout, Drawable coverDrawable, boolean isFullScreen) {

    }

    @Override
    public void onImageClick(DynamicListBean.DataBean dynamicInfoBean, RecyclerView recyclerView, View clickView, int clickPostion, int listPostion) {
        // The RecyclerView, clicked view and both positions are ignored, so an advert image tap
        // does not open the image pager the way DynamicListClickListener does.
        if (mBusAdvertHelper != null) {
            mBusAdvertHelper.advertClick(dynamicInfoBean);
        }
    }

    @Override
    public void onAlbumClick(int listPosition, AlbumBean albumBean) {

    }

    @Override
    public void onCloseClick(int listPosition, DynamicListBean.DataBean dynamicInfoBean, View clickView, View upView) {
       //广告不需要点击事件
    }
}
