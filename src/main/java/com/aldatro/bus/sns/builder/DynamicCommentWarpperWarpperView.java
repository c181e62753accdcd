/*
 * Shows and updates the comment list under one post inside a pull-to-refresh recycler fragment,
 * with all logic in the nested Builder. Calling fetchCommentDatas or refreshCommentDatas sends two
 * CommentDao requests, one for hot and one for normal comments. Their replies come back through
 * onSuccess and onError, which count arrivals in mDataFlag and hand the list to the adapter only
 * after both have been counted. Hot comments sit at the head of mCommentList up to mHotAddPos, and
 * normal comments follow. Paging cursors mLastId and mHotLastId drive later loads. setDynamicBean
 * and buildAdapter must run before any request, because the request and reply code uses
 * mDynamicBean and mAdapter without null checks.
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
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.decouple.user.UserLoginManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.FirstCommentBean;
import com.aldatro.bus.sns.bean.FirstCommentListBean;
import com.aldatro.bus.sns.bean.SecondaryCommentBean;
import com.aldatro.bus.sns.bean.SendCommentBean;
import com.aldatro.bus.sns.dao.CommentDao;
import com.aldatro.bus.sns.ui.activity.CommentDetailActivity;
import com.aldatro.bus.sns.ui.adapter.DynamicDetailAdapter;
import com.aldatro.bus.sns.ui.fragment.CommentDetailFragment;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;
import com.aldatro.bus.sns.ui.view.popupwindow.CopyHintPopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View whose constructors only pass their arguments to the super constructors; the working
 * code is in the nested Builder.
 */
public class DynamicCommentWarpperWarpperView extends View {
    public DynamicCommentWarpperWarpperView(Context context) {
        super(context);
    }

    public DynamicCommentWarpperWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DynamicCommentWarpperWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Implements IRequestStatusListener so the CommentDao it owns reports request start, success
     * and error back here, keyed by the integer api id passed with each request.
     */
    public static class Builder extends BaseBuilder implements IRequestStatusListener {
        /**
         * Used as the request tag for every CommentDao call and passed to onDestroy in destory, so
         * the dao and this builder use the same key.
         */
        private static final String TAG = "DynamicCommentWarpperView";
        private ICommentItemListener mItemListener;
        private DynamicDetailAdapter mAdapter;
        private DynamicListBean.DataBean mDynamicBean;
        private DynamicCommentEventListener mDynamicCommentEventListener;
        private CommentDao mCommentDao;
        //评论列表
        private List<FirstCommentBean> mRefreshList;
        /**
         * The list the adapter shows. Indices below mHotAddPos hold hot comments, and normal
         * comments follow. It stays null until fetchCommentDatas or addCommentToList creates it,
         * and a refresh swaps in a new copy of mRefreshList, so the click handlers check it for
         * null and bounds first.
         */
        private List<FirstCommentBean> mCommentList;
        private Context mContext;
        /**
         * Compared with getType() in changLatestShow to find the first top-level comment.
         */
        private final int COMMENT_LEVEL_ONE = 0;
        private final int COMMENT_LEVEL_TWO = 1;

        /**
         * Blocks fetch, refresh and paging while a request is out. It is set when a request pair
         * is sent and cleared once both replies are counted, or when a 103 or 104 reply or error
         * comes back.
         */
        private boolean mIsLoading;
        /**
         * Counts replies of the current request pair, successes and errors alike. When it reaches
         * 2 the list is published and the counter goes back to 0; for example, 101 succeeds (1),
         * then 102 fails (2), and the list is shown.
         */
        private int mDataFlag;           //标志2条协议
        /**
         * Id of the comment being liked. onUpDoneClick stores it so that upGoodComment can still
         * send it after a detour through login.
         */
        private String mCommentId;
        /**
         * Position of the comment being liked, kept so that handLoginResult can update that row
         * after login succeeds.
         */
        private int mCommentActionPos;
        /**
         * Two hot comments inserted at 0 give 2, so the first normal comment sits at index 2, and
         * index mHotAddPos - 1 is the last hot comment, which carries the show-more-hot flag.
         */
        private int mHotAddPos;    //记录热评加入到列表中的下标开始位置
        /**
         * Hot-comment insertion index in mRefreshList while a refresh is running;
         * refreshCommentDatas resets it to 0.
         */
        private int mFreshHotAddPos;
        /**
         * Cursor sent with request 104; an empty value or "0" means there is no next page.
         */
        private String mLastId;      //评论列表最后一条评论
        /**
         * Cursor for the next hot page; an empty value or "0" stops getMoreHotComment.
         */
        private String mHotLastId; //热评列表最后一个评论

