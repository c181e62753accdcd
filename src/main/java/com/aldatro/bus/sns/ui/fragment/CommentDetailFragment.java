/*
 * Shows one first-level comment and its replies in a load-more list, with a bottom bar that
 * switches between a collapsed strip and a full reply editor. Arguments supply the comment id and
 * an optional reply target. CommentDao requests are tagged with numeric codes (100 initial load,
 * 101 next page, 102 send, 103 refresh, 104 like), and mRequestListener dispatches their results
 * by code into mCommentDetail, the adapter and the paging cursor mLastId. Adapter callbacks set
 * the reply-target fields and open the editor, and unsent text is kept per target in an in-memory
 * draft map. Actions that need a login are replayed through handLoginResult once login succeeds.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.decouple.user.UserLoginManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.FirstCommentBaseBean;
import com.aldatro.bus.sns.bean.FirstCommentBean;
import com.aldatro.bus.sns.bean.SecondaryCommentBean;
import com.aldatro.bus.sns.bean.SendCommentBean;
import com.aldatro.bus.sns.bean.SendCommentDetailBean;
import com.aldatro.bus.sns.dao.CommentDao;
import com.aldatro.bus.sns.tools.CommentShareHelper;
import com.aldatro.bus.sns.tools.SendTimeLimitHelper;
import com.aldatro.bus.sns.ui.activity.CommentDetailActivity;
import com.aldatro.bus.sns.ui.adapter.CommentDetailAdapter;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;
import com.aldatro.bus.sns.ui.view.popupwindow.CopyHintPopupWindow;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractBaseFragment;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The base class supplies mRecyclerView, rootLayout, mBottomLayout, the refresh listener slot and
 * the hint fields. This class fills in the adapter, the refresh callbacks and the hint strings.
 */
public class CommentDetailFragment extends AbstractRecyclerViewFragment {
    /**
     * The loaded first-level comment. A load or refresh replaces it, while paging, sending and
     * liking change it in place. The adapter holds this same object, so those changes appear after
     * notifyDataSetChanged.
     */
    private FirstCommentBean mCommentDetail;
    /**
     * Created in onCreate. Every request passes mTag so that onDestroy can hand the same tag to
     * the DAO's teardown.
     */
    private CommentDao mCommentDao;
    private CommentDetailAdapter mAdapter;
    private IRequestStatusListener mRequestListener;
    private ICommentItemListener mAdapterListener;

    /**
     * Read from the arguments, then overwritten with the id the server returns on each successful
     * load.
     */
    private String mFirstCommentId;
    /**
     * Set only from a successful load response, so sendSecondComment rejects any send made before
     * data has arrived.
     */
    private String mDynamicId;
    /**
     * Paging cursor: "0" requests the first page, and after each page it holds the id of the last
     * reply received.
     */
    private String mLastId;
    /**
     * Reply target: empty strings or null mean the reply goes to the first comment itself rather
     * than to one of its replies.
     */
    private String mToUserName;
    private String mToUserId;
    private String mSecondCommentId;
    /**
     * Text passed between the editor, the draft map and the send request.
     */
    private String mEditContent;

    /**
     * Argument keys. Callers get them through the static getters below when they build this
     * fragment's Bundle.
     */
    private static final String PARAMS_COMMENT_ID = "params_comment_id";
    private static final String PARAMS_T0_USER_ID = "params_to_user_id";
    private static final String PARAMS_T0_USER_NAME = "params_to_user_name";
    private static final String PARAMS_SECOND_COMMENT_ID = "params_second_comment_id";
    private static final String PARAMS_SHOW_KEYBOARD = "params_show_keyboard";

    /**
     * True while the full editor sits in mBottomLayout. The touch listener and onBackPressed read
     * it to decide whether to collapse the editor or leave.
     */
    private boolean mIsKeyBoardShow;
    /**
     * Argument flag asking that the editor open once the initial load (code 100) succeeds.
     */
    private boolean mIsShowKeyBoard;
    private Activity mActivity;
    private View mSendEditLayout;
    private ProgressBar mSendingPb;
    private EditText mSendEdit;
    private TextView mSendActionTv;
    private TextView mSendActionTitle;
    private View mBottomEditLayout;
    private TextView mBottomEdit;

    private View.OnClickListener mClickListener;
    private View.OnTouchListener mTouchListener;
    private TextWatcher mTextWatcher;
    private CommentShareHelper mCommentShareHelper;
    /**
     * Drafts keyed by getSaveContentKey. It is created lazily, held in memory only, and lost when
     * the fragment instance goes away.
     */
    HashMap<String, String> mDraftMap;
	
