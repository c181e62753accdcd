/*
 * Builds a news detail screen on top of DynamicBaseFragment from three builders: a web view header
 * for the article, a bottom comment input bar, and a comment list. initComponent runs right after
 * super.onCreateView returns, and the header view is added to the list in onViewCreated. The input
 * builder and the comment builder are linked only through listeners set here: a sent comment is
 * pushed into the comment list, and the comment list can ask the input bar to open its editor.
 * Pause, resume and destroy are forwarded to each builder, and the refresh listener maps refresh,
 * load-more and retry onto the comment builder's fetch methods.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.bean.FirstCommentBean;
import com.aldatro.bus.sns.bean.SendCommentBean;
import com.aldatro.bus.sns.builder.BottomInputWarpperView;
import com.aldatro.bus.sns.builder.DynamicCommentWarpperWarpperView;
import com.aldatro.bus.sns.builder.WebViewWarpperView;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class NewsDetailFragment extends DynamicBaseFragment {

    /**
     * All three builders are null until initComponent runs, which is why the lifecycle and refresh
     * methods check them before use.
     */
    private WebViewWarpperView.Builder mHeaderViewBuilder;
    private BottomInputWarpperView.Builder mBottomInputBuilder;
    private DynamicCommentWarpperWarpperView.Builder mDynamicCommentBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // This must run after the base view is inflated and before onViewCreated, which reads
        // mHeaderViewBuilder.
        initComponent();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addHeaderView(mHeaderViewBuilder.getHeaderView(), true);
    }

    private void initComponent() {

        // header: the article page, added above the comments in onViewCreated
        mHeaderViewBuilder = new WebViewWarpperView.Builder(getActivity());
        mHeaderViewBuilder.setDataBean(mDynamicDetail);
        mHeaderViewBuilder.create();

        mBottomInputBuilder = new BottomInputWarpperView.Builder(getActivity());
        mBottomInputBuilder.setDataBean(mDynamicDetail);
        mBottomInputBuilder.setAbstractRecyclerViewFragment(this);
        mBottomInputBuilder.setContainerLayout(mBottomLayout);
        // The comment builder is created after this builder, so mDynamicCommentBuilder can still
        // be null when this listener fires; the check skips the forward in that case.
        mBottomInputBuilder.setBottomInputEventListener(new BottomInputWarpperView.Builder.BottomInputEventListener() {
            @Override
            public void addCommentToList(FirstCommentBean sendBean, SendCommentBean resultBean) {
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.addCommentToList(sendBean, resultBean);
                }
            }
        });
        mBottomInputBuilder.create();

        mDynamicCommentBuilder = new DynamicCommentWarpperWarpperView.Builder(getActivity());
        mDynamicCommentBuilder.setDynamicBean(mDynamicDetail);
        mDynamicCommentBuilder.setIsScroll(mIsScroll);
        mDynamicCommentBuilder.setAbstractRecyclerViewFragment(this);
        // Reverse link: when the comment list asks for the editor, it goes to the input builder
        // built above.
        mDynamicCommentBuilder.setDynamicCommentEventListener(new DynamicCommentWarpperWarpperView.Builder.DynamicCommentEventListener() {
            @Override
            public void showSendCommentEdit() {
                if (mBottomInputBuilder != null) {
                    mBottomInputBuilder.showSendCommentEdit();
                }
            }
        });
        mDynamicCommentBuilder.create();

        // Set after create() so it is applied to the built comment view.
        mDynamicCommentBuilder.setInitLoadMode(PtrFrameLayout.Mode.LOAD_MORE);
    }

    @Override
    public void onPause() {
        // The base class runs first, then each builder is paused in the same order as in onResume
        // and onDestroy; the null checks cover a fragment whose view was never created.
        super.onPause();
        if (mHeaderViewBuilder != null) {
            mHeaderViewBuilder.pause();
        }
        if (mBottomInputBuilder != null) {
            mBottomInputBuilder.pause();
        }
        if (mDynamicCommentBuilder != null) {
            mDynamicCommentBuilder.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderViewBuilder != null) {
            mHeaderViewBuilder.resume();
        }
        if (mBottomInputBuilder != null) {
            mBottomInputBuilder.resume();
        }
        if (mDynamicCommentBuilder != null) {
            mDynamicCommentBuilder.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHeaderViewBuilder != null) {
            mHeaderViewBuilder.destory();
        }
        if (mBottomInputBuilder != null) {
            mBottomInputBuilder.destory();
        }
        if (mDynamicCommentBuilder != null) {
            mDynamicCommentBuilder.destory();
        }
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        if (mDynamicCommentBuilder != null) {
            mDynamicCommentBuilder.buildAdapter();
        }
    }

    @Override
    protected void buildRefreshListener() {
        // Every branch goes to the comment builder: refresh to refreshCommentDatas, load-more to
        // getMoreComment, and retry to fetchCommentDatas.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.refreshCommentDatas();
                }
            }

            @Override
            public void onLoadMoreBegin() {
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.getMoreComment();
                }
            }

            @Override
            public void onRefreshRetry() {
                if (mDynamicCommentBuilder != null) {
                    mDynamicCommentBuilder.fetchCommentDatas();
                }
            }
        };
    }

    @Override
    protected void onShareCollection(int requestCode) {
        super.onShareCollection(requestCode);
        if (mDynamicDetail == null) {
            return;
        }
    }

    @Override
    public void onMenuShare() {
        super.onMenuShare();

        // Calls saveCommentAndHidenEdit on the input builder after the base share handling has
        // run.
        mBottomInputBuilder.saveCommentAndHidenEdit();
    }

    @Override
    public void onBackPressed() {
        // Only acts while the fragment is attached, because it uses the input builder and
        // mActivity to leave the screen.
        if (isAdded()) {
            mBottomInputBuilder.saveCommentAndHidenEdit();
            ActivityUtils.goBack(mActivity);
        }
    }
}
