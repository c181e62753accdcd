/*
 * Default handler for clicks in the dynamic feed; each click becomes an activity launch, a share
 * dialog, a like request or an unlike popup. Item and comment clicks open DynamicDetailActivity
 * through gotoDynamicDetail. Image clicks open ImagePagerActivity with a shared-element
 * transition, and album clicks open AlbumDetailActivity. Up and down clicks send a like request
 * through the DynamicDao created in the constructor. Share and unlike outcomes go back to the list
 * through the optional IShareListener set with setShareListener. Subclasses override single
 * handlers and use mActivity and mDynamicDao directly.
 */
package com.aldatro.bus.sns.ui.listener;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.bean.UrlsBean;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.UserCenterBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.tools.CommonReportHelper;
import com.aldatro.bus.sns.tools.DynamicShareHelper;
import com.aldatro.bus.sns.tools.ShareDialogListener;
import com.aldatro.bus.sns.tools.VideoShareHelper;
import com.aldatro.bus.sns.ui.activity.AlbumDetailActivity;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.activity.ImagePagerActivity;
import com.aldatro.bus.sns.ui.dialog.ShareDialog;
import com.aldatro.bus.sns.ui.view.popupwindow.UnlikePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * describe：动态列表点击事件的类
 */
public class DynamicListClickListener implements IDynamicClickListener {

    /**
     * Passed as the request tag on the like requests that operateDynamicItem sends.
     */
    private static final String TAG = DynamicListClickListener.class.getSimpleName();
    /**
     * The launching context for every activity and popup opened here; onShareClick also casts it
     * to FragmentActivity.
     */
    protected Activity mActivity;
    protected ShareDialog mShareDialog;
    /**
     * May stay null. Every call into it is guarded by a null check, so without it share,
     * collection and delete outcomes are dropped.
     */
    protected IShareListener mShareListener;
    protected DynamicDao mDynamicDao;
    /**
     * Created on the first close click and reused afterwards, so its operate listener is attached
     * only once.
     */
    private UnlikePopupWindow mUnlikePopupWindow;

    public DynamicListClickListener(Activity activity) {
        this.mActivity = activity;
        mDynamicDao = new DynamicDao();
        mShareDialog = new ShareDialog();
    }

    /**
     * The callbacks read this field when they fire, so a listener set after a share dialog has
     * opened still gets that dialog's results.
     */
    public void setShareListener(IShareListener shareDialogListener) {
        this.mShareListener = shareDialogListener;
    }

    /**
     * 整条item点击（包括了打开大图点击）
     *
     * @param position
     * @param dynamicInfoBean
     */
    @Override
    public void onItemClick(int position, DynamicListBean.DataBean dynamicInfoBean) {
        gotoDynamicDetail(dynamicInfoBean, position, false);
    }

