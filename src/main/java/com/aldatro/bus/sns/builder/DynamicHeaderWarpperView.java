/*
 * Renders the header of a post detail screen (avatar, name, long-pressable text, media and time)
 * and drives playback of that media as the list scrolls. The Builder inflates the header and sets
 * up the DAO, the video and gif helpers and a VisibilityHelper when constructed. create() installs
 * a layout manager on the host fragment's RecyclerView, gives it to VisibilityHelper and binds the
 * current bean. If setIsCacheData(true) was called beforehand, create() also requests fresh
 * detail. Results come back through onSuccess under request code 109 or 110. VisibilityHelper
 * callbacks start media when position 0 becomes active and stop it once the first visible position
 * moves past 0.
 */
package com.aldatro.bus.sns.builder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.glide.wrapper.core.ImageLoader;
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
import com.aldatro.bus.sns.tools.GifVideoHelper;
import com.aldatro.bus.sns.tools.ListVideoHelper;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;
import com.aldatro.bus.sns.ui.listener.DynamicListClickListener;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;
import com.aldatro.bus.sns.ui.view.popupwindow.CopyHintPopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

/**
 * 动态详情
 */

public class DynamicHeaderWarpperView extends ItemWarpperView {
    /**
     * Sent with every detail request and passed to the DAO's onDestroy in destory().
     */
    private static final String TAG = "DynamicHeaderView";

    public DynamicHeaderWarpperView(Context context) {
        super(context);
    }

