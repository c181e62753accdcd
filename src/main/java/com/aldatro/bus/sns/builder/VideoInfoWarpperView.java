/*
 * Builds the text block under a video: title, author line, description and publish time, all drawn
 * from a DynamicListBean.DataBean. create() installs a layout manager on the host fragment's
 * RecyclerView, takes the item passed in through mDataBean, and requests its full detail from
 * DynamicDao. Responses arrive in onSuccess under code 109 for the first load or 110 for a
 * refresh, and the result is stored in mDynamicDetail. Only 109 redraws the views, and each code
 * fires its own listener callback. onError ends the fragment's refresh, and closes the Activity
 * when the item no longer exists.
 */
package com.aldatro.bus.sns.builder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicBaseBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.view.popupwindow.CopyHintPopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

/**
 * 页面头部播放器 视频信息 部分
 */
public class VideoInfoWarpperView extends ItemWarpperView {

    /**
     * Tags the detail requests and is passed to the DAO's onDestroy in destory().
     */
    private static final String TAG = "DynamicHeaderView";

    public VideoInfoWarpperView(Context context) {
        super(context);
    }

    public VideoInfoWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoInfoWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Builder extends BaseBuilder implements VisibilityHelper.ItemCallBack, IRequestStatusListener {

        private Context mContext;
        private TextView mTitleView;
        private TextView mTimeView;
        private LinearLayout mHeaderView;
        private TextView mUserNameView;
        private TextView mDynamicTv;
        /**
         * Starts as the item passed in before create(), and is replaced by each successful 109 or
         * 110 response. The long-click handler, both fetch methods and getDynamicDetail all read
         * it.
         */
        private DynamicListBean.DataBean mDynamicDetail;
        private DynamicDao mDynamicDao;
        private DynamicHeaderEventListener mDynamicEventListener;

        public Builder(Context context) {
            findView(context);
            mContext = context;
            mDynamicDao = new DynamicDao();
            mDynamicDao.setListener(this);
        }

        private void findView(Context context) {
            mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_video_detail, null);
            mTitleView = (TextView) mHeaderView.findViewById(R.id.title);
            mTimeView = (TextView) mHeaderView.findViewById(R.id.publish_time);
            mUserNameView = (TextView) mHeaderView.findViewById(R.id.user_name);
            mDynamicTv = (TextView) mHeaderView.findViewById(R.id.content_text);
            // The high line cap lets long descriptions show in full.
            mDynamicTv.setMaxLines(800);

            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The copy popup appears only when detail data exists and its content is
                    // non-empty. Returning false otherwise leaves the long press unconsumed.
                    boolean result = false;
                    if (mDynamicDetail != null) {
                        String content = mDynamicDetail.getContent();
                        if (TextUtils.isEmpty(content)) {
                            return result;
                        }
                    } else {
                        return result;
                    }
                    // The popup receives the text on screen, which is the description set in
                    // updateView, not the content field checked above.
                    new CopyHintPopupWindow(mContext).show(v, mDynamicTv.getText().toString());
                    result = true;
                    return result;
                }
            };
            mDynamicTv.setOnLongClickListener(longClickListener);
        }

        @Override
        public void create() {
            // Replaces the host fragment's RecyclerView layout manager, so
            // getAbsRecyclerViewFragment() must already return a fragment when create() runs.
            LinearLayoutManager mLayoutManager = new WrapLinearLayoutManager(mContext);
            getAbsRecyclerViewFragment().getRecyclerView().setLayoutManager(mLayoutManager);

            // mDataBean must be set to a DynamicListBean.DataBean before create(); otherwise the
            // cast fails, or fetchDynamicDetailData dereferences null.
            mDynamicDetail = (DynamicListBean.DataBean) mDataBean;
            fetchDynamicDetailData();
        }

        @Override
        public void destory() {
            if (mDynamicDao != null) mDynamicDao.onDestroy(TAG);
        }

        public void updateView(DynamicListBean.DataBean dynamicDetail) {
            if (dynamicDetail != null) {

                // Builds "author@source". Author "A" with source "B" gives "A@B", a null author
                // with source "B" gives "@B", and an empty source gives "A".
                StringBuilder sb = new StringBuilder();
                if (dynamicDetail.getAuthor() != null) {
                    sb.append(dynamicDetail.getAuthor());
                }

                if (!TextUtils.isEmpty(dynamicDetail.getSource())) {
                    sb.append("@");
                    sb.append(dynamicDetail.getSource());
                }

                mUserNameView.setText(sb.toString());
                // A null title clears the text instead of showing "null".
                mTitleView.setText(null != dynamicDetail.getTitle() ? dynamicDetail.getTitle() : "");

                String description = dynamicDetail.getDescription();
                // An empty or null description hides the view entirely, so it takes no space.
                if (TextUtils.isEmpty(description)) {
                    mDynamicTv.setVisibility(View.GONE);
                } else {
                    mDynamicTv.setVisibility(View.VISIBLE);
                    mDynamicTv.setText(description);
                }
                // The raw publish time is formatted by DateUtils.busConvertTime before display.
                mTimeView.setText(DateUtils.busConvertTime(dynamicDetail.getPublish_time()));
            }
        }


        /**
         * Sent as code 109, which onSuccess answers by redrawing the views and calling
         * fetchDynamicDetailSuccess.
         */
        public void fetchDynamicDetailData() {
            mDynamicDao.getNewsDetail(109, TAG, mDynamicDetail.getId(), false);
        }

        /**
         * Sent as code 110, which only updates mDynamicDetail and calls
         * refreshDynamicDetailSuccess, without redrawing the views.
         */
        public void refreshDynamicDetailData() {
            mDynamicDao.getNewsDetail(110, TAG, mDynamicDetail.getId(), false);
        }

        @Override
        public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {
        }

        @Override
        public void onVisibleViewRange(int startPosition, int endPosition) {
        }

        @Override
        public void onSuccess(int requestCode, BaseBean baseBean) {
            // A null bean or null data in either case leaves mDynamicDetail and the views
            // unchanged and fires no callback.
            switch (requestCode) {
                case 109:
                    LogTool.e("REQUEST_CODE_TEEN");
                    DynamicBaseBean dynamicBaseBean = (DynamicBaseBean) baseBean;
                    if (dynamicBaseBean != null && dynamicBaseBean.getData() != null) {
                        mDynamicDetail = dynamicBaseBean.getData();
                        updateView(dynamicBaseBean.getData());
                        if (mDynamicEventListener != null) {
                            mDynamicEventListener.fetchDynamicDetailSuccess(dynamicBaseBean.getData());
                        }
                    }
                    break;
                case 110:
                    DynamicBaseBean freshDynamicBean = (DynamicBaseBean) baseBean;
                    if (freshDynamicBean != null && freshDynamicBean.getData() != null) {
                        mDynamicDetail = freshDynamicBean.getData();
                        if (mDynamicEventListener != null) {
                            mDynamicEventListener.refreshDynamicDetailSuccess(freshDynamicBean.getData());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onError(VolleyError error, int requestCode) {
            // The fragment's refresh is ended for every error, whatever its code. Only the
            // deleted-item error code also shows a toast and leaves the screen, which requires
            // mContext to be an Activity.
            getAbsRecyclerViewFragment().onRefreshSuccess(true, true);
            if (error != null && BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.dynamic_not_exist));
                ActivityUtils.goBack((Activity) mContext);
            }
        }

        public void setDynamicEventListener(DynamicHeaderEventListener listener) {
            mDynamicEventListener = listener;
        }

        public interface DynamicHeaderEventListener {
            void fetchDynamicDetailSuccess(DynamicListBean.DataBean bean);

            void refreshDynamicDetailSuccess(DynamicListBean.DataBean bean);
        }

        public View getHeaderView() {
            return mHeaderView;
        }

        /**
         * Returns the latest detail from a response, or the item passed in if no response has
         * arrived yet.
         */
        public DynamicListBean.DataBean getDynamicDetail() {
            return mDynamicDetail;
        }
    }


}
