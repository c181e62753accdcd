/*
 * Drives the bottom bar of a post detail screen. The bar is a collapsed strip with like and
 * comment counts, and it swaps with a full-screen comment editor inside a host FrameLayout. The
 * Builder inflates the strip in its constructor and takes the post through setDataBean or
 * refreshBottomInput. setContainerLayout must run before create, showSendCommentEdit or
 * hideSendCommentEdit, because all of them use that container. Comment and like clicks first check
 * login, and a finished login replays the same action by request code. Requests go through two
 * DAOs that report back to this Builder under task ids 108 (comment) and 111 (like/dislike), and a
 * posted comment is handed to BottomInputEventListener.
 */
package com.aldatro.bus.sns.builder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.decouple.user.UserLoginManager;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.FirstCommentBean;
import com.aldatro.bus.sns.bean.SendCommentBean;
import com.aldatro.bus.sns.bean.SendCommentDetailBean;
import com.aldatro.bus.sns.dao.CommentDao;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.tools.SendTimeLimitHelper;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

import java.util.HashMap;

/**
 * The view adds no behaviour of its own to ItemWarpperView; all of the bar's logic lives in the
 * nested Builder.
 */
public class BottomInputWarpperView extends ItemWarpperView {
    public BottomInputWarpperView(Context context) {
        super(context);
    }

    public BottomInputWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomInputWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One Builder is the request listener for both DAOs, so onStart, onSuccess and onError tell
     * the requests apart only by taskId.
     */
    public static class Builder extends BaseBuilder implements IRequestStatusListener {
        /**
         * TAG goes with every request and with onDestroy, so destory can cancel whatever is still
         * pending under it.
         */
        private String TAG = "BottomInputView";
        private Context mContext;
        /**
         * Zero is sent as the level string "0" in sendFirstComment and stored as the new comment's
         * type in onSuccess.
         */
        private final int COMMENT_LEVEL_ONE = 0;
        private TextView mBottomEdit;
        private View mBottomEditLayout;
        private View mSendLayout;
        private EditText mSendEdit;
        private TextView mSendActionTv;
        private ProgressBar mSendingPb;
        private View.OnClickListener mClickListener;
        private TextWatcher mTextWatcher;
        private View.OnTouchListener mTouchListener;
        /**
         * True only between showSendCommentEdit and hideSendCommentEdit; the touch listener and
         * saveCommentAndHidenEdit check it so they act only while the editor is up.
         */
        private boolean mIsKeyBoardShow;
        private DynamicDao mDynamicDao;
        private CommentDao mCommentDao;
        /**
         * Draft text: saved on cancel, outside touch or saveCommentAndHidenEdit, restored when the
         * editor reopens, sent on send, and cleared to "" once task 108 succeeds.
         */
        private String mEditContent;
        /**
         * Null until setContainerLayout is called; create and both show/hide methods dereference
         * it.
         */
        private FrameLayout mContainerLayout;
        private ImageView mDynamicUpIv;
        private TextView mDynamicUpTv;
        /**
         * Mutated in place (like count, user action, post count) so the counts shown stay in step
         * with local changes made before the server answers.
         */
        private DynamicListBean.DataBean mDynamicDetail;
        private BottomInputEventListener mBottomInputEventListener;
        private TextView mDynamicCommentCount;

        public void setBottomInputEventListener(BottomInputEventListener bottomInputEventListener) {
            mBottomInputEventListener = bottomInputEventListener;
        }

        /**
         * createListener must run before findView, because findView attaches mClickListener; with
         * the order reversed the strip's views would get a null listener.
         */
        public Builder(Context context) {
            mContext = context;
            createListener();
            mDynamicDao = new DynamicDao();
            mDynamicDao.setListener(this);

            mCommentDao = new CommentDao();
            mCommentDao.setListener(this);

            findView(context);
        }