    public DynamicHeaderWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DynamicHeaderWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 动态详情顶部实现
     */
    public static class Builder extends BaseBuilder implements VisibilityHelper.ItemCallBack,
            IRequestStatusListener {
        /**
         * Position handed to the media view and both playback helpers; set from BusConstants and
         * never changed in this class.
         */
        private int mListPosition = BusConstants.LIST_VIRTUAL_POSITION;
        private LinearLayout mHeaderView;
        private CircleImageView mHeaderIv;
        private TextView mNameTv;
        private TextView mDynamicTv;
        private DynamicMediaView mMediaView;
        private TextView mTimeTv;
        private Context mContext;
        /**
         * The first non-text bind does the full media setup and starts the helpers; later binds
         * only call updateData on the existing media view.
         */
        private boolean isMediaInited;
        private DynamicListBean.DataBean mDynamicDetail;
        /**
         * When true, create() follows the first bind with a network fetch (code 109), so cached
         * content shows first and is then replaced.
         */
        private boolean isCacheData;
        private DynamicDao mDynamicDao;
        private ListVideoHelper mListVideoHelper;
        private GifVideoHelper mGifVideoHelper;
        /**
         * Gif start position from setGifPlayPosition, passed to the gif helper; every active-view
         * change resets it to 0.
         */
        private int mGifPlayPos;
        private DynamicHeaderEventListener mDynamicEventListener;
        private VisibilityHelper mVisibilityHelper;

        public Builder(Context context) {
            // findView uses the context argument because mContext is still null at this point; its
            // listeners read mContext only when clicked, after the assignment below.
            findView(context);
            this.mContext = context;
            mDynamicDao = new DynamicDao();
            mDynamicDao.setListener(this);
            // Casting to Activity means the Builder must be constructed with an Activity context.
            mListVideoHelper = new ListVideoHelper((Activity) context);
            mGifVideoHelper = new GifVideoHelper(context);
            mVisibilityHelper = new VisibilityHelper(context, this);
        }

        private void findView(Context context) {
            mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_dynamic_detail, null);
            mHeaderIv = (CircleImageView) mHeaderView.findViewById(R.id.user_avatar);
            mNameTv = (TextView) mHeaderView.findViewById(R.id.user_name);
            mDynamicTv = (TextView) mHeaderView.findViewById(R.id.content_text);
            // Caps the post text at 800 lines whatever limit the layout sets.
            mDynamicTv.setMaxLines(800);
            mMediaView = (DynamicMediaView) mHeaderView.findViewById(R.id.mediaview);
            mTimeTv = (TextView) mHeaderView.findViewById(R.id.content_time);
            View.OnClickListener mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the user info row is wired to this listener, so this switch has just
                    // the one case.
                    switch (view.getId()) {
                        case R.id.user_info_layout:
                            if (mDynamicDetail != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("user_id", mDynamicDetail.getUser_id());
                                ActivityUtils.next((Activity) mContext, UserCenterActivity.class, bundle);
                            }
                            break;
                    }
                }
            };
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when there is nothing to copy, so the long press is not
                    // consumed.
                    if (mDynamicDetail == null) {
                        return false;
                    }
                    String content = mDynamicDetail.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        CopyHintPopupWindow popupWindow = new CopyHintPopupWindow(mContext);
                        // Emptiness is checked on the stored detail, but the popup is given the
                        // text currently displayed.
                        popupWindow.show(v, mDynamicTv.getText().toString());
                        return true;
                    }
                    return false;
                }
            };
            mHeaderView.findViewById(R.id.user_info_layout).setOnClickListener(mClickListener);
            mDynamicTv.setOnLongClickListener(longClickListener);
        }

        @Override
        public void create() {
            // Replaces whatever layout manager the RecyclerView had. The same instance goes to
            // VisibilityHelper so its position checks match the list's layout.
            LinearLayoutManager mLayoutManager = new WrapLinearLayoutManager(mContext);
            getAbsRecyclerViewFragment().getRecyclerView().setLayoutManager(mLayoutManager);
            mVisibilityHelper.setRecyclerView(getAbsRecyclerViewFragment().getRecyclerView(), mLayoutManager);
            mDynamicDetail = (DynamicListBean.DataBean) mDataBean;
            updateView(mDynamicDetail);
            if (isCacheData) {
                fetchDynamicDetailData();
            }
        }

        @Override
        public void destory() {
            if (mDynamicDao != null) {
                mDynamicDao.onDestroy(TAG);
            }
        }

        /**
         * A null bean leaves the header untouched.
         */
        public void updateView(DynamicListBean.DataBean detailBean) {
            if (detailBean != null) {
                ImageLoader.getInstance().displayImage(mContext, detailBean.getAvatar(), mHeaderIv, GlobalDefine.avatarImageOption);
                mNameTv.setText(detailBean.getAuthor() != null ? detailBean.getAuthor() : "");
                String content = detailBean.getContent();
                if (TextUtils.isEmpty(content)) {
                    mDynamicTv.setVisibility(View.GONE);
                } else {
                    mDynamicTv.setVisibility(View.VISIBLE);
                    mDynamicTv.setText(content);
                }
                if (detailBean.isTextBean()) {
                    mMediaView.setVisibility(View.GONE);
                } else {
                    if (!isMediaInited) {
                        isMediaInited = true;
                        mMediaView.setVisibility(View.VISIBLE);
                        mMediaView.setUsedByList(false);
                        mMediaView.bindData(detailBean, mListPosition);
                        mMediaView.setContentClickListener(new DynamicListClickListener((Activity) mContext));
                        // Both helpers are told about the media view on its first bind, so
                        // playback can start without waiting for a scroll callback.
                        mListVideoHelper.onActiveViewChanged(mMediaView, mListPosition, detailBean);
                        mGifVideoHelper.onActiveViewChanged(mMediaView, mListPosition, mGifPlayPos, detailBean);
                    } else {
                        mMediaView.updateData(detailBean, mListPosition);
                    }
                }
                mTimeTv.setText(DateUtils.busConvertTime(detailBean.getCreate_time()));
            }
        }

        public void playActiveMediaItem() {
            // Any exception while starting playback is caught and dropped, so a failure leaves
            // media idle instead of crashing the screen.
            try {
                if (mDynamicDetail != null) {
                    mListVideoHelper.onActiveViewChanged(mMediaView, mListPosition, mDynamicDetail);
                    if (mGifVideoHelper != null) {
                        mGifVideoHelper.onActiveViewChanged(mMediaView, mListPosition, mGifPlayPos, mDynamicDetail);
                    }
                }
            } catch (Exception e) {
            }
        }

        public void stopPlayMedia() {
            if (mListVideoHelper != null) {
                mListVideoHelper.onPlayStop();
            }
            if (mGifVideoHelper != null) {
                mGifVideoHelper.onPlayStop();
            }
        }

        /**
         * Requires mDynamicDetail to be non-null, which means create() must already have run with
         * a bean. The result arrives in onSuccess under code 109.
         */
        public void fetchDynamicDetailData() {
            mDynamicDao.getNewsDetail(109, TAG, mDynamicDetail.getId(), false);
        }

        /**
         * Same request as the fetch, but under code 110, whose result updates the stored detail
         * and the listener without rebinding the header.
         */
        public void refreshDynamicDetailData() {
            mDynamicDao.getNewsDetail(110, TAG, mDynamicDetail.getId(), false);
        }

        @Override
        public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {
            // Only position 0, where this header sits, starts playback; for any other active
            // position the gif position is reset and nothing plays.
            mGifPlayPos = 0;
            if (newActiveViewPosition == 0) {
                playActiveMediaItem();
            }
        }

        @Override
        public void onVisibleViewRange(int startPosition, int endPosition) {
            // For a visible range of 2..6 the header has scrolled off and media stops; for 0..4 it
            // keeps playing.
            if (startPosition > 0) {
                stopPlayMedia();
            }
        }

        @Override
        public void onSuccess(int requestCode, BaseBean baseBean) {
            switch (requestCode) {
                case 109:
                    LogTool.e("REQUEST_CODE_TEEN");
                    // For code 109, a non-null result becomes the current detail, is rebound into
                    // the header and is passed to the listener. Null results are ignored.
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
                    // For code 110 the new detail is stored and reported, but updateView is not
                    // called, so the header keeps showing the earlier content.
                    DynamicBaseBean dynamicBaseBean1 = (DynamicBaseBean) baseBean;
                    if (dynamicBaseBean1 != null && dynamicBaseBean1.getData() != null) {
                        mDynamicDetail = dynamicBaseBean1.getData();
                        if (mDynamicEventListener != null) {
                            mDynamicEventListener.refreshDynamicDetailSuccess(dynamicBaseBean1.getData());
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
            // Only the deleted-content error code is acted on: a toast, then the Activity closes.
            // Any other error is ignored.
            if (error != null && BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.dynamic_not_exist));
                ActivityUtils.goBack((Activity) mContext);
            }
        }

        public void setIsCacheData(boolean isCache) {
            this.isCacheData = isCache;
        }

        public void setGifPlayPosition(int position) {
            this.mGifPlayPos = position;
        }

        public void setDynamicEventListener(DynamicHeaderEventListener listener) {
            this.mDynamicEventListener = listener;
        }

        public interface DynamicHeaderEventListener {
            void fetchDynamicDetailSuccess(DynamicListBean.DataBean dataBean);

            void refreshDynamicDetailSuccess(DynamicListBean.DataBean dataBean);
        }

        public View getHeaderView() {
            return mHeaderView;
        }

        public DynamicListBean.DataBean getDynamicDetail() {
            return mDynamicDetail;
        }
    }
}
