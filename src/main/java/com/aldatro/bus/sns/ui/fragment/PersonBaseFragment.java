/*
 * Base for the scrolling feed lists: it shows dynamic items in a one-column grid and plays the
 * video or GIF of the item that is currently active. DynamicDao reports back through onStart,
 * onSuccess and onError; for list requests 100 and 111 those callbacks show the loading view,
 * replace or append adapter data, and clear isFetchingData. VisibilityHelper reports the active
 * view and the visible range. Positions arrive with header rows included, so they are converted to
 * data indexes by subtracting getHeadViewCount before they drive ListVideoHelper, GifVideoHelper
 * and MediaPreloadManager. Pausing and resuming stop and restart playback, except in
 * UserFocusFragment.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.player.BusVideoManager;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.tools.GifVideoHelper;
import com.aldatro.bus.sns.tools.ListVideoHelper;
import com.aldatro.bus.sns.tools.MediaPreloadManager;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.activity.DynamicItemDecoration;
import com.aldatro.bus.sns.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

public class PersonBaseFragment extends AbstractRecyclerViewFragment implements IRequestStatusListener, VisibilityHelper.ItemCallBack {
    private static final String TAG = PersonBaseFragment.class.getSimpleName();

    // 是否显示加载视图
    protected boolean showLoadingEnable = true;

    /**
     * Cleared when a list request (100 or 111) succeeds or fails.
     */
    protected boolean isFetchingData;

    /**
     * Its listener is this fragment, so every response reaches onStart, onSuccess or onError here.
     */
    protected DynamicDao mDynamicDao;

    protected GridLayoutManager mLayoutManager;

    /**
     * Holds the bean from the last successful first page; onActivityResult edits its list and
     * preloading reads it. While it is null, onStart shows the loading view.
     */
    protected DynamicListBean mDynamicListBean;
    protected DynamicListAdapter mAdapter;

    protected VisibilityHelper mVisibilityHelper;
    protected ListVideoHelper mListVideoHelper;
    private GifVideoHelper mGifVideoHelper;

    protected DynamicItemDecoration mItemDecoration;

    /**
     * Reset to 0 when the active item changes or the fragment is hidden; request 9001 sets it so
     * the GIF resumes from the returned position.
     */
    private int mGifPlayPos; // gif正在播放的位置
    /**
     * A data index with header rows already removed; it stays -1 until VisibilityHelper first
     * reports an active view.
     */
    private int mNewActivePos = -1;
    private View mActiveView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGifVideoHelper = new GifVideoHelper(getActivity());
        mDynamicDao = new DynamicDao();
        // buildRecyclerViewAdapter relies on mVisibilityHelper, so it must be created here before
        // that method runs.
        mDynamicDao.setListener(this);
        mVisibilityHelper = new VisibilityHelper(getActivity(), this);
        mListVideoHelper = new ListVideoHelper(getActivity());
        //支持预加载，不支持就设置为false
        isSupportLoadAhead = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // UserFocusFragment instances skip the automatic play and stop on resume and pause.
        boolean isSelfFragment = (this instanceof UserFocusFragment);
        if(!isSelfFragment) {
            setFragmentVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isSelfFragment = (this instanceof UserFocusFragment);
        if(!isSelfFragment) {
            setFragmentVisible(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_TOPIC_DETAIL:
                    // 列表项数据发生变化或已被删除
                    if (data != null) {
                        int position = data.getIntExtra("list_position", -1);
                        DynamicListBean.DataBean dataBean = (DynamicListBean.DataBean) data.getSerializableExtra("content_info");

                        // The position is checked against the adapter count before it indexes
                        // mDynamicListBean's list. A missing dataBean means the item was deleted,
                        // so the row is removed; otherwise the row is replaced in place.
                        if (position < 0 || position >= mAdapter.getItemCount()) {
                            return;
                        }

                        if (dataBean == null) {
                            mDynamicListBean.getData().remove(position);
                            mAdapter.notifyItemRemoved(position);
                            return;
                        }

                        mDynamicListBean.getData().set(position, dataBean);
                        mAdapter.notifyItemChanged(position, dataBean);

                    }
                    break;
                case 9001:
                    // Stores where the GIF viewer stopped, so the next playActiveMediaItem
                    // continues from there.
                    mGifPlayPos = data.getIntExtra("extra_current_item_position", 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        // One span per row, with 6dp of decoration per item; the decoration is given the adapter
        // so it can look up items.
        mLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mItemDecoration = new DynamicItemDecoration(0, UiUtils.dip2px(getActivity(), 6), 0, 0);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new DynamicListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mItemDecoration.setDynamicListAdapter(mAdapter);
        mVisibilityHelper.setRecyclerView(mRecyclerView, mLayoutManager);
    }

    @Override
    protected void buildHintString() {
        mHeaderHint = getString(R.string.list_load_header_hint);
        mLoadMoreHint = getString(R.string.list_load_more_hint);
        mNoDataHint = getString(R.string.list_load_more_empty_hint);
        mFailedHint = getString(R.string.list_load_failed_hint);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // Responses that arrive after the fragment is detached are dropped before they touch
        // views.
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100:
            case 111:
                isFetchingData = false;
                DynamicListBean bean = (DynamicListBean) baseBean;
                // An empty result only reports success with no data. A non-empty first page
                // replaces the bean and adapter data, stops playback and re-initialises visibility
                // tracking; any later page is appended to the adapter.
                boolean isFirstPage = isFirstPageData();
                if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
                    onRefreshSuccess(isFirstPage, false);
                } else {
                    onRefreshSuccess(isFirstPage, true);
                    if (isFirstPage) {
                        mDynamicListBean = bean;
                        mAdapter.setDataList(bean.getData());
                        stopPlayMediaItem();
                        mVisibilityHelper.dataInitialize();
                    } else {
                        mAdapter.addDataList(bean.getData());
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onStart(int requestCode) {
        if (!isAdded()) {
            return;
        }
        // Setting showLoadingEnable to false suppresses the loading view for a single request
        // only, because it is switched back to true here; the view also appears only while no data
        // has loaded.
        if (showLoadingEnable) {
            if (mDynamicListBean == null) {
                showLoadingView();
            }
        } else {
            showLoadingEnable = true;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Both list requests (100 and 111) clear isFetchingData and report the failure.
        switch (requestCode) {
            case 100:
            case 111:
                isFetchingData = false;
                onRefreshFailed(isFirstPageData(), true);
                break;
            default:
        }
    }

    /**
     * Returning false makes every successful load append; subclasses must override this for a load
     * to replace the list.
     */
    protected boolean isFirstPageData() {
        return false;
    }

    public void setFragmentVisible(boolean isVisible) {
        if (isVisible) {
            playActiveMediaItem();
        } else {
            stopPlayMediaItem();
            // Resetting the GIF position means a later show starts the GIF from the beginning.
            mGifPlayPos = 0;
        }
    }


    protected void playActiveMediaItem() {
        try {
            DynamicListBean.DataBean dataBean = mAdapter.getItem(mNewActivePos);
            // Media plays only when the item's status is null or "1". Exceptions, such as a null
            // mActiveView before any item has become active, are swallowed.
            if (dataBean != null && (dataBean.getStatus() == null || "1".equals(dataBean.getStatus()))) {
                mListVideoHelper.onActiveViewChanged(mActiveView, mNewActivePos, dataBean);
                if (mGifVideoHelper != null) {
                    DynamicMediaView mediaView = (DynamicMediaView) mActiveView.findViewById(R.id.mediaview);
                    mGifVideoHelper.onActiveViewChanged(mediaView, mNewActivePos, mGifPlayPos, dataBean);
                }
            }
        } catch (Exception e) {
        }

    }

    protected void stopPlayMediaItem() {
        if (mListVideoHelper != null) {
            mListVideoHelper.onPlayStop();
        }
        if (mGifVideoHelper != null) {
            mGifVideoHelper.onPlayStop();
        }
    }

    @Override
    public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {
        // Example: with one header row, reported position 5 becomes data index 4. The first and
        // last visible positions are shifted the same way before preloading.
        int headViewCount = getHeadViewCount();
        mNewActivePos = newActiveViewPosition - headViewCount;
        mGifPlayPos = 0;
        mActiveView = newActiveView;
        playActiveMediaItem();
        if (mDynamicListBean != null) {
            MediaPreloadManager.getInstance().preload(getActivity(), mDynamicListBean.getData(),
                    newActiveViewPosition - headViewCount, mLayoutManager.findFirstVisibleItemPosition() - headViewCount,
                    mLayoutManager.findLastVisibleItemPosition() - headViewCount);
        }
    }

    @Override
    public void onVisibleViewRange(int startPosition, int endPosition) {
        int headViewCount = getHeadViewCount();
        int startPos = startPosition - headViewCount;
        int endPos = endPosition - headViewCount;
        // When the playing video leaves the visible range, all videos are released and the row at
        // the player's position is refreshed. The GIF is stopped under the same kind of check.
        if(mListVideoHelper != null && mListVideoHelper.isPlayItemDeactive(startPos, endPos)) {
            BusVideoPlayer.releaseAllVideos();//停止视频播放
            int playPos = BusVideoManager.instance().getPlayPosition();
            mAdapter.notifyItemChanged(playPos);
        }

        Log.e("GifVideo", "onVisibleViewRange() startPosition:" + startPosition + " endPosition:" + endPosition);
        if(mGifVideoHelper != null && mGifVideoHelper.isNeedStopPlayingItem(startPos, endPos)) {
            mGifVideoHelper.onPlayStop();
        }

    }

}
