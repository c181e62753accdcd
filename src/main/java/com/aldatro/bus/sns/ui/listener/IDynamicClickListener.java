package com.aldatro.bus.sns.ui.listener;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.DynamicListBean;

/**
 * Describer:动态列表点击事件接口
 */

public interface IDynamicClickListener {


    /**
     * 整条item点击（包括了打开大图点击）
     *
     * @param listPosition    列表位置
     * @param dynamicInfoBean 动态数据
     */
    void onItemClick(int listPosition, DynamicListBean.DataBean dynamicInfoBean);

    /**
     * 用户头像点击
     *
     * @param listPosition    列表位置
     * @param dynamicInfoBean 动态数据
     */
    void onUserClick(int listPosition, DynamicListBean.DataBean dynamicInfoBean);

    /**
     * 分享点击
     *
     * @param listPosition    列表位置
     * @param dynamicInfoBean 动态数据
     */
    void onShareClick(int listPosition, DynamicListBean.DataBean dynamicInfoBean, boolean isVideoShare);

    /**
     * 点击评论
     * 这里具体执行返回的内容需要自己处理
     *
     * @param listPosition    列表位置
     * @param dynamicInfoBean 动态数据
     */
    void onCommentClick(int listPosition, DynamicListBean.DataBean dynamicInfoBean);

    /**
     * 点击up
     *
     * @param upView    点击View
     * @param position  列表位置
     * @param dynamicId 动态id
     */
    void onUpClick(View upView, int position, String dynamicId);

    /**
     * 点击down
     *
     * @param downView  点击View
     * @param position  列表位置
     * @param dynamicId 动态id
     */
    void onDownClick(View downView, int position, String dynamicId);

    /**
     * 点击视频,开启播放
     *
     * @param videoInfoBean  视频内容
     * @param postion        列表位置
     * @param currentLayout  父布局
     * @param coverDrawable  封面图片drawable
     * @param playInFullScreen 是否设置立即全屏
     */
    void onVideoClick(DynamicListBean.DataBean.VideoInfoBean videoInfoBean, int postion, LinearLayout currentLayout,
                      Drawable coverDrawable,
                      boolean playInFullScreen
    );


    /**
     * 点击内容图片
     *
     * @param dynamicInfoBean 动态数据
     * @param recyclerView    数据列表view
     * @param clickView       点击view
     * @param viewPosition    点击view position
     * @param listPosition    数据列表位置
     */
    void onImageClick(DynamicListBean.DataBean dynamicInfoBean, RecyclerView recyclerView, View clickView, int viewPosition, int listPosition);

    /**
     * 专栏去详情查看
     *
     * @param listPosition 数据列表位置
     * @param albumInfo    专栏信息
     */
    void onAlbumClick(int listPosition, AlbumBean albumInfo);

    /**
     * 不喜欢点击
     *
     * @param position        列表位置
     * @param dynamicInfoBean 动态数据
     * @param closeView       点击view
     * @param upView          弹窗上挂view
     */
    void onCloseClick(int position, DynamicListBean.DataBean dynamicInfoBean, View closeView, View upView);
}
