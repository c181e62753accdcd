/*
 * Runs a paged list of message notifications on top of a pull-to-refresh RecyclerView base
 * fragment, loading pages through MessageDao with request code 100. mLastId is the paging cursor:
 * "0" means the first page, otherwise it holds the id of the last loaded message. isFetchingData
 * keeps at most one request in flight. A refresh asked for during a request is recorded in
 * mPendingRefresh and replayed when that request ends, and the ended request's result is then
 * dropped. Each resume re-checks the stored new-message count, which decides cache use and is
 * handed to the adapter on a first page. Item clicks open the target post, the comment thread or
 * the sender's profile.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.MessageDetailBean;
import com.aldatro.bus.sns.bean.MessageListBean;
import com.aldatro.bus.sns.dao.MessageDao;
import com.aldatro.bus.sns.event.NewMessageEvent;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.CommentDetailActivity;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.activity.MyMessageActivity;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;
import com.aldatro.bus.sns.ui.adapter.MessageAdapter;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageListFragment extends AbstractRecyclerViewFragment {

    private static final String TAG = MessageListFragment.class.getSimpleName();

    /**
     * Created in onCreate, and its callbacks are routed to mRequestListener.
     */
    private MessageDao mMessageDao;

    /**
     * Read again when a response arrives (via isFirstPageData) to decide whether that response
     * replaces or extends the list.
     */
    private String mLastId = "0";

    private MessageAdapter mAdapter;

    private IRequestStatusListener mRequestListener;

    /**
     * Holds the first page's list taken from the response; later pages are appended into this same
     * list, which the adapter also shows.
     */
    private List<MessageDetailBean> mMessageDataList;

    /**
     * Set in initMessageList and cleared only in the code-100 success and error callbacks.
     */
    private boolean isFetchingData = false;

    // Set when a refresh is requested while another request is in flight; the refresh starts
    // once that request completes.
    private boolean mPendingRefresh = false;

    private ICommentItemListener mAdapterListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the DAO is built, because setListener takes mRequestListener, which is
        // assigned here.
        createListener();
        mMessageDao = new MessageDao();
        mMessageDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View emptyView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.empty_icon_8, "还没有消息提醒哟");
        setEmptyView(emptyView);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
    }

    @Override
    protected void buildRecyclerViewAdapter() {
        mAdapter = new MessageAdapter(mAdapterListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void buildRefreshListener() {
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {
            @Override
            public void onRefreshBegin() {
                // Deferred instead of dropped: the success or error callback for the running
                // request sees the flag and calls this method again.
                if (isFetchingData) {
                    mPendingRefresh = true;
                    return;
                }
                mLastId = "0";
                initMessageList(false);
            }

            @Override
            public void onLoadMoreBegin() {
                // Load-more runs only when something is already loaded; the last item's id becomes
                // the cursor. For example, with three loaded items whose last id is "57", the next
                // request is sent with "57".
                if (mMessageDataList != null && mMessageDataList.size() > 0) {
                    mLastId = mMessageDataList.get(mMessageDataList.size() - 1).getId();
                    initMessageList(false);
                }
            }

            @Override
            public void onRefreshRetry() {
                // Unlike onRefreshBegin this is not deferred; if a request is in flight,
                // initMessageList ignores the call.
                mLastId = "0";
                initMessageList(false);
            }
        };
    }

    @Override
    protected void buildHintString() {
        mHeaderHint = getString(R.string.load_header_hint);
        mLoadMoreHint = getString(R.string.load_more_hint);
        mNoDataHint = getString(R.string.load_more_empty_hint);
        mFailedHint = getString(R.string.load_failed_hint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cursor is only reset when idle, so a running page request is still classified by the
        // cursor it was sent with.
        if (!isFetchingData) {
            mLastId = "0";
        }
        // Always requests the first page on resume, with or without cache depending on the stored
        // new-message count.
        checkNewMessage();
    }

    @Override
    public void onDestroy() {
        if (mMessageDao != null) {
            mMessageDao.onDestroy(TAG);
        }
        super.onDestroy();
    }

    private void initMessageList(boolean isUseCache) {
        if (!isFetchingData) {
            isFetchingData = true;
            // 100 is the request code that the listener's switch statements match; the cache flag
            // is passed to the DAO unchanged.
            mMessageDao.getNewMessageList(100, TAG, mLastId, isUseCache);
        }

    }

    private void checkNewMessage() {
        String pushMessage = SaveDataHelper.getInstance().getNewMessagePreference().getData();
        // With no stored new-message count, cached data may be used; otherwise a fresh list is
        // fetched so the new messages appear.
        if (TextUtils.isEmpty(pushMessage)) {
            initMessageList(true);
        } else {
            initMessageList(false);
        }
    }

    protected boolean isFirstPageData() {
        return "0".equals(mLastId);
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // Responses that arrive after the fragment is detached are ignored, leaving
                // isFetchingData as it was.
                if (!isAdded()) {
                    return;
                }
                switch (requestCode) {
                    case 100:
                        // Cleared before replaying the pending refresh so that its initMessageList
                        // call is not blocked by this guard.
                        isFetchingData = false;
                        if (mPendingRefresh) {
                            mPendingRefresh = false;
                            mRefreshListener.onRefreshBegin();
                            return;
                        }
                        MessageListBean messageListData = (MessageListBean) baseBean;
                        boolean isFirstPage = isFirstPageData();
                        // An empty or missing result still ends the refresh, with no data, and
                        // leaves the current list unchanged.
                        if (messageListData == null || messageListData.getData() == null || messageListData.getData().size() == 0) {
                            onRefreshSuccess(isFirstPage, false);
                            return;
                        }
                        onRefreshSuccess(isFirstPage, true);
                        if (isFirstPage) {
                            mMessageDataList = messageListData.getData();
                            // Stays -1 when no count is stored or it does not parse. For example,
                            // a stored "3" gives 3, which is passed to the adapter; because it is
                            // positive, the stored count is then removed and a NewMessageEvent is
                            // posted. A stored "abc" leaves -1 and keeps the stored value.
                            int newMessageSize = -1;
                            String pushMessage = SaveDataHelper.getInstance().getNewMessagePreference().getData();
                            if (!TextUtils.isEmpty(pushMessage)) {
                                try {
                                    newMessageSize = Integer.valueOf(pushMessage);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            mAdapter.setMessageList(mMessageDataList);
                            mAdapter.setNewSize(newMessageSize);
                            mAdapter.notifyDataSetChanged();
                            if (newMessageSize > 0) {
                                SaveDataHelper.getInstance().getNewMessagePreference().removeData();
                                EventBus.getDefault().post(new NewMessageEvent());
                            }
                        } else {
                            // A non-first cursor is only set by onLoadMoreBegin on a non-empty
                            // list, so the list is non-null here.
                            mMessageDataList.addAll(messageListData.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {
                switch (requestCode) {
                    case 100:
                        // The full loading view is shown only when there is nothing on screen yet;
                        // refreshes over existing items skip it.
                        if (mMessageDataList == null || mMessageDataList.size() == 0) {
                            showLoadingView();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                if (!isAdded()) {
                    return;
                }
                switch (requestCode) {
                    case 100:
                        isFetchingData = false;
                        if (mPendingRefresh) {
                            mPendingRefresh = false;
                            mRefreshListener.onRefreshBegin();
                            return;
                        }
                        // A first-page failure with nothing loaded allows retry, while a
                        // first-page failure over existing items keeps those items without
                        // offering retry. A later-page failure always allows retry. The popup hint
                        // appears only for first-page failures inside MyMessageActivity.
                        boolean canRetry = true;
                        if (isFirstPageData()) {
                            if (mMessageDataList == null || mMessageDataList.size() == 0) {
                                canRetry = true;
                            } else {
                                canRetry = false;
                            }
                            if (getActivity() instanceof MyMessageActivity) {
                                ((MyMessageActivity) getActivity()).showPopupHint(getString(R.string.load_failed_hint));
                            }
                        }
                        onRefreshFailed(isFirstPageData(), canRetry);
                        return;
                    default:
                        break;
                }
            }

        };

        mAdapterListener = new ICommentItemListener() {
            @Override
            public void onCommentItemClick(int reqPosition) {
                // Positions come from the adapter and may no longer match the list after a
                // refresh, so they are bounds-checked before use.
                if (mMessageDataList == null || mMessageDataList.size() == 0
                        || reqPosition < 0 || reqPosition >= mMessageDataList.size()) {
                    return;
                }
                MessageDetailBean clickBean = mMessageDataList.get(reqPosition);
                if (clickBean == null) {
                    return;
                }
                String toType = clickBean.getTo_type();
                Bundle toBundle = new Bundle();
                toBundle.putString("content_id", clickBean.getTo_id());
                // Type "1" opens DynamicDetailActivity with the target id. Type "2" opens
                // CommentDetailActivity with the parent id as the comment id and from_comment set,
                // but only when that parent id is non-empty and not "0". Any other type does
                // nothing.
                if ("1".equals(toType)) {
                    ActivityUtils.next(MessageListFragment.this.getActivity(), DynamicDetailActivity.class, toBundle);
                } else if ("2".equals(toType)) {
                    String parentId = clickBean.getTo_parent_id();
                    if (TextUtils.isEmpty(parentId) || "0".equals(parentId)) {
                        return;
                    }
                    toBundle.putString(CommentDetailFragment.getParamsCommentId(), parentId);
                    toBundle.putBoolean("from_comment", true);
                    ActivityUtils.next(MessageListFragment.this.getActivity(), CommentDetailActivity.class, toBundle);
                }
            }

            @Override
            public void onAvaterClick(int reqPosition) {
                if (mMessageDataList == null || mMessageDataList.size() == 0
                        || reqPosition < 0 || reqPosition >= mMessageDataList.size()) {
                    return;
                }
                MessageDetailBean clickBean = mMessageDataList.get(reqPosition);
                if (clickBean == null) {
                    return;
                }
                String userId = clickBean.getFrom_user_id();
                // An empty or "0" sender id does not open a profile.
                if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                    return;
                }
                Bundle userBundle = new Bundle();
                userBundle.putString("user_id", userId);
                ActivityUtils.next(MessageListFragment.this.getActivity(), UserCenterActivity.class, userBundle);
            }

            // This and the remaining callbacks do nothing in this list.
            @Override
            public void onNameClick(int reqPosition) {

            }

            @Override
            public void onUpDoneClick(int reqPosition) {

            }

            @Override
            public void onMoreHotCommentClick() {

            }

            @Override
            public void onFirstCommentClick(int reqPosition) {

            }

            @Override
            public void onSecondNameClick(int reqPosition, int secondPosition, boolean isSubject) {

            }

            @Override
            public void onSecondCommentClick(int reqPosition, int secondPosition) {

            }

            @Override
            public void onSecondMoreClick(int reqPosition, boolean firstClick) {

            }

            @Override
            public void onFirstLongClick(View contentView, int firstPosition) {

            }

            @Override
            public void onSecondLongClick(View contentView, int firstPosition, int secondPos) {

            }

            @Override
            public void onShareClick(int reqPosition) {

            }
        };
    }

}