        /**
         * When true, the recycler scrolls to position 1 after the first request pair has been
         * published.
         */
        private boolean mIsScroll;

        protected PtrFrameLayout.Mode mAfterLoadMode = PtrFrameLayout.Mode.REFRESH;

        /**
         * Returned by getMode and applied whenever paging should be allowed again.
         */
        protected PtrFrameLayout.Mode mInitLoadMode = PtrFrameLayout.Mode.BOTH;

        /**
         * Hot comments beyond the first two of a 101 reply, held back until onMoreHotCommentClick
         * inserts them without a network call; each 101 and 106 reply clears it.
         */
        List<FirstCommentBean> secondHotCommentList = new ArrayList<>();

        /**
         * The item listener is built before the dao. The context is later cast to Activity for
         * navigation and login, so those paths need an Activity here.
         */
        public Builder(Context context) {
            mContext = context;
            createListener();
            mCommentDao = new CommentDao();
            mCommentDao.setListener(this);
        }

        public void setAfterLoadMode(PtrFrameLayout.Mode afterLoadMode) {
            this.mAfterLoadMode = afterLoadMode;
        }

        public void setInitLoadMode(PtrFrameLayout.Mode initLoadMode) {
            this.mInitLoadMode = initLoadMode;
        }

        public void setDynamicCommentEventListener(DynamicCommentEventListener eventListener) {
            mDynamicCommentEventListener = eventListener;
        }

        @Override
        public void create() {

        }

        @Override
        public void destory() {
            if (mCommentDao != null) {
                mCommentDao.onDestroy(TAG);
            }
            mAbstractRecyclerViewFragment = null;
            mContext = null;
        }

        /**
         * Needs the fragment from BaseBuilder to be set already. It must run before any reply
         * arrives, because the reply handlers call mAdapter directly.
         */
        public void buildAdapter() {
            LinearLayoutManager mLayoutManager = new WrapLinearLayoutManager(mContext);

            getAbsRecyclerViewFragment().getRecyclerView().setLayoutManager(mLayoutManager);
            mAdapter = new DynamicDetailAdapter();
            mAdapter.setAdapterListener(mItemListener); //添加点击事件
            getAbsRecyclerViewFragment().getRecyclerView().setAdapter(mAdapter);
        }