	private final String mTag = "CommentDetailFragment";

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommentDao != null) {
            mCommentDao.onDestroy(mTag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        // Must run before setListener, because mRequestListener is built inside createListener;
        // swapping the order would register null.
        createListener();
        mCommentDao = new CommentDao();
        mCommentDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout manager must be in place before initCommentData, which starts the first
        // request.
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(mActivity));
        initCommentData();

        int bgColor = ThemeUtil.getTextColor(getContext(), R.attr.b_2);
        rootLayout.setBackgroundColor(bgColor);

        // Replaces the base class's default retry view with a comment-specific icon and message.
        View retryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        ((ImageView)retryView.findViewById(R.id.try_icon)).setImageResource(R.drawable.empty_icon_4);
        ((TextView)retryView.findViewById(R.id.loading_retry)).setText("糟糕了，评论加载失败");
        setRetryView(retryView);
        // Starts with only the load-more gesture active. onSuccess switches to NONE when the first
        // page has no replies.
        setPullRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
    }

    protected void buildRecyclerViewAdapter() {
        // The adapter reports item taps through mAdapterListener, which exists only after onCreate
        // has run createListener.
        mAdapter = new CommentDetailAdapter(mAdapterListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void buildRefreshListener() {
        // Refresh reissues page one as code 103, load-more continues from mLastId as code 101, and
        // retry rereads the arguments and reissues code 100.
        mRefreshListener = new AbstractBaseFragment.RefreshListener() {

            @Override
            public void onRefreshBegin() {
                CommentDetailFragment.this.refreshCommentData();
            }

            @Override
            public void onLoadMoreBegin() {
                CommentDetailFragment.this.getMoreSecondComment();
            }

            @Override
            public void onRefreshRetry() {
                initCommentData();
            }
        };
    }

    @Override
    protected void buildHintString() {
        // Hints are read through mActivity, which onCreate captured.
        mHeaderHint = mActivity.getString(R.string.detail_load_header_hint);
        mLoadMoreHint = mActivity.getString(R.string.detail_load_more_hint);
        mNoDataHint = mActivity.getString(R.string.detail_load_more_empty_hint);
        mFailedHint = mActivity.getString(R.string.detail_load_failed_hint);
    }

    @Override
    public void onStop() {
        // Saves the draft before collapsing, because collapsing does not read the editor and its
        // text would otherwise not reach the draft map.
        super.onStop();
        saveEidtContent();
        hideCommentSendEdit();
    }

    /*********************************************************************************/

    private void initCommentData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mFirstCommentId = bundle.getString(PARAMS_COMMENT_ID);

            if (!TextUtils.isEmpty(mFirstCommentId)) {
                mToUserId = bundle.getString(PARAMS_T0_USER_ID);
                mToUserName = bundle.getString(PARAMS_T0_USER_NAME);
                mSecondCommentId = bundle.getString(PARAMS_SECOND_COMMENT_ID);
                mIsShowKeyBoard = bundle.getBoolean(PARAMS_SHOW_KEYBOARD);

                getCommentDetailData();
                hideCommentSendEdit();
            }
        }
    }

    /**
     * Initial load (code 100). It resets the cursor to "0", so the response replaces rather than
     * extends the list. An empty id or "0" only shows a toast.
     */
    private void getCommentDetailData() {

        if (TextUtils.isEmpty(mFirstCommentId) || "0".equals(mFirstCommentId)) {
            ToastUtil.showToast(mActivity, "参数错误");
        } else {
            mLastId = "0";
            mCommentDao.getSecondaryCommentList(100, mTag, mFirstCommentId, mLastId, true, false);
        }
    }

    /**
     * Next page (code 101) after mLastId. The id checks match getCommentDetailData.
     */
    private void getMoreSecondComment() {
        if (TextUtils.isEmpty(mFirstCommentId) || "0".equals(mFirstCommentId)) {
            ToastUtil.showToast(mActivity, "参数错误");
        } else {
            mCommentDao.getSecondaryCommentList(101, mTag, mFirstCommentId, mLastId, true, false);
        }
    }

    /**
     * Both ids must be non-empty and not "0". Because mDynamicId only comes from a load response,
     * a send before a successful load shows the parameter toast. An empty mSecondCommentId and
     * mToUserId send a reply to the first comment.
     */
    private void sendSecondComment() {
        if (TextUtils.isEmpty(mDynamicId) || TextUtils.isEmpty(mFirstCommentId) || "0".equals(mDynamicId)
                || "0".equals(mFirstCommentId)) {
            ToastUtil.showToast(mActivity, "参数错误");
        } else {
            mEditContent = StringUtils.checkStringSpace(mEditContent);

            mCommentDao.sendComment(102, mTag, mDynamicId, mFirstCommentId, mSecondCommentId, mToUserId,
                    mEditContent, true, false);
        }
    }

    /**
     * A refresh with no usable id ends the refresh gesture at once through onRefreshSuccess
     * instead of showing a toast.
     */
    private void refreshCommentData() {
        if (TextUtils.isEmpty(mFirstCommentId) || "0".equals(mFirstCommentId)) {
            onRefreshSuccess(true, true);
        } else {
            mLastId = "0";
            mCommentDao.getSecondaryCommentList(103, mTag, mFirstCommentId, mLastId, true, false);
        }
    }

    /**
     * Like request (code 104). onSuccess has no 104 branch, so the count already raised locally by
     * the caller stays as it is, and onError only shows a message.
     */
    private void upGoodComment() {
        if (mCommentDao == null) {
            ToastUtil.showToast(mActivity, "点赞失败");
        } else {
            mCommentDao.upGoodComment(104, mTag, mFirstCommentId, false);
        }
    }

    /**
     * The editor is inflated once and reused. The title's original text is stashed in its tag so
     * it can be restored when the target is the first comment. The send button starts disabled
     * until the text watcher sees real text.
     */
    private void showCommentSendEdit() {
        if (mSendEditLayout == null) {
            mSendEditLayout = LayoutInflater.from(mActivity).inflate(R.layout.comment_send_layout, null);
            mSendEdit = (EditText) mSendEditLayout.findViewById(R.id.comment_edit);
            mSendActionTv = (TextView) mSendEditLayout.findViewById(R.id.comment_send);
            mSendActionTitle = (TextView) mSendEditLayout.findViewById(R.id.comment_title);
            mSendActionTitle.setTag(mSendActionTitle.getText());
            mSendingPb = (ProgressBar) mSendEditLayout.findViewById(R.id.comment_loading);

            mSendActionTv.setTextColor(getActivity().getResources().getColor(R.color.half_t_7));
            mSendActionTv.setEnabled(false);

            mSendEdit.addTextChangedListener(mTextWatcher);
            mSendActionTv.setOnClickListener(mClickListener);
            mSendEditLayout.findViewById(R.id.comment_cancel).setOnClickListener(mClickListener);

            // A touch on the editor layout itself, outside its child views, collapses the editor
            // through mTouchListener.
            mSendEditLayout.setOnTouchListener(mTouchListener);
        }

        // Replies to a specific person get a title built from that person's name; otherwise the
        // stashed default title comes back.
        if (!TextUtils.isEmpty(mToUserName)) {
            mSendActionTitle.setText("回复" + mToUserName);
        } else {
            mSendActionTitle.setText((CharSequence) mSendActionTitle.getTag());
        }

        if (TextUtils.isEmpty(mToUserName)) {
            mSendEdit.setHint(mToUserName);
        } else {
            mSendEdit.setHint("");
        }
        // Setting the draft fires the TextWatcher, which sets the send button's state. A null
        // draft leaves the field empty.
        mSendEdit.setText(mEditContent);
        // The bottom container holds only one of the two layouts at a time. MATCH_PARENT makes the
        // editor fill the area so touches around the input reach its touch listener.
        mBottomLayout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mBottomLayout.setLayoutParams(params);
        mBottomLayout.addView(mSendEditLayout);

        // The flag is set only after the editor is attached, matching the check in onBackPressed
        // and the touch listener.
        SmileyPickerUtility.showKeyBoard(mSendEdit);
        mIsKeyBoardShow = true;
    }

    private void hideCommentSendEdit() {
        // The collapsed strip is inflated once. The bottom padding is set in a posted Runnable
        // because the view's height is still 0 until it has been laid out.
        if (mBottomEditLayout == null) {
            mBottomEditLayout = LayoutInflater.from(mActivity).inflate(R.layout.comment_bottom_edit, null);
            mBottomEdit = (TextView) mBottomEditLayout.findViewById(R.id.comment_bottom_edit);
            mBottomEdit.setOnClickListener(mClickListener);

            mBottomEditLayout.post(new Runnable() {
                @Override
                public void run() {
                    setRecyclerPaddingBottom(mBottomEditLayout.getHeight());
                }
            });
        }
        // Hides the soft keyboard before swapping layouts, so the keyboard does not stay up over
        // the collapsed strip.
        SmileyPickerUtility.hideSoftInput(mActivity);
        mBottomLayout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The strip wraps its content and is pinned to the bottom, unlike the full-size editor.
        params.gravity = Gravity.BOTTOM;
        mBottomLayout.setLayoutParams(params);
        mBottomLayout.addView(mBottomEditLayout);

        mIsKeyBoardShow = false;
    }

    /**
     * Returns null when nothing is loaded or the position is out of range. For example, with 3
     * replies, position 3 or -1 gives null and the caller does nothing.
     */
    private SecondaryCommentBean getClickSecondBean(int secondPos) {
        SecondaryCommentBean returnBean = null;
        if (null != mCommentDetail) {
            List<SecondaryCommentBean> secondList = mCommentDetail.getChild_post_list();
            if (null != secondList && secondList.size() != 0 && secondPos >= 0 && secondPos < secondList.size()) {
                returnBean = secondList.get(secondPos);
            }
        }
        return returnBean;
    }

    /**
     * Only non-empty editor text replaces mEditContent, so an emptied field keeps the previous
     * value. The text is trimmed and saved under the current target's key. With no logged-in user
     * the key is null and nothing is stored.
     */
    private void saveEidtContent() {
        if (null != mSendEdit) {
            if (!TextUtils.isEmpty(mSendEdit.getEditableText())) {
                mEditContent = mSendEdit.getEditableText().toString();
            }

            if (!TextUtils.isEmpty(mEditContent)) {
                mEditContent = mEditContent.trim();
            }

            if (!TextUtils.isEmpty(mEditContent)) {
                String key = getSaveContentKey();
                if (!TextUtils.isEmpty(key)) {
                    if (null == mDraftMap) {
                        mDraftMap = new HashMap<String, String>();
                    }
                    mDraftMap.put(key, mEditContent);
                }
            }
        }
    }

    /**
     * Returns null when there is no user, no map or no entry, and also for an empty stored string,
     * so callers only test for null.
     */
    private String getSaveContent() {
        String saveContent = null;
        String key = getSaveContentKey();
        if (!TextUtils.isEmpty(key)) {
            if (null != mDraftMap) {
                saveContent = mDraftMap.get(key);
                if (TextUtils.isEmpty(saveContent)) {
                    saveContent = null;
                }
            }
        }
        return saveContent;
    }

    /**
     * Uses the current target's key, so it must run before the target fields change. The
     * send-success path calls it while the target is still the one just replied to.
     */
    private void removeSaveContent() {
        if (null != mDraftMap) {
            String key = getSaveContentKey();
            if (!TextUtils.isEmpty(key)) {
                mDraftMap.remove(key);
            }
        }
    }

    /**
     * Joins user id, dynamic id, first comment id and reply id with no separator, skipping empty
     * parts. For example, user "7", dynamic "12", comment "345" and no reply target give "712345".
     * It returns null when no user id is available.
     */
    private String getSaveContentKey() {
        String key = null;
        String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            StringBuilder temp = new StringBuilder();
            temp.append(userId);
            if (!TextUtils.isEmpty(mDynamicId)) {
                temp.append(mDynamicId);
            }
            if (!TextUtils.isEmpty(mFirstCommentId)) {
                temp.append(mFirstCommentId);
            }
            if (!TextUtils.isEmpty(mSecondCommentId)) {
                temp.append(mSecondCommentId);
            }
            key = temp.toString();
        }
        return key;
    }

    /**
     * Returns the current login state at once. When the user is logged out it also starts the
     * login flow, and on success replays the deferred action through handLoginResult with the same
     * code. A failed login is ignored.
     */
    private boolean checkIsLogin(int reqCode) {
        boolean isLogin = AppEngine.getInstance().getUserInfoHelper().isLogin();
        if (!isLogin) {
            UserLoginManager.INSTANCE.startToLogin(getActivity(), reqCode, (new UserLoginManager.LoginListener() {
                @Override
                public void onLoginFail(int requestCode) {

                }

                @Override
                public void onLoginSuccess(int requestCode) {
                    handLoginResult(requestCode);
                }
            }));
        }
        return isLogin;
    }

    /**
     * Clears the reply target so the send goes to the first comment and the draft key holds only
     * user, dynamic and comment ids. The draft for that key is loaded before the editor opens.
     */
    private void showFirstCommentKeyBoard() {
        mToUserName = "";
        mSecondCommentId = "";
        mToUserId = "";

        mEditContent = getSaveContent();
        showCommentSendEdit();
    }

    /**
     * Null until the first successful load sets it.
     */
    public String getDynamicId() {
        return mDynamicId;
    }

    public static String getParamsCommentId() {
        return PARAMS_COMMENT_ID;
    }

    public static String getParamsT0UserId() {
        return PARAMS_T0_USER_ID;
    }

    public static String getParamsT0UserName() {
        return PARAMS_T0_USER_NAME;
    }

    public static String getParamsSecondCommentId() {
        return PARAMS_SECOND_COMMENT_ID;
    }

    public static String getParamsShowKeyboard() {
        return PARAMS_SHOW_KEYBOARD;
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                // The collapsed strip needs loaded data and a login. Code 1001 reopens the editor
                // after a successful login.
                if (vId == R.id.comment_bottom_edit) {
                    if (mCommentDetail != null && checkIsLogin(1001)) {
                        showFirstCommentKeyBoard();
                    }
                } else if (vId == R.id.comment_send) { //发送数据
                    // Code 1003 replays this send after login. The text is reread from the editor
                    // rather than taken from the draft, and SendTimeLimitHelper blocks sends made
                    // too soon after the last one.
                    if (checkIsLogin(1003)) {
                        if(SendTimeLimitHelper.getInstance().isTopic2ndCommentEnable()) {
                            mEditContent = mSendEdit.getEditableText().toString().trim();
                            sendSecondComment();
                        }else {
                            ToastUtil.showToast(mActivity, getString(R.string.publish_too_often));
                        }

                    } else {
                        // Logged out: the login flow has started, so the keyboard is hidden.
                        SmileyPickerUtility.hideSoftInput(mActivity);
                    }
                } else if (vId == R.id.comment_cancel) { //收起键盘
                    // Cancel keeps the draft and then collapses, in the same order as onStop.
                    saveEidtContent();
                    hideCommentSendEdit();
                }
            }
        };

        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the touch only while the editor is showing. Otherwise the touch passes
                // through untouched.
                boolean isConsume = false;
                if (mSendEditLayout != null && mIsKeyBoardShow) {
                    saveEidtContent();
                    hideCommentSendEdit();
                    isConsume = true;
                }
                return isConsume;
            }
        };

        //edittext变化
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int length, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three outcomes. Over BusConstants.COMMENT_SECOND_MAX, the button shows the
                // overflow as a negative count (limit N, length N+5 shows "-5") and is disabled.
                // Whitespace-only text restores the default label and disables the button.
                // Anything else enables it.
                if (!TextUtils.isEmpty(editable)) {
                    int length = editable.length();
                    if (length > BusConstants.COMMENT_SECOND_MAX) {
                        // 超过限制直接不让发表
                        mSendActionTv.setText(String.valueOf(BusConstants.COMMENT_SECOND_MAX - length));
                        mSendActionTv
                                .setTextColor(ThemeUtil.getTextColor(mActivity, R.attr.t_7));
                        mSendActionTv.setEnabled(false);
                    } else {
                        String string = editable.toString().trim();
                        if (TextUtils.isEmpty(string)) {
                            mSendActionTv.setText("发表");
                            mSendActionTv.setTextColor(getActivity().getResources().getColor(
                                    R.color.half_t_7));
                            mSendActionTv.setEnabled(false);
                        } else {
                            mSendActionTv.setEnabled(true);
                            mSendActionTv.setText("发表");
                            mSendActionTv.setTextColor(ThemeUtil.getTextColor(mActivity, R.attr.t_7));
                        }
                    }
                } else {
                    // Empty text greys out and disables the button without resetting its label.
                    mSendActionTv.setTextColor(getActivity().getResources().getColor(R.color.half_t_7));
                    mSendActionTv.setEnabled(false);
                }
            }
        };

        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // Responses that arrive after the fragment is detached are dropped, since
                // getString and the views below need an attached fragment.
                if (CommentDetailFragment.this.isAdded()) {
                    boolean isSuccess = true;

                    switch (requestCode) {
                    case 100: //刷新数据
                        // Code 100 sets isSuccess to false and then falls through into 103. The
                        // flag only changes the onRefreshSuccess argument in the null-data
                        // branches; loaded data always reports true.
                        isSuccess = false;
                    case 103: //刷新
                        if (null == baseBean) {
                            onRefreshSuccess(true, isSuccess);
                            // With nothing to show, the bottom bar is hidden so no comment can be
                            // started.
                            mBottomLayout.setVisibility(View.GONE);
                        } else {
                            FirstCommentBaseBean commentBean = (FirstCommentBaseBean) baseBean;
                            mCommentDetail = commentBean.getData();
                            if (null == mCommentDetail) {
                                onRefreshSuccess(true, isSuccess);
                                mBottomLayout.setVisibility(View.GONE);
                            } else {
                                List<SecondaryCommentBean> secondList = mCommentDetail.getChild_post_list();

                                // A first page with no replies turns paging off, because there is
                                // no cursor to continue from.
                                if( secondList==null ||  secondList.size()==0){
                                    setPullRefreshMode(PtrFrameLayout.Mode.NONE);
                                }
                                onRefreshSuccess(true, true);

                                // Server values replace the ids, so later sends, draft keys and
                                // paging use what the server returned.
                                mDynamicId = mCommentDetail.getMixture_id();
                                mFirstCommentId =  mCommentDetail.getId();

                                mAdapter.setCommentData(mCommentDetail);
                                mAdapter.notifyDataSetChanged();

                                if (null != secondList && secondList.size() != 0) {
                                    // The cursor moves to the last reply of this page, and the
                                    // activity title shows the total reply count. Both happen only
                                    // when the page has replies.
                                    mLastId = secondList.get(secondList.size() - 1).getId();
                                    ((CommentDetailActivity)mActivity).setCommentTitle(mCommentDetail.getChild_post_count() + "条回复");
                                }
                                mBottomLayout.setVisibility(View.VISIBLE);

                                // Only the initial load honours the open-editor argument, so a
                                // later refresh (103) does not reopen the editor.
                                if((100 == requestCode) && mIsShowKeyBoard)
                                    showCommentSendEdit();
                            }
                        }
                        break;
                    case 101://加载更多
                        if (null == baseBean) {
                            onRefreshSuccess(false, false);
                            // Every branch of code 101 sets showLoadMoreEnable back to true. An
                            // empty page reports onRefreshSuccess(false, false).
                            showLoadMoreEnable = true;
                        } else {
                            FirstCommentBaseBean firstComm = (FirstCommentBaseBean) baseBean;
                            FirstCommentBean moreComment = firstComm.getData();
                            if (null == moreComment) {
                                onRefreshSuccess(false, false);
                                showLoadMoreEnable = true;
                            } else {
                                List<SecondaryCommentBean> secondList = moreComment.getChild_post_list();
                                if (null == secondList || secondList.size() == 0) {
                                    onRefreshSuccess(false, false);
                                    showLoadMoreEnable = true;
                                } else {
                                    onRefreshSuccess(false, true);
                                    showLoadMoreEnable = true;

                                    // New replies are appended in place to the list the adapter
                                    // already holds, so notifyDataSetChanged is enough to show
                                    // them.
                                    List<SecondaryCommentBean> oldList = mCommentDetail.getChild_post_list();
                                    if (oldList != null) {
                                        oldList.addAll(secondList);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // The cursor advances to the last reply of the page just
                                    // added, so the next load-more continues after it.
                                    mLastId = secondList.get(secondList.size() - 1).getId();
                                }
                            }
                        }
                        break;
                    case 102: //发表评论
                        ToastUtil.showToast(mActivity, getString(R.string.comment_send_success));
                        // Starts the cooldown that isTopic2ndCommentEnable checks before the next
                        // send.
                        SendTimeLimitHelper.getInstance().countdownLimitTime(2);

                        // Undoes what onStart(102) did, giving back the send button and an
                        // editable field.
                        mSendActionTv.setVisibility(View.VISIBLE);
                        mSendingPb.setVisibility(View.GONE);
                        mSendEdit.setEnabled(true);

                        // Clears the held text, collapses, and deletes the draft for the target
                        // just replied to, before any later tap changes the target.
                        mEditContent = "";
                        hideCommentSendEdit();
                        removeSaveContent();
                        // The editor still holds the sent text at this point. The local reply
                        // below reads it, so each branch clears the field only after that.
                        if (null == baseBean) {
                            mSendEdit.setText("");
                        } else {
                            SendCommentBean commontBean = (SendCommentBean) baseBean;
                            SendCommentDetailBean detailCommentData = commontBean.getData();
                            if (null == detailCommentData) {
                                mSendEdit.setText("");
                            } else {
                                String commentId = detailCommentData.getId();
                                if (TextUtils.isEmpty(commentId)) {
                                    mSendEdit.setText("");
                                } else {
                                    // Builds the reply locally from the returned id, the current
                                    // user and the reply target, so the list updates without
                                    // reloading. The author flags are set when the sender or the
                                    // target matches the owner id the server sent back.
                                    String content = null;
                                    String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
                                    String userName = AppEngine.getInstance().getUserInfoHelper().getUserNickName();
                                    if( null!=mSendEdit.getText())
                                        content = StringUtils.checkStringSpace(mSendEdit.getText().toString());

                                    SecondaryCommentBean newSecond = new SecondaryCommentBean();
                                    newSecond.setUser_id(userId);
                                    newSecond.setNickname(userName);
                                    newSecond.setId(commentId);
                                    newSecond.setContent(content);
                                    newSecond.setTo_post_id(mSecondCommentId);
                                    newSecond.setTo_user_id(mToUserId);
                                    if (!TextUtils.isEmpty(mToUserId)) {
                                        newSecond.setTo_user_nickname(mToUserName);
                                    }

                                    String lzUserId = detailCommentData.getMixture_user_id();
                                    if (userId.equals(lzUserId)) {
                                        newSecond.setIs_lz(1);
                                    }

                                    if (!TextUtils.isEmpty(mToUserId) && mToUserId.equals(lzUserId)) {
                                        newSecond.setTo_user_is_lz(1);
                                    }

                                    // Creates the list when the comment had no replies yet, so the
                                    // new reply has somewhere to go.
                                    List<SecondaryCommentBean> secondList = mCommentDetail.getChild_post_list();
                                    if (secondList == null) {
                                        secondList = new ArrayList<SecondaryCommentBean>();
                                        mCommentDetail.setChild_post_list(secondList);
                                    }
                                    // The reply goes to the top and the count rises by one; a
                                    // count of 4 becomes a title of "5条回复". mLastId is unchanged
                                    // because the tail of the paged list is unchanged.
                                    secondList.add(0, newSecond);
                                    mCommentDetail.setChild_post_count(mCommentDetail.getChild_post_count()+1);
                                    ((CommentDetailActivity)mActivity).setCommentTitle(mCommentDetail.getChild_post_count() + "条回复");

                                    mAdapter.notifyDataSetChanged();
                                    mSendEdit.setText("");
                                }
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onStart(int requestCode) {
                // Code 100 shows the base's full loading view. Code 102 swaps the send button for
                // a progress bar and locks the field until onSuccess or onError restores them.
                switch (requestCode) {
                case 100: //刷新请求
                    showLoadingView();
                    break;
                case 102: //发表评论Loading
                    mSendActionTv.setVisibility(View.GONE);
                    mSendingPb.setVisibility(View.VISIBLE);
                    mSendEdit.setEnabled(false);
                    break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                if (CommentDetailFragment.this.isAdded()) {
                    // The deleted-comment error code applies to any request code: it shows a toast
                    // and leaves the screen before any per-code handling runs.
                    if (null!=error&&BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())){
                        ToastUtil.showToast(mActivity, "该评论已不存在");
                        ActivityUtils.goBack(mActivity);
                    }else {
                        switch (requestCode) {
                        case 100:    //刷新数据失败
                        case 103: //刷新
                            // A failed load or refresh shows the failure state and hides the
                            // bottom bar, as an empty load does.
                            onRefreshFailed(true, true);
                            mBottomLayout.setVisibility(View.GONE);
                            break;
                        case 102://发表失败
                            // For error code "720" the server's own message is shown; any other
                            // failure gets the generic send-failed string. The controls are
                            // restored either way.
                            if (null!=error&&"720".equals(error.getmErrorCode())) {
                                ToastUtil.showToast(mActivity, error.getmErrorMsg());
                            } else {
                                ToastUtil.showToast(mActivity, getResources().getString(R.string.comment_send_failed));
                            }
                            mSendActionTv.setVisibility(View.VISIBLE);
                            mSendingPb.setVisibility(View.GONE);
                            mSendEdit.setEnabled(true);
                            break;
                        case 104://点赞失败
                            // Only error code "821" produces a message. The like count already
                            // raised locally is left as it is.
                            if (null!=error&&"821".equals(error.getmErrorCode())) {
                                ToastUtil.showToast(getContext(), error.getmErrorMsg());
                            }
                        }
                    }
                }
            }
        };

        mAdapterListener = new ICommentItemListener() {
            @Override
            public void onAvaterClick(int reqPosition) {
                // Checks that a valid author id exists before building a Bundle with it.
                if (null != mCommentDetail) {
                    String userId = mCommentDetail.getUser_id();
                    if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userId);
                    }
                }
            }

            @Override
            public void onNameClick(int reqPosition) {
            }

            @Override
            public void onUpDoneClick(final int reqPosition) {
                // A like needs loaded data, a valid id and a network connection. When the user is
                // logged out, handLoginResult(1002) repeats these same local updates after login.
                if (null == mCommentDetail) { //界面为空
                    ToastUtil.showToast(mActivity, "该评论已不存在");
                } else if (TextUtils.isEmpty(mFirstCommentId) || "0".equals(mFirstCommentId)) { //参数非法
                    ToastUtil.showToast(mActivity, "该评论已不存在");
                } else if (!NetworkUtils.isConnect(mActivity)) {
                    ToastUtil.showToast(mActivity, "网络连接已断开，请稍候重试");
                } else if (checkIsLogin(1002)) {
                    // The like is applied optimistically: the request goes out, then the local
                    // action flag and count (for example 8 to 9) update at once without waiting
                    // for a response.
                    upGoodComment();
                    mCommentDetail.setUser_action(BusConstants.ACTION_OPERATE_UP);
                    int upNumber = mCommentDetail.getLike_count();
                    mCommentDetail.setLike_count(upNumber+1);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMoreHotCommentClick() {
            }

            @Override
            public void onFirstCommentClick(int reqPosition) {
                // Opens the first-comment editor directly. The login check happens when the send
                // button is pressed (1003).
                showFirstCommentKeyBoard();
            }

            @Override
            public void onSecondNameClick(int reqPosition, int secondPosition, boolean isNameFrom) {
                // isNameFrom chooses between the reply's author and the person that reply
                // answered.
                SecondaryCommentBean secondBean = getClickSecondBean(secondPosition);
                if (null != secondBean) {
                    String userId;
                    if (isNameFrom) {
                        userId = secondBean.getUser_id();
                    } else {
                        userId = secondBean.getTo_user_id();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", userId);
                }
            }

            @Override
            public void onSecondCommentClick(int reqPosition, int secondPosition) {
                // Makes the tapped reply the target: its id, author id and nickname, so the send
                // answers that reply and the draft key includes its id. That target's draft is
                // then loaded.
                SecondaryCommentBean secondBean = getClickSecondBean(secondPosition);
                if (null != secondBean) {
                    mSecondCommentId = secondBean.getId();//二级评论id
                    mToUserId = secondBean.getUser_id();//被回复人id
                    mToUserName = secondBean.getNickname();//被回复人昵称

                    mEditContent = getSaveContent();
                    showCommentSendEdit();
                }
            }

            @Override
            public void onSecondMoreClick(int reqPosition, boolean isUnfold) {

            }

            @Override
            public void onCommentItemClick(int reqPosition) {

            }

            @Override
            public void onShareClick(int reqPosition) {
                if (null == mCommentDetail) { //界面为空
                    ToastUtil.showToast(mActivity, "该评论已不存在");
                } else {
                    // The helper is created once with the mCommentDetail current at the first tap
                    // and is reused for later taps.
                    if (null == mCommentShareHelper) {
                        mCommentShareHelper = new CommentShareHelper(getActivity(),mCommentDetail);
                    }
                    mCommentShareHelper.startBus();
                }
            }

            @Override
            public void onFirstLongClick(View v, int reqPosition) {
                // Long-press opens a copy popup for the first comment's text, only when that text
                // is non-empty.
                if (null != mCommentDetail) {
                    String content = mCommentDetail.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        CopyHintPopupWindow copyWindow = new CopyHintPopupWindow(getContext());
                        copyWindow.show(v, content);
                    }
                }
            }

            @Override
            public void onSecondLongClick(View v, int reqPosition, int secondPosition) {
                // The same copy popup for a reply, with the out-of-range guard from
                // getClickSecondBean.
                SecondaryCommentBean secondBean = getClickSecondBean(secondPosition);
                if (null != secondBean) {
                    String content = secondBean.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        CopyHintPopupWindow copyWindow = new CopyHintPopupWindow(getContext());
                        copyWindow.show(v, content);
                    }
                }
            }
        };
    }

    /**
     * Runs the action checkIsLogin deferred. Code 1002 raises the like locally before sending the
     * request, the reverse of onUpDoneClick. Code 1001 opens the first-comment editor. Code 1003
     * rereads the editor and sends, subject to the cooldown.
     */
    private void handLoginResult(int reqCode){
        switch (reqCode) {
            case 1002:
                // Assumes data was loaded, since the login flow only starts from a like tap that
                // checked mCommentDetail first.
                mCommentDetail.setUser_action(BusConstants.ACTION_OPERATE_UP);
                mCommentDetail.setLike_count(mCommentDetail.getLike_count()+1);
                if(mAdapter!=null) mAdapter.notifyDataSetChanged();

                upGoodComment();
                break;

            case 1001:
                //一级评论
                showFirstCommentKeyBoard();
                break;

            case 1003:
                if(SendTimeLimitHelper.getInstance().isTopic2ndCommentEnable()) {
                    mEditContent = mSendEdit.getEditableText().toString().trim();
                    sendSecondComment();
                }else {
                    ToastUtil.showToast(mActivity, getString(R.string.publish_too_often));
                }
                break;
        }
    }

    /**
     * Back while the editor is open saves the draft and collapses it; back with the strip showing
     * leaves the screen. A detached fragment ignores the call.
     */
    public void onBackPressed() {
        if (isAdded()) {
            if (mSendEditLayout != null && mIsKeyBoardShow) {
                saveEidtContent();
                hideCommentSendEdit();
            } else {
                ActivityUtils.goBack(mActivity);
            }
        }
    }
}
