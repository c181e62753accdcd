/*
 * Click listener for the community home post list. It keeps all DynamicListClickListener behaviour
 * except item clicks, which open DynamicDetailActivity through its own gotoNewsDetail with request
 * code 201 and fromComment false.
 */
package com.aldatro.bus.sns.ui.listener;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;

/**
 * Describe:社区首页帖子列表点击事件
 */
public class CommunityListClickListener extends DynamicListClickListener {

    public CommunityListClickListener(Activity activity) {
        super(activity);
    }

    /**
     * Opens the dynamic detail page like the parent class, but sends no click report.
     */
    @Override
    public void onItemClick(int position, DynamicListBean.DataBean dynamicInfoBean) {
        gotoNewsDetail(dynamicInfoBean, position, false);
    }


    private void gotoNewsDetail(DynamicListBean.DataBean dynamicInfoBean, int position, boolean fromComment) {
        Bundle bundle = new Bundle();
        bundle.putInt("list_position", position);
        bundle.putSerializable("content_info", dynamicInfoBean);
        bundle.putBoolean("from_comment", fromComment);
        // Unlike the parent's detail extras, this one also sends the post's media type under
        // media_type. A null bean throws NullPointerException at this call.
        bundle.putInt("media_type", dynamicInfoBean.getMedia_type());
        ActivityUtils.next(mActivity, DynamicDetailActivity.class, bundle, 201);
    }
}