        private void findView(Context context) {
            // Inflated without a parent so it can be moved in and out of the container by addView
            // and removeAllViews.
            mBottomEditLayout = LayoutInflater.from(context).inflate(R.layout.dynamic_bottom_edit, null);
            mBottomEdit = (TextView) mBottomEditLayout.findViewById(R.id.comment_bottom_edit);
            // Posting defers the call until after layout, so getHeight returns the measured
            // height, and the list gets that much bottom padding so its last rows are not hidden
            // behind the strip.
            mBottomEditLayout.post(new Runnable() {
                @Override
                public void run() {
                    getAbsRecyclerViewFragment().setRecyclerPaddingBottom(mBottomEditLayout.getHeight());
                }
            });

            mDynamicUpIv = (ImageView) mBottomEditLayout.findViewById(R.id.dynamic_bottom_good);
            mDynamicUpTv = (TextView) mBottomEditLayout.findViewById(R.id.dynamic_bottom_count);
            mDynamicCommentCount = (TextView) mBottomEditLayout.findViewById(R.id.dynamic_comment_count);

            // All three views share one click listener that dispatches on view id.
            mBottomEdit.setOnClickListener(mClickListener);
            mDynamicUpIv.setOnClickListener(mClickListener);
            mBottomEditLayout.findViewById(R.id.comment_count_layout).setOnClickListener(mClickListener);
        }

        @Override
        public void setDataBean(BaseBean dataBean) {
            // The cast assumes a DynamicListBean.DataBean; any other BaseBean subtype throws
            // ClassCastException here.
            mDynamicDetail = (DynamicListBean.DataBean) dataBean;
        }

