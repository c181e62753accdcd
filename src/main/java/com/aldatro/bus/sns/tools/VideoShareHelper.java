/*
 * Reuses the dynamic-post sharing for a video post under its own dialog title, and hides both the
 * dialog's bottom area and the copy option.
 */
package com.aldatro.bus.sns.tools;

import android.support.v4.app.FragmentActivity;

import com.aldatro.bus.sns.bean.DynamicListBean;

public class VideoShareHelper extends DynamicShareHelper {

    public VideoShareHelper(FragmentActivity activity, DynamicListBean.DataBean data){
        super(activity, data);
        setShareDialogTitle("分享视频");
    }

    @Override
    protected boolean isHiddenShareDialogBottom() {
        return true;
    }

    @Override
    protected boolean isHiddenShareDialogCopy() {
        return true;
    }

}
