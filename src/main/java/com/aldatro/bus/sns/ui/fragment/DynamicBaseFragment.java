/*
 * Base for a post detail screen: reads the post and a from_comment flag from the arguments, sets
 * hint strings, and supplies empty and retry views over the recycler fragment. The share menu
 * lazily builds a DynamicShareHelper wired to a dialog listener that sends collection clicks to
 * onShareCollection and delete clicks to onShareDelete. Deleting returns RESULT_OK with the
 * arguments and content_info cleared, then closes the activity. No adapter is built here.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.tools.DynamicShareHelper;
import com.aldatro.bus.sns.tools.ShareDialogHelper;
import com.aldatro.bus.sns.tools.ShareDialogListener;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

public class DynamicBaseFragment extends AbstractRecyclerViewFragment {

    protected IShareDialogListener mShareDialogListener;
    protected ShareDialogHelper mShareHelper;
    protected Bundle mDynamicBundle;
    protected Activity mActivity;
    protected DynamicListBean.DataBean mDynamicDetail;
    protected boolean mIsScroll;
    protected String mDynamicId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The listener is created before any share helper exists, because shareDynamicDetail hands
        // it to the helper.
        createListener();
        getIntentData();
    }

    @Override
    protected void buildRecyclerViewAdapter() {
    }

    @Override
    protected void buildHintString() {
        mHeaderHint = getString(R.string.detail_load_header_hint);
        mLoadMoreHint = getString(R.string.detail_load_more_hint);
        mNoDataHint = getString(R.string.detail_load_more_empty_hint);
        mFailedHint = getString(R.string.detail_load_failed_hint);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the background of the loading indicator.
        mLoadingView.findViewById(R.id.global_loading).setBackgroundDrawable(null);
        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_4, "来抢个沙发吧！");
        setEmptyView(emptyView);
        View retryView = EmptyViewUtils.getEmptyView(getActivity(), "网络不给力，点这里重试");
        setRetryView(retryView);
    }

    private void getIntentData() {
        mDynamicBundle = getArguments();
        if (mDynamicBundle != null) {
            mDynamicDetail = (DynamicListBean.DataBean) mDynamicBundle.getSerializable("content_info");
            // Bundle.getBoolean yields false when from_comment is absent.
            mIsScroll = mDynamicBundle.getBoolean("from_comment");
        }
    }

    public void onMenuShare() {
        if (!isAdded()) {
            return;
        }
        // Sharing does nothing until a post is present.
        if (mDynamicDetail != null) {
            shareDynamicDetail();
        }
    }

    protected void shareDynamicDetail() {
        // The helper is built once, with the post held at that moment, and reused by later shares.
        if (mShareHelper == null) {
            mShareHelper = new DynamicShareHelper(getActivity(), mDynamicDetail);
            mShareHelper.setShareDialogListener(mShareDialogListener);
        }
        mShareHelper.startBus();
    }

    /**
     * Hook for collection clicks; does nothing in this class.
     */
    protected void onShareCollection(int requestCode) {

    }

    protected void onShareDelete(int requestCode) {
        Intent deleteIntent = new Intent();
        // The result carries the original arguments with content_info set to null; callers read
        // the returned bean from that key.
        mDynamicBundle.putSerializable("content_info", null);
        deleteIntent.putExtras(mDynamicBundle);
        mActivity.setResult(Activity.RESULT_OK, deleteIntent);
        ActivityUtils.goBack(mActivity);
    }

    private void createListener() {
        mShareDialogListener = new ShareDialogListener() {

            @Override
            public void shareResult(int requestCode, boolean successful, ShareEnum.PlatformType platformType) {
            }

            @Override
            public void onShareDialogAction(int requestCode, ShareDialogAction action) {
                // The parent handler runs first; only collection and delete clicks are dispatched
                // further here.
                super.onShareDialogAction(requestCode, action);
                switch (action) {
                    case CLICK_COLLECTION: {
                        onShareCollection(requestCode);
                        break;
                    }

                    case CLICK_DELETE: {
                        onShareDelete(requestCode);
                        break;
                    }
                }
            }
        };
    }

    public DynamicListBean.DataBean getNewDynamicDetail() {
        return mDynamicDetail;
    }

    public void onBackPressed() {
        // Back presses are ignored once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        ActivityUtils.goBack(mActivity);
    }
}