        private void createListener() {
            mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1001 is handed to checkIsLogin so that, if login is needed
                    // first, handLoginResult reopens the editor afterwards.
                    int id = v.getId();
                    if (id == R.id.comment_bottom_edit) {
                        if (checkIsLogin(1001)) {
                            showSendCommentEdit();
                        }
                    } else if (id == R.id.comment_send) {
                        // Sending is refused while the throttle reports comments disabled; the
                        // throttle's countdown starts only after a successful send in onSuccess.
                        if (!SendTimeLimitHelper.getInstance().isTopicCommentEnable()) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.publish_too_often));
                        } else {
                            // The raw text is captured here; sendFirstComment normalises its
                            // spacing just before the request.
                            mEditContent = mSendEdit.getEditableText().toString();
                            sendFirstComment();
                        }
                    } else if (id == R.id.comment_cancel) {
                        if (mSendEdit.getEditableText() != null) {
                            mEditContent = mSendEdit.getEditableText().toString();
                        }
                        hideSendCommentEdit();
                    } else if (id == R.id.comment_btn) {
                        if (checkIsLogin(1001)) {
                            showSendCommentEdit();
                        }
                    } else if (id == R.id.dynamic_bottom_good) {
                        //点赞
                        if (mDynamicDetail.getUser_action() == BusConstants.ACTION_OPERATE_NONE) {
                            // Reached only when the user has neither liked nor disliked; the count
                            // and icon change at once in upGoodChanged, before the request is
                            // sent.
                            if (checkIsLogin(1003)) {
                                upGoodChanged();
                                upGoodDynamic();
                            }
                        }
                    } else if (id == R.id.comment_count_layout) {
                        // Tapping the comment count scrolls the list to adapter position 1.
                        getAbsRecyclerViewFragment().scrollToPosition(1);
                    }
                }
            };

            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable element) {
                    // Empty text keeps send disabled without touching the label, which after the
                    // too-long branch may still hold a negative number until text is typed again.
                    if (TextUtils.isEmpty(element)) {
                        mSendActionTv.setTextColor(mContext.getResources().getColor(R.color.half_t_7));
                        mSendActionTv.setEnabled(false);
                    } else {
                        int length = element.length();
                        // Over the limit, the label shows how far over it is as a negative number:
                        // with a length five above COMMENT_FIRST_MAX it reads "-5" and send stays
                        // disabled.
                        if (length > BusConstants.COMMENT_FIRST_MAX) {
                            mSendActionTv.setText(String.valueOf(BusConstants.COMMENT_FIRST_MAX - length));
                            mSendActionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                            mSendActionTv.setEnabled(false);
                        } else {
                            // Whitespace-only input counts as empty, so "   " trims to "" and
                            // leaves send disabled with the publish label restored.
                            String str = element.toString().trim();
                            if (TextUtils.isEmpty(str)) {
                                mSendActionTv.setText("发表");
                                mSendActionTv.setTextColor(mContext.getResources().getColor(R.color.half_t_7));
                                mSendActionTv.setEnabled(false);
                            } else {
                                mSendActionTv.setEnabled(true);
                                mSendActionTv.setText("发表");
                                mSendActionTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                            }
                        }
                    }
                }
            };

            mTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The send layout gets only the touches its children do not consume; while the
                    // editor is up, such a touch saves the draft, closes the editor and returns
                    // true so the event goes no further.
                    if (mSendLayout != null && mIsKeyBoardShow) {
                        if (mSendEdit.getEditableText() != null) {
                            mEditContent = mSendEdit.getEditableText().toString();
                        }

                        hideSendCommentEdit();
                        return true;
                    }
                    return false;
                }
            };
        }

        /**
         * Maps the request code given to checkIsLogin back to its action: 1001 opens the editor,
         * 1003 likes, 1004 dislikes, and any other code does nothing.
         */
        private void handLoginResult(int requestCode) {
            switch (requestCode) {
                case 1001:
                    showSendCommentEdit();
                    break;
                case 1003:
                    upGoodChanged();
                    upGoodDynamic();
                    break;
                case 1004:
                    downThreadChanged();
                    downThreadDynamic();
                    break;
            }
        }

        private void sendFirstComment() {
            // A post with no id shows a toast and sends nothing.
            if (TextUtils.isEmpty(mDynamicDetail.getId())) {
                ToastUtil.showToast(mContext, "该动态已不存在");
            } else {
                mEditContent = StringUtils.checkStringSpace(mEditContent);
                // Task id 108 is what onStart, onSuccess and onError match on, TAG ties the
                // request to destory, and the id and level identify the target; the remaining
                // literals are passed as they stand.
                mCommentDao.sendComment(108, TAG, mDynamicDetail.getId(), COMMENT_LEVEL_ONE + "", "0", "0", mEditContent, true, false);
            }
        }

        /**
         * 检查登录
         *
         * @param requestCode
         */
        private boolean checkIsLogin(final int requestCode) {
            // Returns true at once when logged in. Otherwise it starts login and returns false so
            // the caller does nothing now; the action is replayed in onLoginSuccess with the
            // result code, and a failed login is ignored.
            boolean isLogin = true;
            if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                isLogin = false;
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException.
                UserLoginManager.INSTANCE.startToLogin((Activity) mContext, requestCode, new UserLoginManager.LoginListener() {
                    @Override
                    public void onLoginSuccess(int resultCode) {
                        handLoginResult(resultCode);
                    }

                    @Override
                    public void onLoginFail(int tag) {

                    }
                });
            }
            return isLogin;
        }

        /**
         * Applied before the request: a like count of 99 becomes 100 and is shown formatted. The
         * icon is then selected and made unclickable so a second tap cannot like again.
         */
        private void upGoodChanged() {
            //点赞动作改变
            int likeCount = mDynamicDetail.getLike_count();
            likeCount = likeCount + 1;
            mDynamicDetail.setLike_count(likeCount);

            mDynamicUpTv.setText(StringUtils.formatNumber(likeCount));

            mDynamicCommentCount.setText(StringUtils.formatNumber(mDynamicDetail.getPost_count()));
            mDynamicDetail.setUser_action(BusConstants.ACTION_OPERATE_UP);
            mDynamicUpIv.setSelected(true);
            mDynamicUpTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            mDynamicUpIv.setClickable(false);
        }

        /**
         * Marks the post as disliked and blocks further taps, leaving the like count unchanged.
         */
        private void downThreadChanged() {
            mDynamicUpTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_19));

            mDynamicUpTv.setText(StringUtils.formatNumber(mDynamicDetail.getLike_count()));
            mDynamicDetail.setUser_action(BusConstants.ACTION_OPERATE_DOWN);
            mDynamicUpIv.setClickable(false);
        }

        private void upGoodDynamic() {
            if (TextUtils.isEmpty(mDynamicDetail.getId())) {
                ToastUtil.showToast(mContext, "该动态已不存在");
            } else {
                HashMap<String, String> params = new HashMap<>();
                // likeType "1" likes and downThreadDynamic sends "0"; both use task id 111, so
                // onError treats them alike.
                params.put("likeType", "1");
                params.put("targetId", mDynamicDetail.getId());
                params.put("targetType", "1");
                mDynamicDao.userActionDynamic(params, 111, false, TAG);
            }
        }

        private void downThreadDynamic() {
            if (TextUtils.isEmpty(mDynamicDetail.getId())) {
                ToastUtil.showToast(mContext, "该动态已不存在");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("likeType", "0");
                params.put("targetId", mDynamicDetail.getId());
                params.put("targetType", "1");
                mDynamicDao.userActionDynamic(params, 111, false, TAG);
            }
        }

        /**
         * 显示编辑评论
         */
        public void showSendCommentEdit() {
            // The editor is inflated once and reused on later openings, so its listeners are
            // attached only once.
            if (mSendLayout == null) {
                mSendLayout = LayoutInflater.from(mContext).inflate(R.layout.comment_send_layout, null);
                mSendEdit = (EditText) mSendLayout.findViewById(R.id.comment_edit);
                mSendActionTv = (TextView) mSendLayout.findViewById(R.id.comment_send);
                mSendingPb = (ProgressBar) mSendLayout.findViewById(R.id.comment_loading);

                mSendEdit.addTextChangedListener(mTextWatcher);
                mSendActionTv.setTextColor(mContext.getResources().getColor(R.color.half_t_7));
                mSendActionTv.setEnabled(false);
                mSendActionTv.setOnClickListener(mClickListener);
                mSendLayout.findViewById(R.id.comment_cancel).setOnClickListener(mClickListener);
                mSendLayout.setOnTouchListener(mTouchListener);
            }

            // A saved draft is restored; with an empty draft the edit text keeps whatever it
            // already holds.
            if (!TextUtils.isEmpty(mEditContent)) {
                mSendEdit.setText(mEditContent);
            }

            // The container is stretched to fill its parent so the editor layout covers the screen
            // and can catch touches outside the edit box.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContainerLayout.setLayoutParams(params);
            mContainerLayout.removeAllViews();
            mContainerLayout.addView(mSendLayout);

            SmileyPickerUtility.showKeyBoard(mSendEdit);
            // Set only after the keyboard request, so the touch listener and
            // saveCommentAndHidenEdit treat the editor as open from here on.
            mIsKeyBoardShow = true;
        }

        /**
         * 保存本地评论，并且隐藏编辑
         */
        public void saveCommentAndHidenEdit() {
            // Does nothing if the editor was never created or is already hidden, so calling it
            // more than once is harmless.
            if (mSendLayout != null && mIsKeyBoardShow) {
                if (mSendEdit.getEditableText() != null) {
                    mEditContent = mSendEdit.getEditableText().toString();
                }

                hideSendCommentEdit();
            }
        }

        /**
         * 隐藏评论
         */
        public void hideSendCommentEdit() {
            if (mBottomEditLayout == null) {
                mBottomEditLayout = LayoutInflater.from(mContext).inflate(R.layout.comment_bottom_edit, null);
                mBottomEdit = (TextView) mBottomEditLayout.findViewById(R.id.comment_bottom_edit);
                mBottomEdit.setOnClickListener(mClickListener);
            }

            // The cast requires mContext to be an Activity, as in checkIsLogin.
            SmileyPickerUtility.hideSoftInput((Activity) mContext);

            mContainerLayout.removeAllViews();
            // Shrinks the container back to the strip's own height, pinned to the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            mContainerLayout.setLayoutParams(params);
            mContainerLayout.addView(mBottomEditLayout);
            mIsKeyBoardShow = false;
        }

        public void setContainerLayout(FrameLayout containerLayout) {
            mContainerLayout = containerLayout;
            // Existing children are cleared here so that create adds the strip to an empty
            // container.
            mContainerLayout.removeAllViews();
        }

        @Override
        public void create() {
            // Without a post the strip still appears, but with whatever its layout shows by
            // default.
            if (mDynamicDetail != null) {
                refreshBottomInput(mDynamicDetail);
            }
            mContainerLayout.addView(mBottomEditLayout);
        }

        @Override
        public void destory() {
            // Both DAOs cancel or drop requests tagged with TAG, so no callback runs into this
            // Builder afterwards.
            if (mDynamicDao != null) {
                mDynamicDao.onDestroy(TAG);
            }

            if (mCommentDao != null) {
                mCommentDao.onDestroy(TAG);
            }
        }

        public void refreshBottomInput(DynamicListBean.DataBean detailData) {
            // A null argument is ignored and the previous post stays.
            if (detailData != null) {
                mDynamicDetail = detailData;
                int actionCount = mDynamicDetail.getLike_count();

                mDynamicUpTv.setText(StringUtils.formatNumber(actionCount));
                mDynamicCommentCount.setText(StringUtils.formatNumber(mDynamicDetail.getPost_count()));
                // First resets to a neutral, unclickable state; an action value matching none of
                // the three branches below leaves it that way.
                mDynamicUpIv.setSelected(false);
                mDynamicUpTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_1));
                mDynamicUpIv.setClickable(false);

                // Only the no-action state makes the like icon clickable, so a post already liked
                // or disliked cannot be voted on again from this bar.
                if (mDynamicDetail.getUser_action() == BusConstants.ACTION_OPERATE_NONE) {
                    //默认操作
                    mDynamicUpTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_1));
                    mDynamicUpIv.setSelected(false);
                    mDynamicUpIv.setClickable(true);
                } else if (mDynamicDetail.getUser_action() == BusConstants.ACTION_OPERATE_UP) {
                    //已点赞
                    mDynamicUpIv.setSelected(true);
                    mDynamicUpTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
                    mDynamicUpIv.setClickable(false);
                } else if (mDynamicDetail.getUser_action() == BusConstants.ACTION_OPERATE_DOWN) {
                    //已踩
                    mDynamicUpIv.setSelected(false);
                    mDynamicUpTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_19));
                    mDynamicUpIv.setClickable(false);
                }
            }
        }

        @Override
        public void onSuccess(int taskId, BaseBean result) {
            // Only task 108 is handled; a like success needs nothing, because the counts were
            // already changed before sending.
            switch (taskId) {
                case 108:
                    ToastUtil.showToast(mContext, mContext.getString(R.string.comment_send_success));
                    SendTimeLimitHelper.getInstance().countdownLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
                    // Restores the send label, progress bar and edit box that onStart changed
                    // while the request was in flight.
                    mSendActionTv.setVisibility(View.VISIBLE);
                    mSendingPb.setVisibility(View.GONE);
                    mSendEdit.setEnabled(true);
                    // hideSendCommentEdit does not save the draft, so mEditContent still holds the
                    // sent text and is used below as the new comment's content.
                    hideSendCommentEdit();
                    if (result != null) {
                        SendCommentBean resultBean = (SendCommentBean) result;
                        SendCommentDetailBean detailBean = resultBean.getData();
                        if (detailBean != null) {
                            String resultId = detailBean.getId();
                            if (!TextUtils.isEmpty(resultId)) {
                                FirstCommentBean sendBean = new FirstCommentBean();
                                sendBean.setAvatar(AppEngine.getInstance().getUserInfoHelper().getUserAvatar());
                                sendBean.setContent(mEditContent);
                                sendBean.setCreate_time(System.currentTimeMillis());
                                sendBean.setId(resultId);
                                String sendUserId = AppEngine.getInstance().getUserInfoHelper().getUserId();
                                // The comment gets is_lz 1 only when the sender's id equals the
                                // post author's id; a null user id leaves it unset.
                                if (sendUserId != null && sendUserId.equals(mDynamicDetail.getUser_id())) {
                                    sendBean.setIs_lz(1);
                                }
                                sendBean.setType(COMMENT_LEVEL_ONE);
                                sendBean.setNickname(AppEngine.getInstance().getUserInfoHelper().getUserNickName());
                                sendBean.setMixture_id(mDynamicDetail.getId());
                                sendBean.setUser_id(sendUserId);
                                sendBean.setShow_latest(true);

                                // The host inserts the locally built comment into the list; with
                                // no listener set, the list is not updated, but the count below
                                // still rises.
                                if (mBottomInputEventListener != null) {
                                    mBottomInputEventListener.addCommentToList(sendBean, resultBean);
                                }

                                // The post count rises locally by one, for example 12 becomes 13,
                                // matching the comment just added.
                                int commentCount = mDynamicDetail.getPost_count();
                                commentCount++;
                                mDynamicDetail.setPost_count(commentCount);
                                mDynamicCommentCount.setText(StringUtils.formatNumber(commentCount));

                                mEditContent = "";
                                mSendEdit.setText("");
                            } else {
                                // Every branch of the response clears the draft and the edit box,
                                // so the next opening starts empty even when the server returned
                                // no id.
                                mEditContent = "";
                                mSendEdit.setText("");
                            }
                        } else {
                            mEditContent = "";
                            mSendEdit.setText("");
                        }
                    } else {
                        mEditContent = "";
                        mSendEdit.setText("");
                    }
                    break;
            }
        }

        @Override
        public void onStart(int taskId) {
            // While a comment is in flight, the send label is swapped for the progress bar and the
            // edit box is locked, so the text cannot change or be sent twice.
            switch (taskId) {
                case 108:
                    mSendActionTv.setVisibility(View.GONE);
                    mSendingPb.setVisibility(View.VISIBLE);
                    mSendEdit.setEnabled(false);
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, int taskId) {
            // The deleted-post error code is checked for every task first: it shows a toast and
            // leaves the screen without running the per-task handling below.
            if (error != null && BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.dynamic_not_exist));
                ActivityUtils.goBack((Activity) mContext);
            } else {
                switch (taskId) {
                    case 108:
                        // For codes "720" and "821" the server's own message is shown; any other
                        // failure shows the generic send-failed text.
                        if (error != null && (("720").equals(error.getmErrorCode()) || "821".equals(error.getmErrorCode()))) {
                            ToastUtil.showToast(mContext, error.getmErrorMsg());
                        } else {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.comment_send_failed));
                        }
                        // The controls locked in onStart are unlocked, and the draft and edit text
                        // are kept so the user can retry.
                        mSendActionTv.setVisibility(View.VISIBLE);
                        mSendingPb.setVisibility(View.GONE);
                        mSendEdit.setEnabled(true);
                        break;
                    case 111:
                        // A failed like or dislike shows a toast only for code "821"; the count
                        // and icon already changed stay as they are.
                        if (error != null && ("821".equals(error.getmErrorCode()))) {
                            ToastUtil.showToast(mContext, error.getmErrorMsg());
                        }
                        break;
                }
            }
        }

        /**
         * Implemented by the host, which puts a newly posted first-level comment into its list,
         * with the server response alongside it.
         */
        public interface BottomInputEventListener {
            void addCommentToList(FirstCommentBean firstCommentBean, SendCommentBean resultBean);
        }
    }
}
