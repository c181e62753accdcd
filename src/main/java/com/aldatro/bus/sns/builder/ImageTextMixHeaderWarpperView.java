/*
 * Builds the header of a detail screen for one image-text post, showing author, title, media and
 * publish time, and fetches fuller detail when created. The constructor inflates the views and
 * wires a DAO, a GIF helper, a video helper and a visibility helper; it requires the context to be
 * an Activity. create swaps in a layout manager, attaches the visibility helper to the recycler
 * view, takes the inherited mDataBean as the post and requests its detail. Answers return through
 * onSuccess by request code: the initial fetch redraws the header and notifies the listener, while
 * a refresh only stores the new post and notifies. Media plays when the visibility helper reports
 * position 0 as active, and stops once the header scrolls out.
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
import com.aldatro.bus.sns.tools.GifVideoHelper;
import com.aldatro.bus.sns.tools.ListVideoHelper;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.listener.DynamicListClickListener;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;
import com.aldatro.bus.sns.ui.view.popupwindow.CopyHintPopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

/**
 * The constructors pass straight to ItemWarpperView; all header logic lives in the nested Builder.
 */
public class ImageTextMixHeaderWarpperView extends ItemWarpperView {

    /**
     * Passed with every detail request and to the DAO's onDestroy, so the requests and their
     * cleanup use the same tag.
     */
    private static final String TAG = "DynamicHeaderView";

    public ImageTextMixHeaderWarpperView(Context context) {
        super(context);
    }