    /**
     * 用户头像点击
     *
     * @param position        列表位置
     * @param dynamicInfoBean 动态数据
     */
    @Override
    public void onUserClick(int position, DynamicListBean.DataBean dynamicInfoBean) {
        // Builds a UserCenterBean from the post's user id, author and avatar, plus a user_id
        // extra. Nothing is built when the bean or its user id is null, and any exception is
        // caught and printed.
        try {
            if (dynamicInfoBean != null && dynamicInfoBean.getUser_id() != null) {
                Bundle bundle = new Bundle();
                UserCenterBean userInfo = new UserCenterBean();
                userInfo.setUser_id(dynamicInfoBean.getUser_id());
                userInfo.setNickname(dynamicInfoBean.getAuthor());
                userInfo.setAvatar(dynamicInfoBean.getAvatar());
                bundle.putSerializable("user_info", userInfo);
                bundle.putString("user_id", dynamicInfoBean.getUser_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享点击
     *
     * @param position
     * @param dynamicInfoBean
     * @param isVideoShare
     */
    @Override
    public void onShareClick(final int position, final DynamicListBean.DataBean dynamicInfoBean, boolean isVideoShare) {
        DynamicShareHelper dynamicShareHelper;
        // isVideoShare chooses VideoShareHelper over the plain DynamicShareHelper. Both are built
        // on mActivity cast to FragmentActivity, so a host that is not a FragmentActivity throws
        // ClassCastException here.
        if (isVideoShare) {
            dynamicShareHelper = new VideoShareHelper((FragmentActivity) mActivity, dynamicInfoBean);
        } else {
            dynamicShareHelper = new DynamicShareHelper((FragmentActivity) mActivity, dynamicInfoBean);
        }
        dynamicShareHelper.hiddenShareDialogReport(true);
        // The callbacks capture this click's position and bean, so they report the item that
        // opened the dialog.
        dynamicShareHelper.setShareDialogListener(new ShareDialogListener() {
            @Override
            public void onCollection(int collection) {
                try {
                    if (mShareListener != null) {
                        // The collection value from the dialog is dropped; only the list position
                        // is forwarded.
                        mShareListener.onCollection(position);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void onDelete(int deleteType) {
                try {
                    if (mShareListener != null) {
                        // A delete from the share dialog is reported with a null id and hasUnliked
                        // false.
                        mShareListener.onDelete(position, null, false);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            @Override
            public void shareResult(int requestCode, boolean isShareSuccess, ShareEnum.PlatformType platformType) {
                try {
                    // Only a successful share is forwarded. Cancels and failures are ignored, and
                    // so is the platform.
                    if (isShareSuccess) {
                        if (mShareListener != null) {
                            mShareListener.onShareComplete(position, dynamicInfoBean);
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

        });
        dynamicShareHelper.startBus(0);

    }

    /**
     * 点击评论
     * 这里具体执行返回的内容需要自己处理
     *
     * @param position
     * @param dynamicInfoBean
     */
    @Override
    public void onCommentClick(int position, DynamicListBean.DataBean dynamicInfoBean) {

        // Opens the same detail page as an item click, but with from_comment true.
        gotoDynamicDetail(dynamicInfoBean, position, true);
    }

    /**
     * 点击up
     *
     * @param imageView
     * @param position
     * @param dynamicId
     */
    @Override
    public void onUpClick(View imageView, int position, String dynamicId) {
        try {
            // The view is marked selected before the request is sent. If imageView is null, the
            // exception is caught and no request goes out.
            imageView.setSelected(true);
            operateDynamicItem(dynamicId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 点击down
     *
     * @param imageView
     * @param position
     * @param dynamicId
     */
    @Override
    public void onDownClick(View imageView, int position, String dynamicId) {
        try {
            imageView.setSelected(true);
            // Same order and null handling as onUpClick; only the type passed to
            // operateDynamicItem differs.
            operateDynamicItem(dynamicId, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onVideoClick(DynamicListBean.DataBean.VideoInfoBean videoInfoBean, int postion, LinearLayout currentLayout, Drawable coverDrawable,
                             boolean playInFullScreen) {
    }


    /**
     * 点击内容图片
     *
     * @param dynamicInfoBean
     * @param recyclerView
     * @param clickView
     * @param viewPosition
     */
    @Override
    public void onImageClick(DynamicListBean.DataBean dynamicInfoBean, RecyclerView recyclerView, View clickView, int viewPosition, int listPostion) {
        // A missing bean or image list ends the click with no pager and no report.
        if (dynamicInfoBean == null || dynamicInfoBean.getImg_urls() == null) {
            return;
        }

        List<DynamicListBean.DataBean.ImgUrlsBean> dataList = dynamicInfoBean.getImg_urls();
        ArrayList<String> thumbList = new ArrayList<>();
        for (DynamicListBean.DataBean.ImgUrlsBean urlsBean : dataList) {
            thumbList.add(urlsBean.getUrl());
        }

        HashMap<String, View> mTransViewMap = new HashMap<>();
        ArrayList<UrlsBean> urlsBeenList = new ArrayList<>();
        UrlsBean baseUrl = null;
        // Example: three images with only two child views in recyclerView give three UrlsBean
        // entries, but transition views only under keys 0 and 1.
        for (int i = 0; i < dataList.size(); i++) {
            DynamicListBean.DataBean.ImgUrlsBean imgUrlData = dataList.get(i);
            if (imgUrlData == null) {
                continue;
            }
            // source_url becomes the full-size url and url the small one; the gif flag is stored
            // as 1 or 0.
            baseUrl = new UrlsBean();
            baseUrl.setUrl(imgUrlData.getSource_url());
            baseUrl.setUrlSmall(imgUrlData.getUrl());
            baseUrl.setIsGif(imgUrlData.isGif() ? 1 : 0);
            baseUrl.setMp4_url(imgUrlData.getMp4_url());
            urlsBeenList.add(baseUrl);
            int itemSize = recyclerView.getChildCount();
            // Only children currently attached to recyclerView can serve as transition views, so
            // images past its child count get no entry in the map.
            if (i < itemSize) {
                View itemView = recyclerView.getChildAt(i);
                if (itemView != null) {
                    View loadView = itemView.findViewById(R.id.imageview);
                    if (loadView != null) {
                        mTransViewMap.put(ImageTransitionUtil.getTransViewKey(i), loadView);
                    }
                }
            }
        }
        // The map is handed to ImageTransitionUtil before the launch, which uses it as the source
        // views for the transition.
        ImageTransitionUtil.setTransitionFinderByItem(mTransViewMap);
        // Opens the pager at viewPosition, sized from clickView, with request code 9001. The last
        // flag is true only when listPostion equals BusConstants.LIST_VIRTUAL_POSITION. A null
        // clickView throws here.
        ActivityUtils.nextWithTransition(mActivity, ImagePagerActivity.createIntent(mActivity, urlsBeenList,
                        viewPosition, clickView.getWidth(), clickView.getHeight(), true, false, listPostion == BusConstants.LIST_VIRTUAL_POSITION), clickView,
                ImageTransitionUtil.getTransitionName(viewPosition), 9001);

        ImagePagerActivity.setDynamicData(dynamicInfoBean);

        // Sends a CLICK_TYPE_IMAGE report for this dynamic's id after the pager has been started.
        CommonReportHelper.getInstance().reportItem(CommonReportHelper.CLICK_TYPE_IMAGE, CommonReportHelper.OBJ_TYPE_DYNAMIC, dynamicInfoBean.getId());
    }

    /**
     * 专栏去详情查看
     *
     * @param listPosition
     * @param albumBean
     */
    @Override
    public void onAlbumClick(int listPosition, AlbumBean albumBean) {
        // Albums open with no request code and send no click report, unlike dynamic details.
        Bundle bundle = new Bundle();
        bundle.putSerializable("content_info", albumBean);
        ActivityUtils.next(mActivity, AlbumDetailActivity.class, bundle);
    }

    /**
     * 不喜欢点击
     *
     * @param position        列表位置
     * @param dynamicInfoBean 动态数据
     * @param closeView       点击view
     * @param upView          弹窗上挂view
     */
    @Override
    public void onCloseClick(int position, DynamicListBean.DataBean dynamicInfoBean, View closeView, View upView) {
        if (mUnlikePopupWindow == null) {
            mUnlikePopupWindow = new UnlikePopupWindow(mActivity);
            mUnlikePopupWindow.setOperateListener(new UnlikePopupWindow.IOperateListener() {
                @Override
                public void onDelete(int position, DynamicListBean.DataBean dataBean) {
                    if (mShareListener != null) {
                        // dataBean is the item last given to setDynamicData below. This position
                        // parameter shadows the outer one.
                        mShareListener.onDelete(position, dataBean.getId(), true);
                    }
                }
            });
        }
        // Rebinds the shared popup to this click's item on every call before showing it, anchored
        // by closeView and upView.
        mUnlikePopupWindow.setDynamicData(position, dynamicInfoBean);
        mUnlikePopupWindow.showInList(closeView, upView);
    }


    /**
     * 动态点赞操作
     *
     * @param id   dynamic的id
     * @param type 操作类型：0 为 up，1 为 down
     */
    protected void operateDynamicItem(final String id, int type) {
        // Sends a like request on a dynamic (target_type "1") for the given id, tagged with TAG.
        // An up click (type 0) sends likeType "1" and a down click (type 1) sends likeType "0".
        HashMap<String, String> params = new HashMap<>();
        //点赞操作
        params.put("likeType", type == 0 ? "1" : "0");
        //动态
        params.put("target_id", id);
        params.put("target_type", "1");
        mDynamicDao.userActionDynamic(params, 0, false, TAG);
    }


    /**
     * Shared by item and comment clicks. It puts list_position, content_info and from_comment in
     * the extras and starts DynamicDetailActivity with request code 201. It then reports a
     * CLICK_TYPE_DETAIL click, so a null bean throws NullPointerException at the report.
     */
    private void gotoDynamicDetail(DynamicListBean.DataBean dynamicInfoBean, int position, boolean fromComment) {
        Bundle bundle = new Bundle();
        bundle.putInt("list_position", position);
        bundle.putSerializable("content_info", dynamicInfoBean);
        bundle.putBoolean("from_comment", fromComment);
        ActivityUtils.next(mActivity, DynamicDetailActivity.class, bundle, 201);
        CommonReportHelper.getInstance().reportItem(CommonReportHelper.CLICK_TYPE_DETAIL, CommonReportHelper.OBJ_TYPE_DYNAMIC, dynamicInfoBean.getId());
    }

    /**
     * 列表在点击分享后处理
     */
    public interface IShareListener {

        void onShareComplete(int position, DynamicListBean.DataBean dynamicInfoBean);

        /**
         * hasUnliked is true when the delete comes from the unlike popup with the dynamic's id,
         * and false when it comes from the share dialog with a null id.
         */
        void onDelete(int position, String dynamicId, boolean hasUnliked);

        void onCollection(int position);
    }

}
