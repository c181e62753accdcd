/*
 * Click listener for the column home post list. Item clicks and image clicks both open
 * DynamicDetailActivity with request code 201 and fromComment false. They then report a
 * CLICK_TYPE_DETAIL click on OBJ_TYPE_NEWS instead of the parent's OBJ_TYPE_DYNAMIC. All other
 * clicks keep DynamicListClickListener's behaviour.
 */
package com.aldatro.bus.sns.ui.listener;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.tools.CommonReportHelper;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;

/**
 * Describe:专栏首页帖子列表点击事件
 */
public class NewsListClickListener extends DynamicListClickListener {

    public NewsListClickListener(Activity activity) {
        super(activity);
    }

    @Override
    public void onItemClick(int position, DynamicListBean.DataBean dynamicInfoBean) {
        gotoNewsDetail(dynamicInfoBean, position, false);
    }


    @Override
    public void onImageClick(DynamicListBean.DataBean dynamicInfoBean, RecyclerView recyclerView, View clickView,
                             int viewPosition, int listPostion) {
        // The image pager is not used here. The list position is passed on, and viewPosition,
        // recyclerView and clickView are ignored.
        gotoNewsDetail(dynamicInfoBean, listPostion, false);
    }

    private void gotoNewsDetail(DynamicListBean.DataBean dynamicInfoBean, int position, boolean fromComment) {
        Bundle bundle = new Bundle();
        bundle.putInt("list_position", position);
        bundle.putSerializable("content_info", dynamicInfoBean);
        bundle.putBoolean("from_comment", fromComment);
        ActivityUtils.next(mActivity, DynamicDetailActivity.class, bundle, 201);
        CommonReportHelper.getInstance().reportItem(CommonReportHelper.CLICK_TYPE_DETAIL, CommonReportHelper.OBJ_TYPE_NEWS, dynamicInfoBean.getId());
    }
}