    public ImageTextMixHeaderWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageTextMixHeaderWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Builder extends BaseBuilder implements VisibilityHelper.ItemCallBack, IRequestStatusListener {

        private LinearLayout mHeaderView;
        private Context mContext;
        private TextView mTimeView;
        private TextView mUserNameView;
        private TextView mDynamicTv;
        private DynamicMediaView mMediaView;
        private DynamicListBean.DataBean mDynamicDetail;
        private DynamicDao mDynamicDao;
        /**
         * False until the first post with images is shown. The first such update binds the media
         * view and starts the GIF helper, and later updates only call updateData. It also gates
         * playActiveMediaItem.
         */
        private boolean isMediaInited;
        private VisibilityHelper mVisibilityHelper;
        private GifVideoHelper mGifVideoHelper;
        private ListVideoHelper mListVideoHelper;
        private DynamicHeaderEventListener mDynamicEventListener;
        /**
         * The header is not a real list item, so a fixed virtual position is handed to the media
         * view and GIF helper instead of an adapter index.
         */
        private int mListPosition = BusConstants.LIST_VIRTUAL_POSITION;
        /**
         * Playback position handed to the GIF helper; set through setGifPlayPosition, and reset to
         * 0 on every active-view change before playback starts.
         */
        private int mGifPlayPos;
        public Builder( Context context ) {
            // findView uses the context parameter, so it may run before mContext is assigned.
            findView(context);
            mContext = context;
            mDynamicDao = new DynamicDao();
            // Makes this builder receive the DAO's onStart, onSuccess and onError callbacks.
            mDynamicDao.setListener(this);
            mListVideoHelper = new ListVideoHelper((Activity) context);
            mGifVideoHelper = new GifVideoHelper(context);
            mVisibilityHelper = new VisibilityHelper(context, this);
        }

        private void findView(final Context context) {
            mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_image_text_mix_detail, null);
            mTimeView = mHeaderView.findViewById(R.id.publish_time);
            mUserNameView = mHeaderView.findViewById(R.id.user_name);
            mDynamicTv = mHeaderView.findViewById(R.id.content_text);
            mDynamicTv.setMaxLines(800);
            mMediaView = mHeaderView.findViewById(R.id.mediaview);
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Consumes the long press only when a post is loaded and its content is
                    // non-empty. The popup receives the text currently shown in mDynamicTv, which
                    // updateView fills from the title.
                    if(mDynamicDetail != null) {
                        String str = mDynamicDetail.getContent();
                        if (!TextUtils.isEmpty(str)) {
                            CopyHintPopupWindow popupWindow = new CopyHintPopupWindow(context);
                            popupWindow.show(v, mDynamicTv.getText().toString());
                            return true;
                        }
                    }
                    // Returning false lets the view's default long-click handling run.
                    return false;
                }
            };
            mDynamicTv.setOnLongClickListener(onLongClickListener);

        }

        @Override
        public void create() {
            LinearLayoutManager mLayoutManager = new WrapLinearLayoutManager(mContext);
            // Replaces the fragment's layout manager; the visibility helper is given this same
            // instance, so both read the same scroll positions.
            this.getAbsRecyclerViewFragment().getRecyclerView().setLayoutManager(mLayoutManager);

            //注册可视化焦点帮助器
            mVisibilityHelper.setRecyclerView(this.getAbsRecyclerViewFragment().getRecyclerView(), mLayoutManager);

            // mDataBean is inherited from BaseBuilder and must already be a non-null
            // DynamicListBean.DataBean here, since the fetch below reads its id.
            mDynamicDetail = (DynamicListBean.DataBean)mDataBean;

            //获取文章详情数据
            fetchDynamicDetailData();

        }

        @Override
        public void destory() {
            if (mDynamicDao != null) {
                mDynamicDao.onDestroy(TAG);
            }
        }


        public void updateView(DynamicListBean.DataBean dataBean) {
            if (dataBean != null ) {
                // For example, author "A" with source "B" gives "A@B"; a null author with an empty
                // source gives an empty name.
                StringBuilder userNameSb = new StringBuilder();
                if (dataBean.getAuthor() != null) {
                    userNameSb.append(dataBean.getAuthor());
                }
                //source不为空显示@ 部分
                if (!TextUtils.isEmpty(dataBean.getSource())) {
                    userNameSb.append("@");
                    userNameSb.append(dataBean.getSource());
                }
                mUserNameView.setText(userNameSb.toString());

                // The title, not the content field, fills the text view, and an empty title hides
                // it completely.
                String content = dataBean.getTitle();
                if (TextUtils.isEmpty(content)) {
                    mDynamicTv.setVisibility(View.GONE);
                } else {
                    mDynamicTv.setVisibility(View.VISIBLE);
                    mDynamicTv.setText(content);
                }

                // Media shows only when at least one image URL exists; a null or empty list hides
                // the media view, but isMediaInited keeps its value.
                if (dataBean.getImg_urls() != null && dataBean.getImg_urls().size() != 0) {
                    if (!isMediaInited) {
                        isMediaInited = true;
                        mMediaView.setVisibility(View.VISIBLE);
                        mMediaView.setUsedByList(false);
                        mMediaView.bindData(dataBean, mListPosition);
                        mMediaView.setContentClickListener(new DynamicListClickListener((Activity) mContext));
                        mGifVideoHelper.onActiveViewChanged(mMediaView, mListPosition, mGifPlayPos ,dataBean);
                    } else {
                        mMediaView.updateData(dataBean, mListPosition);
                    }
                } else {
                    mMediaView.setVisibility(View.GONE);
                }

                // Publish time is formatted through DateUtils.busConvertTime.
                mTimeView.setText(DateUtils.busConvertTime(dataBean.getPublish_time()));
            }
        }

        public void playActiveMediaItem() {
           try{
               // Does nothing until media has been bound once, so a visibility event arriving
               // before the detail loads starts no playback.
               if (isMediaInited && mGifVideoHelper != null) {
                   mGifVideoHelper.onActiveViewChanged(mMediaView, mListPosition, mGifPlayPos ,mDynamicDetail);
               }
           }catch(Exception e){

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

        public void fetchDynamicDetailData() {
            // Request code 109 routes the answer to the initial-fetch branch of onSuccess, which
            // redraws the header.
            mDynamicDao.getNewsDetail(109, TAG, mDynamicDetail.getId(), false);
        }

        public void refreshDynamicDetailData() {
            // Request code 110 routes the answer to the refresh branch, which stores the new post
            // but does not redraw the header.
            mDynamicDao.getNewsDetail(110, TAG, mDynamicDetail.getId(), false);
        }

        @Override
        public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {
            // Position 0 is the header, so media restarts from the beginning only when the header
            // becomes the active view.
            mGifPlayPos = 0;
            if(newActiveViewPosition == 0){
                playActiveMediaItem();
            }
        }

        @Override
        public void onVisibleViewRange(int firstVisiblePos, int lastVisiblePos) {
            // A first visible position above 0 means the header has scrolled out of view, so both
            // video and GIF playback stop.
            if(firstVisiblePos > 0){
                stopPlayMedia();
            }
        }

        @Override
        public void onSuccess(int requestCode, BaseBean bean) {
            switch (requestCode) {
                case 109:
                    LogTool.e("REQUEST_CODE_TEEN");
                    DynamicBaseBean dataBean = (DynamicBaseBean) bean;
                    if (dataBean != null && dataBean.getData() != null) {
                        mDynamicDetail = dataBean.getData();
                        // Only this initial-fetch path redraws the views; the refresh branch below
                        // leaves the header showing older data unless the listener acts.
                        updateView(dataBean.getData());
                        if(mDynamicEventListener != null){
                            mDynamicEventListener.fetchDynamicDetailSuccess(dataBean.getData());
                        }
                    }
                    break;
                case 110:
                    DynamicBaseBean freshDynamicBean = (DynamicBaseBean) bean;
                    if (freshDynamicBean != null && freshDynamicBean.getData() != null) {
                        mDynamicDetail = freshDynamicBean.getData();
                        if(mDynamicEventListener != null){
                            mDynamicEventListener.refreshDynamicDetailSuccess(freshDynamicBean.getData());
                        }
                    }
                    break;


            }
        }

        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onError(VolleyError error, int requestCode) {
            // Ends the fragment's refresh state on every error, before any check of the error
            // code.
            this.getAbsRecyclerViewFragment().onRefreshSuccess(true, true);
            // A deleted-content error code shows a toast and leaves the activity; any other error
            // stops after ending the refresh.
            if(error != null && BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())){
                ToastUtil.showToast(mContext,mContext.getString(R.string.dynamic_not_exist));
                ActivityUtils.goBack((Activity) mContext);
                return;
            }
        }

        public void setGifPlayPosition(int mGifPlayPos) {
            this.mGifPlayPos = mGifPlayPos;
        }

        public void setDynamicEventListener(DynamicHeaderEventListener mDynamicEventListener) {
            this.mDynamicEventListener = mDynamicEventListener;
        }

        /**
         * Lets the owning screen react when the initial fetch or a refresh returns a post.
         */
        public interface DynamicHeaderEventListener{
            void fetchDynamicDetailSuccess(DynamicListBean.DataBean dataBean);
            void refreshDynamicDetailSuccess(DynamicListBean.DataBean dataBean);
        }

        public View getHeaderView(){
            return  mHeaderView;
        }

        public DynamicListBean.DataBean getDynamicDetail(){
            return  mDynamicDetail;
        }




    }
}