        /**
         * Builds the one ICommentItemListener shared with the adapter. Every position it receives
         * is an index into mCommentList, and each handler checks it against the current list
         * before use.
         */
        private void createListener() {
            mItemListener = new ICommentItemListener() {
                @Override
                public void onAvaterClick(int reqPosition) {
                    if (mCommentList != null && mCommentList.size() != 0 && reqPosition >= 0 && reqPosition < mCommentList.size()) {
                        FirstCommentBean commentBean = mCommentList.get(reqPosition);
                        if (commentBean != null) {
                            String userId = commentBean.getUser_id();
                            if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", userId);
                        }
                    }
                }

                @Override
                public void onNameClick(int reqPosition) {

                }

                // Validates the row, the comment id, the network and the login state, then sends
                // the like and updates the row at once. If the user is not logged in, the like is
                // finished later in handLoginResult under code 1002.
                @Override
                public void onUpDoneClick(final int reqPosition) {
                    // Stored before any check so the post-login path reads the position the user
                    // actually tapped.
                    mCommentActionPos = reqPosition;
                    if (mCommentList == null || mCommentList.size() == 0 || reqPosition < 0 || reqPosition >= mCommentList.size()) {
                        ToastUtil.showToast(mContext, "该评论已不存在");
                        return;
                    }
                    FirstCommentBean firstComment = mCommentList.get(reqPosition);
                    if (firstComment == null) {
                        ToastUtil.showToast(mContext, "该评论已不存在");
                        return;
                    }
                    mCommentId = firstComment.getId();
                    // An empty id or "0" is treated as a comment that no longer exists.
                    if (TextUtils.isEmpty(mCommentId) || "0".equals(mCommentId)) {
                        ToastUtil.showToast(mContext, "该评论已不存在");
                        return;
                    }

                    if (!NetworkUtils.isConnect(mContext)) {
                        ToastUtil.showToast(mContext, "网络连接已断开，请稍候重试");
                        return;
                    }
                    // Code 1002 routes a successful login back to the like branch of
                    // handLoginResult.
                    if (!checkIsLogin(1002)) {
                        return;
                    }

                    // The request goes out first, and the local count and action change right away
                    // without waiting for the reply.
                    upGoodComment();
                    firstComment.setUser_action(BusConstants.ACTION_OPERATE_UP);
                    firstComment.setLike_count(firstComment.getLike_count() + 1);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                /**
                 * 检测是否登录了
                 *
                 * @param loginCode
                 */
                private boolean checkIsLogin(final int loginCode) {
                    // Returns true when logged in. Otherwise it opens login with the given code,
                    // and on success calls handLoginResult with the request code. A failed login
                    // does nothing. It returns false so the caller stops.
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        return true;
                    } else {
                        UserLoginManager.INSTANCE.startToLogin((Activity) mContext, loginCode, new UserLoginManager.LoginListener() {
                            @Override
                            public void onLoginSuccess(int requestCode) {
                                handLoginResult(requestCode);
                            }

                            @Override
                            public void onLoginFail(int requestCode) {

                            }
                        });
                        return false;
                    }
                }

                @Override
                public void onShareClick(int reqPosition) {

                }

                @Override
                public void onMoreHotCommentClick() {
                    if (secondHotCommentList.size() > 0) {//判断缓存中是否有数据
                        mCommentList.addAll(mHotAddPos,secondHotCommentList);
                        // Because the insert happens at mHotAddPos, index mHotAddPos - 1 is still
                        // the hot comment that carried the flag before.
                        mCommentList.get(mHotAddPos - 1).setShow_more_hot(false);
                        mHotAddPos += secondHotCommentList.size();
                        secondHotCommentList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFirstCommentClick(int reqPosition) {
                    if (mCommentList == null || mCommentList.size() == 0 || reqPosition < 0 || reqPosition >= mCommentList.size()) {
                        return;
                    }
                    FirstCommentBean firstComment = mCommentList.get(reqPosition);
                    if (firstComment == null) {
                        return;
                    }
                    Bundle firstBundle = new Bundle();
                    String parentId = firstComment.getId();
                    if (TextUtils.isEmpty(parentId) || "0".equals(parentId)) {
                        return;
                    }
                    firstBundle.putString(CommentDetailFragment.getParamsCommentId(), parentId);
                    firstBundle.putBoolean(CommentDetailFragment.getParamsShowKeyboard(), true);
                    ActivityUtils.next((Activity) mContext, CommentDetailActivity.class, firstBundle);
                }

                @Override
                public void onSecondCommentClick(int reqPosition, int secondPosition) {
                    if (mCommentList == null || mCommentList.size() == 0 || reqPosition < 0 || reqPosition >= mCommentList.size()) {
                        return;
                    }
                    FirstCommentBean firstComment = mCommentList.get(reqPosition);
                    if (firstComment == null) {
                        return;
                    }
                    String parentId = firstComment.getId();
                    if (TextUtils.isEmpty(parentId) || "0".equals(parentId)) {
                        return;
                    }
                    Bundle secondBundle = new Bundle();
                    List<SecondaryCommentBean> secondList = firstComment.getChild_post_list();
                    if (secondList != null && secondList.size() != 0) {
                        if (secondPosition >= 0 && secondPosition < secondList.size()) {
                            SecondaryCommentBean secondBean = secondList.get(secondPosition);
                            if (secondBean != null) {
                                secondBundle.putString(CommentDetailFragment.getParamsT0UserId(), secondBean.getUser_id());
                                secondBundle.putString(CommentDetailFragment.getParamsT0UserName(), secondBean.getNickname());
                                secondBundle.putString(CommentDetailFragment.getParamsSecondCommentId(), secondBean.getId());
                            }
                        }
                    }
                    secondBundle.putString(CommentDetailFragment.getParamsCommentId(), parentId);
                    secondBundle.putBoolean(CommentDetailFragment.getParamsShowKeyboard(), true);
                    ActivityUtils.next((Activity) mContext, CommentDetailActivity.class, secondBundle);
                }

                @Override
                public void onSecondNameClick(int reqPosition, int secondPosition, boolean isFrom) {
                    if (mCommentList == null || mCommentList.size() == 0 || reqPosition < 0 || reqPosition >= mCommentList.size()) {
                        return;
                    }
                    FirstCommentBean firstComment = mCommentList.get(reqPosition);
                    if (firstComment == null) {
                        return;
                    }
                    List<SecondaryCommentBean> secondList = firstComment.getChild_post_list();
                    if (secondList == null || secondList.size() == 0) {
                        return;
                    }
                    if (secondPosition < 0 || secondPosition >= secondList.size()) {
                        return;
                    }
                    SecondaryCommentBean secondBean = secondList.get(secondPosition);
                    if (secondBean == null) {
                        return;
                    }
                    String userId;
                    if (isFrom) {
                        userId = secondBean.getUser_id();
                    } else {
                        userId = secondBean.getTo_user_id();
                    }
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", userId);
                }

                @Override
                public void onCommentItemClick(int reqPosition) {

                }

                @Override
                public void onSecondMoreClick(int reqPosition, boolean firstClick) {
                    if (firstClick) {
                        return;
                    }
                    if (mCommentList == null || mCommentList.size() == 0 || reqPosition < 0 || reqPosition >= mCommentList.size()) {
                        return;
                    }
                    FirstCommentBean firstComment = mCommentList.get(reqPosition);
                    if (firstComment == null) {
                        return;
                    }
                    String firstCommentId = firstComment.getId();
                    Bundle commentBundle = new Bundle();
                    commentBundle.putString(CommentDetailFragment.getParamsCommentId(), firstCommentId);
                    ActivityUtils.next((Activity) mContext, CommentDetailActivity.class, commentBundle);
                }

                @Override
                public void onFirstLongClick(View v, int reqPosition) {
                    if (mCommentList == null || mCommentList.size() == 0 || reqPosition < 0 || reqPosition >= mCommentList.size()) {
                        return;
                    }
                    FirstCommentBean firstComment = mCommentList.get(reqPosition);
                    if (firstComment == null) {
                        return;
                    }
                    CopyHintPopupWindow copyHintPopupWindow = new CopyHintPopupWindow(mContext);
                    copyHintPopupWindow.show(v, firstComment.getContent());
                }

                @Override
                public void onSecondLongClick(View v, int reqPosition, int secondPosition) {
                    if (mCommentList == null || mCommentList.size() == 0 || reqPosition < 0 || reqPosition >= mCommentList.size()) {
                        return;
                    }
                    FirstCommentBean firstComment = mCommentList.get(reqPosition);
                    if (firstComment == null) {
                        return;
                    }
                    List<SecondaryCommentBean> secondList = firstComment.getChild_post_list();
                    if (secondList == null || secondList.size() == 0) {
                        return;
                    }
                    if (secondPosition < 0 || secondPosition >= secondList.size()) {
                        return;
                    }
                    SecondaryCommentBean secondBean = secondList.get(secondPosition);
                    if (secondBean == null) {
                        return;
                    }

                    CopyHintPopupWindow copyHintPopupWindow = new CopyHintPopupWindow(mContext);
                    copyHintPopupWindow.show(v, secondBean.getContent());

                }

            };
        }

        /**
         * Called only after a successful login. Code 1001 asks the event listener to show the
         * comment editor. Code 1002 finishes the pending like at mCommentActionPos; this branch
         * updates the row first and then sends the request.
         */
        private void handLoginResult(int requestCode) {
            switch (requestCode) {
                case 1001:
                    if (mDynamicCommentEventListener != null) {
                        mDynamicCommentEventListener.showSendCommentEdit();
                    }
                    break;
                case 1002:
                    FirstCommentBean firstComment = mCommentList.get(mCommentActionPos);
                    firstComment.setUser_action(BusConstants.ACTION_OPERATE_UP);
                    firstComment.setLike_count(firstComment.getLike_count() + 1);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    upGoodComment();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(int apiId, BaseBean message) {
            switch (apiId) {
                case 101:  //第一页热评
                case 102: //第一页评论
                    loadCommentListData(message, apiId);
                    break;
                case 103: //更多热评
                    mIsLoading = false;
                    // Example: with mHotAddPos at 2, three more hot comments land at indices 2 to
                    // 4, mHotAddPos becomes 5, and the comment at index 4 becomes the new
                    // mHotLastId. It keeps the show-more flag only when getMore() returns 1.
                    FirstCommentListBean moreHotList = (FirstCommentListBean) message;
                    if (moreHotList != null && moreHotList.getData() != null && moreHotList.getData().size() != 0) {
                        List<FirstCommentBean> moreHotComments = moreHotList.getData();
                        mCommentList.get(mHotAddPos - 1).setShow_more_hot(false);
                        mCommentList.addAll(mHotAddPos, moreHotComments);

                        mHotAddPos += moreHotComments.size();
                        FirstCommentBean lastHotBean = moreHotComments.get(moreHotComments.size() - 1);
                        if (lastHotBean != null) {
                            // Puts back the label that onStart replaced with the loading hint for
                            // api 103.
                            mAdapter.setMoreHotText("查看更多热评");
                            if (1 == moreHotList.getMore()) {
                                lastHotBean.setShow_more_hot(true);
                            } else {
                                lastHotBean.setShow_more_hot(false);
                            }
                            mHotLastId = lastHotBean.getId();
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page removes the show-more-hot entry from the last hot comment.
                        mCommentList.get(mHotAddPos - 1).setShow_more_hot(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 104: //更多评论
                    mIsLoading = false;
                    FirstCommentListBean moreList = (FirstCommentListBean) message;
                    if (moreList != null && moreList.getData() != null && moreList.getData().size() != 0) {
                        List<FirstCommentBean> moreComments = moreList.getData();

                        // A page shorter than getList_size(), for example 10 of 20, takes the
                        // first branch and re-applies the init mode; otherwise the fragment gets
                        // onRefreshSuccess(false, true).
                        if (moreComments.size() < moreList.getList_size()) {
                            getAbsRecyclerViewFragment().onRefreshSuccess(false, false);
                            getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                        } else {
                            getAbsRecyclerViewFragment().onRefreshSuccess(false, true);
                        }
                        // Appended at the end, since normal pages always follow the hot block; the
                        // last id becomes the cursor for the next 104.
                        mCommentList.addAll(moreComments);
                        FirstCommentBean moreLastComment = moreComments.get(moreComments.size() - 1);
                        if (moreLastComment != null) {
                            mLastId = moreLastComment.getId();
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        getAbsRecyclerViewFragment().onRefreshSuccess(false, false);
                        getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                    }
                    break;
                case 105:
                case 106:
                case 107:
                    loadRefreshCommentData(message, apiId);
                    break;
                default:
                    break;
            }
        }

        /**
         * Counts one reply of the initial pair. A non-empty reply is merged into mCommentList, but
         * the adapter gets the list only when the second reply has been counted.
         */
        private void loadCommentListData(BaseBean message, int apiId) {
            mDataFlag++;
            FirstCommentListBean commentListBean = (FirstCommentListBean) message;
            if (commentListBean != null && commentListBean.getData() != null && commentListBean.getData().size() != 0) {
                List<FirstCommentBean> wonCommentList = commentListBean.getData();
                int listSize = wonCommentList.size();
                int allSize = commentListBean.getList_size();
                switch (apiId) {
                    case 100:
                        FirstCommentBean commentBean = wonCommentList.get(0);
                        if (commentBean != null) {
                            commentBean.setShow_latest(true);
                        }
                        mHotAddPos = listSize;
                        mCommentList.addAll(0, wonCommentList);
                        break;
                    case 101: //热评
                        // Shows at most two hot comments. With 5 returned, 2 are shown, 3 are
                        // cached and the second shown one gets the show-more flag. With 2 or
                        // fewer, all are shown and there is no cache or flag.
                        secondHotCommentList.clear();
                        FirstCommentBean commentBean1 = wonCommentList.get(0);
                        List<FirstCommentBean> firstList = new ArrayList<>();
                        if (wonCommentList.size() > 2) {
                            firstList.add(wonCommentList.get(0));
                            firstList.add(wonCommentList.get(1));
                            listSize = firstList.size();
                            // removeAll takes the two shown entries out of the reply list, so what
                            // remains there is the cached part.
                            wonCommentList.removeAll(firstList);
                            secondHotCommentList.addAll(wonCommentList);
                        } else {
                            firstList.addAll(wonCommentList);
                            listSize = firstList.size();
                        }

                        // Marks the first hot comment as latest only when it is inserted at the
                        // head of the list.
                        if (commentBean1 != null && mHotAddPos == 0) {
                            commentBean1.setShow_latest(true);
                        }
                        // Inserting at mHotAddPos rather than index 0 keeps the hot block ahead of
                        // any normal comments that 102 may already have appended, so the two
                        // replies can arrive in either order.
                        mCommentList.addAll(mHotAddPos, firstList);
                        mHotAddPos += listSize;
                        if (firstList.size() != 0) {
                            FirstCommentBean commentBean2 = firstList.get(listSize - 1);
                            if (commentBean2 != null) {
                                mHotLastId = commentBean2.getId();
                            }
                            if (secondHotCommentList.size() > 0) {
                                commentBean2.setShow_more_hot(true);
                            }
                        }
                        break;
                    case 102:  //评论
                        // Normal comments are appended after the hot block. The first gets the
                        // latest mark and the last id becomes the paging cursor.
                        mCommentList.addAll(wonCommentList);
                        FirstCommentBean commentBean2 = wonCommentList.get(0);

                        if (commentBean2 != null) {
                            commentBean2.setShow_latest(true);
                        }
                        FirstCommentBean lastComment = wonCommentList.get(listSize - 1);
                        if (lastComment != null) {
                            mLastId = lastComment.getId();
                        }
                        // More comments exist on the server than this page holds, so the pull mode
                        // is re-applied for paging.
                        if (listSize < allSize) {
                            getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                        }
                        break;
                    default:
                        break;
                }
                // Second reply of the pair, for example 101 then 102: reset the counter, clear
                // loading, re-apply the mode, report success and publish the merged list.
                if (mDataFlag == 2) {
                    mDataFlag = 0;
                    mIsLoading = false;
                    getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                    getAbsRecyclerViewFragment().onRefreshSuccess(true, true);
                    // Position 1 is the row just after the first one, used when the caller asked
                    // for a scroll through setIsScroll.
                    if (mIsScroll) {
                        getAbsRecyclerViewFragment().getRecyclerView().scrollToPosition(1);
                    }
                    mAdapter.setCommentData(mCommentList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {  //无评论的提示
                // An empty reply still counts toward the pair. If both are done and nothing was
                // merged, success is reported with false as the second argument; otherwise the
                // list from the other reply is published.
                if (mDataFlag == 2) {
                    mDataFlag = 0;
                    mIsLoading = false;
                    getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                    if (mCommentList == null || mCommentList.size() == 0) {
                        getAbsRecyclerViewFragment().onRefreshSuccess(true, false);
                    } else {
                        getAbsRecyclerViewFragment().onRefreshSuccess(true, true);
                        mAdapter.setCommentData(mCommentList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Paging always uses the init mode; mAfterLoadMode is not read by this method.
         */
        private PtrFrameLayout.Mode getMode() {
            return mInitLoadMode;
        }

        /**
         * Same pairing as loadCommentListData, but replies fill mRefreshList so the current list
         * stays on screen until both refresh replies are in.
         */
        private void loadRefreshCommentData(BaseBean message, int apiId) {
            mDataFlag++;
            FirstCommentListBean moreList = (FirstCommentListBean) message;
            if (moreList != null && moreList.getData() != null && moreList.getData().size() != 0) {
                List<FirstCommentBean> wonCommentList = moreList.getData();
                int listSize = wonCommentList.size();
                int allSize = moreList.getList_size();
                switch (apiId) {
                    case 105:
                        FirstCommentBean commentBean = wonCommentList.get(0);
                        if (commentBean != null) {
                            commentBean.setShow_latest(true);
                        }
                        mFreshHotAddPos = listSize;
                        mRefreshList.addAll(0, wonCommentList);
                        break;
                    case 106:
                        // Refresh inserts every hot comment it gets, with no cache. mHotAddPos is
                        // set from mFreshHotAddPos, so later inserts land correctly in the new
                        // list; for example, 3 hot comments at 0 give mHotAddPos = 3.
                        secondHotCommentList.clear();
                        FirstCommentBean commentBean1 = wonCommentList.get(0);
                        if (commentBean1 != null && mFreshHotAddPos == 0) {
                            commentBean1.setShow_latest(true);
                        }
                        mRefreshList.addAll(mFreshHotAddPos, wonCommentList);
                        mHotAddPos = mFreshHotAddPos + listSize;
                        // The show-more flag goes on the last hot comment only when the page size
                        // equals getList_size().
                        if (listSize == allSize) { //第一页热评
                            if (allSize == 0) {
                                break;
                            }
                            FirstCommentBean commentBean2 = wonCommentList.get(listSize - 1);
                            if (commentBean2 != null) {
                                commentBean2.setShow_more_hot(true);
                                mHotLastId = commentBean2.getId();
                            }
                        }
                        break;
                    case 107:  //第一页评论
                        // Same handling as the 102 branch, but into mRefreshList.
                        mRefreshList.addAll(wonCommentList);
                        FirstCommentBean commentBean2 = wonCommentList.get(0);

                        if (commentBean2 != null) {
                            commentBean2.setShow_latest(true);
                        }
                        FirstCommentBean lastComment = wonCommentList.get(listSize - 1);
                        if (lastComment != null) {
                            mLastId = lastComment.getId();
                        }
                        if (listSize < allSize) {
                            getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                        }
                        break;
                    default:
                        break;
                }
                // Both refresh replies are in. mCommentList gets its own copy, so the next refresh
                // can clear mRefreshList without emptying the list the adapter holds.
                if (mDataFlag == 2) {
                    mDataFlag = 0;
                    mIsLoading = false;
                    getAbsRecyclerViewFragment().onRefreshSuccess(true, true);

                    mCommentList = new ArrayList<>(mRefreshList);
                    mAdapter.setCommentData(mCommentList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Both replies are done and this one was empty. If the other one filled
                // mRefreshList, for example 3 hot comments with no normal ones, success is
                // reported again with true and those rows are published.
                if (mDataFlag == 2) {
                    mDataFlag = 0;
                    mIsLoading = false;
                    getAbsRecyclerViewFragment().onRefreshSuccess(true, false);
                    if (mRefreshList == null || mRefreshList.size() == 0) {
                    } else {
                        getAbsRecyclerViewFragment().onRefreshSuccess(true, true);
                        mCommentList = new ArrayList<>(mRefreshList);
                        mAdapter.setCommentData(mCommentList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        public void setIsScroll(boolean isScroll) {
            mIsScroll = isScroll;
        }

        public void setDynamicBean(DynamicListBean.DataBean dataBean) {
            // Must be set before fetchCommentDatas, refreshCommentDatas or getMoreComment, which
            // call getId() on it directly.
            mDynamicBean = dataBean;
        }

        private void getMoreHotComment() {
            if (mIsLoading) {
                return;
            }
            if (TextUtils.isEmpty(mHotLastId) || "0".equals(mHotLastId)) {
                return;
            }
            mCommentDao.getFirstCommentList(103, TAG, mDynamicBean.getId(), mHotLastId, 1, false);
        }

        /**
         * 查看更多评论
         */
        public void getMoreComment() {
            // Offline, it reports onRefreshFailed(false, true). While loading it does nothing.
            // With no cursor it ends paging with onRefreshSuccess(false, true). Otherwise it asks
            // for the page after mLastId.
            if (!NetworkUtils.isConnect(mContext)) {
                if (getAbsRecyclerViewFragment() != null) {
                    getAbsRecyclerViewFragment().onRefreshFailed(false, true);
                }
                return;
            }

            if (mIsLoading) {
                return;
            }
            if (TextUtils.isEmpty(mLastId) || "0".equals(mLastId)) {
                getAbsRecyclerViewFragment().onRefreshSuccess(false, true);
                return;
            }
            mCommentDao.getFirstCommentList(104, TAG, mDynamicBean.getId(), mLastId, 0, false);
        }

        /**
         * 获取评论数据
         */
        public void fetchCommentDatas() {
            // Clears the shown list, resets the hot index and both cursors to "0", then sends hot
            // (101) and normal (102) requests whose replies may arrive in either order.
            if (mIsLoading) {
                return;
            }
            if (TextUtils.isEmpty(mDynamicBean.getId())) {
                ToastUtil.showToast(mContext, "参数错误");
                return;
            }
            if (mCommentList == null) {
                mCommentList = new ArrayList<>();
            } else {
                mCommentList.clear();
            }

            mHotAddPos = 0;    //记录开始位置
            mLastId = "0";    //评论列表最后一条评论
            mHotLastId = "0";   //热评评论的最后一个评论Id
            mIsLoading = true;
            // The fifth argument is 1 for hot requests (101, 103, 106) and 0 for normal ones (102,
            // 104, 107).
            mCommentDao.getFirstCommentList(101, TAG, mDynamicBean.getId(), mLastId, 1, false);

            mCommentDao.getFirstCommentList(102, TAG, mDynamicBean.getId(), mLastId, 0, false);
        }

        /**
         * 刷新所有数据
         */
        public void refreshCommentDatas() {
            // Leaves mCommentList on screen and builds the new data in mRefreshList. The pair
            // counter and hot index restart at 0, and both requests start from cursor "0".
            if (mIsLoading) {
                return;
            }
            if (TextUtils.isEmpty(mDynamicBean.getId())) {
                ToastUtil.showToast(mContext, "参数错误");
                return;
            }
            if (mRefreshList == null) {
                mRefreshList = new ArrayList<>();
            } else {
                mRefreshList.clear();
            }

            getAbsRecyclerViewFragment().setPullRefreshMode(mInitLoadMode);
            mDataFlag = 0;
            mFreshHotAddPos = 0;
            mIsLoading = true;

            mCommentDao.getFirstCommentList(106, TAG, mDynamicBean.getId(), "0", 1, false);
            mCommentDao.getFirstCommentList(107, TAG, mDynamicBean.getId(), "0", 0, false);
        }


        /**
         * 刷新局部列表最新评论
         *
         * @param firstCommentBean
         * @param bean
         */
        public void addCommentToList(FirstCommentBean firstCommentBean, SendCommentBean bean) {
            // Moves the latest mark to the new comment and inserts it at mHotAddPos, the head of
            // the normal comments; with 2 hot comments it lands at index 2. The size check against
            // getList_size() uses the count from before the insert.
            changLatestShow();
            firstCommentBean.setShow_latest(true);
            if (mCommentList == null) {
                mCommentList = new ArrayList<>();
            }

            getAbsRecyclerViewFragment().onRefreshSuccess(true, true);

            //上拉加载
            if (mCommentList.size() < bean.getList_size()) {   //有足够的评论
                getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
            }
            mCommentList.add(mHotAddPos, firstCommentBean);

            mAdapter.setCommentData(mCommentList);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * 取消最新评论的标志位
         *
         * @return
         */
        private boolean changLatestShow() {
            // Clears the latest mark on the first comment whose type is COMMENT_LEVEL_ONE and
            // returns true; it returns false when the list is null, empty or has no such comment.
            if (mCommentList == null || mCommentList.size() == 0) {
                return false;
            }
            for (FirstCommentBean commentBean : mCommentList) {
                if (commentBean != null && commentBean.getType() == COMMENT_LEVEL_ONE) {
                    commentBean.setShow_latest(false);
                    return true;
                }
            }
            return false;
        }

        /**
         * 评论点赞
         */
        private void upGoodComment() {
            // Sends api 111 for mCommentId; an empty id shows the deleted-comment toast instead.
            if (TextUtils.isEmpty(mCommentId)) {
                ToastUtil.showToast(mContext, "该评论已不存在");
                return;
            }
            mCommentDao.upGoodComment(111, TAG, mCommentId, false);
        }

        @Override
        public void onStart(int apiId) {
            // Only 101 shows the loading view, once per initial pair. 103 swaps the show-more-hot
            // label for a loading hint until its reply or error puts it back.
            switch (apiId) {
                case 101:
                    getAbsRecyclerViewFragment().showLoadingView();
                    break;
                case 103:
                    mAdapter.setMoreHotText(mContext.getString(R.string.detail_load_more_hint));
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, int apiId) {
            // Replies after destory find mContext null and stop here. A deleted-content error code
            // closes the activity, whatever the api id.
            if (mContext == null) {
                return;
            }
            if (error != null && BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.dynamic_not_exist));
                ActivityUtils.goBack((Activity) mContext);
                return;
            }
            switch (apiId) {
                case 100:
                case 101:
                case 102:
                    // A failure counts toward the pair like a success, so one failed and one
                    // successful reply still publish; when nothing arrived, the fragment reports
                    // the failure.
                    mDataFlag++;
                    if (mDataFlag == 2) {
                        mDataFlag = 0;
                        mIsLoading = false;
                        if (mCommentList == null || mCommentList.size() == 0) {
                            getAbsRecyclerViewFragment().onRefreshFailed(true, true);
                            getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                        } else {
                            getAbsRecyclerViewFragment().onRefreshSuccess(true, true);
                            mAdapter.setCommentData(mCommentList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 103:
                    mIsLoading = false;
                    // Puts the show-more flag and label back on the last hot comment so the user
                    // can try again.
                    mCommentList.get(mHotAddPos - 1).setShow_more_hot(true);
                    mAdapter.setMoreHotText("查看更多热评");
                    mAdapter.notifyDataSetChanged();
                    break;
                case 104:
                    mIsLoading = false;
                    getAbsRecyclerViewFragment().onRefreshFailed(false, true);
                    break;
                case 105:
                case 106:
                case 107:
                    // The refresh failure is judged by the list already on screen. If the other
                    // refresh reply filled mRefreshList, that data still replaces the display.
                    mDataFlag++;
                    if (mDataFlag == 2) {
                        mDataFlag = 0;
                        mIsLoading = false;
                        if (mCommentList == null || mCommentList.size() == 0) {
                            getAbsRecyclerViewFragment().onRefreshFailed(true, true);
                        } else {
                            getAbsRecyclerViewFragment().onRefreshSuccess(true, true);
                        }
                        getAbsRecyclerViewFragment().setPullRefreshMode(getMode());
                        if (mRefreshList == null || mRefreshList.size() == 0) {
                        } else {
                            mCommentList = new ArrayList<>(mRefreshList);
                            mAdapter.setCommentData(mCommentList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 111:
                    // Of the like errors, only code 821 shows the server's message.
                    if (error != null && "821".equals(error.getmErrorCode())) {
                        ToastUtil.showToast(mContext, error.getmErrorMsg());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Implemented by the host so that a successful login with code 1001 can open the comment
         * editor.
         */
        public interface DynamicCommentEventListener {
            void showSendCommentEdit();
        }

    }

}
