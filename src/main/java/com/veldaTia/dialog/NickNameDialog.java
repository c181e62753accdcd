/*
 * Shows a dialog for editing a nickname and sends the new name to the server through RxRequest. An
 * empty mExecutorId means the user's own name: it gets the 3-to-20 length rule and a server
 * availability check before the change. A non-empty id switches to the alternate title and button
 * text, a stricter length rule, and a direct change request. A tap on the action button runs a
 * network check, an unchanged-name shortcut, checkNickName and then commitNickName. The name and
 * id must be set before onViewCreated to affect the prefill and title, and onDismiss cancels any
 * request still pending.
 */
package com.veldaTia.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.BusBaseDialog;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.reactivex.disposables.CompositeDisposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改用户昵称
 */
public class NickNameDialog extends BusBaseDialog {
    private EmojiconEditText mNickEdit;
    private TextWatcher mEditWatch;
    private TextView mTitleView;
    private FrameLayout mActionLayout;
    private TextView mActionTv;
    private ProgressBar mLoadingBar;
    private TextView mRemindTv;
    private View.OnClickListener mClickListener;
    /**
     * Starts as the name passed in through setBusMessage; checkNickName overwrites it with the
     * cleaned input, which both requests send and getBusMessage returns.
     */
    private String mNickName;
    private IRequestStatusListener mRequestListener;
    /**
     * Checked with TextUtils.isEmpty at click time, so null and "" both select own-name mode.
     */
    private String mExecutorId;
    /**
     * Collects both request subscriptions so onDismiss can cancel them together.
     */
    private CompositeDisposable compositeDisposable;
    private RxRequest rxRequest;
    /**
     * Stays null when no name was preset, which turns off the unchanged-name shortcut in the click
     * handler.
     */
    private String originalName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which attaches mEditWatch and mClickListener; doing it
        // later would attach null listeners.
        createListener();
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_nick, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = (TextView) view.findViewById(R.id.dialog_title);
        mNickEdit = (EmojiconEditText) view.findViewById(R.id.dialog_edit);
        mRemindTv = (TextView) view.findViewById(R.id.dialog_remind);
        mActionTv = (TextView) view.findViewById(R.id.dialog_action);
        mActionLayout = (FrameLayout) view.findViewById(R.id.dialog_action_layout);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.dialog_action_progress);


        // Caps typed input at 12 chars; the server-side checks below can still reject a name
        // within that cap.
        mNickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        if (!TextUtils.isEmpty(mNickName)) {
            mNickEdit.setText(mNickName);
            // originalName is only set here, so a name passed to setBusMessage after the view exists is
            // not used in the "unchanged" comparison.
            originalName = mNickName;

        }
        // The title and button text change here only, so setExecutorId must be called before the
        // view is created for the labels to match the mode.
        if (!TextUtils.isEmpty(mExecutorId)) {
            mTitleView.setText("宝宝昵称");
            mActionTv.setText("保存");
        }
        mNickEdit.addTextChangedListener(mEditWatch);
        mActionLayout.setOnClickListener(mClickListener);
        view.findViewById(R.id.close_dialog).setOnClickListener(mClickListener);
        // Only the close control is kept; the back control is hidden.
        view.findViewById(R.id.back_dialog).setVisibility(View.GONE);
        SmileyPickerUtility.showKeyBoard(mNickEdit);
    }

    private boolean checkNickName() {
        boolean isValid = false;
        // Trims, then removes every line break and ASCII space inside the text, e.g. " a b\n"
        // becomes "ab".
        mNickName = mNickEdit.getText().toString().trim();
        mNickName = mNickName.replaceAll("\r\n|\r|\n|\n\r| ", "");


        if (!TextUtils.isEmpty(mExecutorId)) {//修改宝宝昵称
            if (TextUtils.isEmpty(mNickName)) {
                mRemindTv.setText("宝宝昵称不能为空哦");
                mRemindTv.setVisibility(View.VISIBLE);
            } else {
                int len = StringUtils.getStringLength(mNickName);
                // In executor mode the limit is 10 units as measured by
                // StringUtils.getStringLength, stricter than the 20 used for the user's own name.
                if (len > 10) {
                    mRemindTv.setText("字数少点更好记，不要超过5个字哦");
                    mRemindTv.setVisibility(View.VISIBLE);
                } else {
                    // A character class of ASCII and full-width punctuation; find() fails the name
                    // on any single match, so "ab!c" and "ab，c" are both rejected.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(
                            regEx);
                    Matcher m = p.matcher(mNickName);
                    if (m.find()) {
                        mRemindTv.setText("昵称不能包含特殊字符");
                        mRemindTv.setVisibility(View.VISIBLE);
                    } else {
                        isValid = true;
                    }
                }
            }
        } else {
            int len = StringUtils.getStringLength(mNickName);
            // The lower bound uses String.length() while the upper bound uses getStringLength,
            // e.g. "ab" fails here and the 20-unit check is never reached.
            if (TextUtils.isEmpty(mNickName) || mNickName.length() < 3) {
                mRemindTv.setText("你的名称过短，请输入3~10个字");
                mRemindTv.setVisibility(View.VISIBLE);
            } else if (len > 20) {
                mRemindTv.setText("你的名称过长或过短，请输入3~10个字");
                mRemindTv.setVisibility(View.VISIBLE);
            } else {
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(
                        regEx);
                Matcher m = p.matcher(mNickName);
                if (m.find()) {
                    mRemindTv.setText("名称不能包含特殊字符");
                    mRemindTv.setVisibility(View.VISIBLE);
                } else {
                    isValid = true;
                }
            }
        }
        // Every rejecting branch leaves the reminder visible and returns false, so the click
        // handler sends nothing.
        return isValid;
    }



    @Override
    public String getBusMessage() {
        return mNickName;
    }

    @Override
    public void setBusMessage(String nickName) {
        mNickName = nickName;
        // Before the view exists only the field is stored; onViewCreated later copies it into the
        // edit box.
        if (mNickEdit != null && !TextUtils.isEmpty(nickName)) {
            mNickEdit.setText(nickName);
        }
    }

    public void setExecutorId(String executorId) {
        mExecutorId = executorId;
    }

    private void commitNickName() {
        // Own-name changes go through the availability check first; executor changes skip it.
        if (TextUtils.isEmpty(mExecutorId)) {
            checkName();
        } else {
            doAlterName();
        }
    }

    private void doAlterName() {
        // A success with the dialog no longer showing leaves the result unapplied, with no toast
        // and no listener call.
        mLoadingBar.setVisibility(View.VISIBLE);



        compositeDisposable.add(rxRequest.alterName(mNickName, mExecutorId).subscribe(alterUserInfoBean -> {
            if (isShowing()) {
                mLoadingBar.setVisibility(View.GONE);
                // Success needs both a non-null bean and is_success; with a listener set the
                // dialog stays open and the listener decides what happens next.
                if (alterUserInfoBean != null && alterUserInfoBean.getData().is_success()) {
                    ToastUtil.showToast(mFragmentActivity, "修改成功");
                    if (mDialogListener == null) {
                        dismiss();
                    } else {
                        mDialogListener.dialogEnsure(mRequestCode);
                    }
                } else {
                    if (alterUserInfoBean != null) {
                        ToastUtil.showToast(mFragmentActivity, alterUserInfoBean.getMessage());
                    } else {
                        ToastUtil.showToast(mFragmentActivity, "修改失败");
                    }
                }
            }
        }, throwable -> {
            mLoadingBar.setVisibility(View.GONE);
            if (throwable instanceof VolleyError) {
                VolleyError error = (VolleyError) throwable;
                ToastUtil.showToast(mFragmentActivity, error.getmErrorMsg());
            } else {
                ToastUtil.showToast(mFragmentActivity, "网络连接失败");
            }
        }));


    }

    private void checkName() {
        mLoadingBar.setVisibility(View.VISIBLE);


        compositeDisposable.add(rxRequest.checkNickName(mNickName).subscribe(alterUserInfoBean -> {
            // Only code "200" with is_success counts as available; the chained doAlterName shows
            // the loading bar again, so it is not hidden on this path.
            if ("200".equals(alterUserInfoBean.getCode()) && alterUserInfoBean.getData().is_success()) {
                doAlterName();
            } else {
                mLoadingBar.setVisibility(View.GONE);
                mRemindTv.setText("这个昵称已经被抢占啦");
                mRemindTv.setVisibility(View.VISIBLE);
            }
        }, throwable -> {
            mLoadingBar.setVisibility(View.GONE);
                    if(throwable instanceof VolleyError) {
                        VolleyError error = (VolleyError) throwable;
                        // The nickname-taken error code shows the inline reminder; other
                        // VolleyErrors show their message as a toast, and non-Volley errors a
                        // generic network toast.
                        if (BusConstants.ERROR_CODE_NICK_USED.equals(error.getmErrorCode())) {
                            mRemindTv.setText("这个昵称已经被抢占啦");
                            mRemindTv.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showToast(mFragmentActivity, error.getmErrorMsg());
                        } }else {
                        ToastUtil.showToast(mFragmentActivity, "网络连接失败");
                    }

        }));


    }

    private void createListener() {
        mEditWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing hides a shown reminder; clearing the field to empty leaves it visible.
                if (!TextUtils.isEmpty(s)) {
                    mRemindTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mClickListener = view -> {
            int id = view.getId();
            if (id == R.id.dialog_action_layout) {
                // Offline taps only toast, so no request starts and no validation runs.
                if (!NetworkUtils.isConnect(mFragmentActivity)) {
                    ToastUtil.showToast(mFragmentActivity, "网络连接已断开，请稍候重试");
                } else {
                    // The old reminder is hidden first so that only the current validation result
                    // is shown.
                    mRemindTv.setVisibility(View.GONE);
                    // name unchanged: nothing to submit
                    if (originalName != null && originalName.equals(mNickEdit.getText().toString())) {
                        if (mDialogListener == null) {
                            dismiss();
                        } else {
                            mDialogListener.dialogClose(mRequestCode);
                        }
                        // This toast is shown even though nothing was sent to the server.
                        ToastUtil.showToast(mFragmentActivity, "修改成功");
                        return;
                    }
                    if (checkNickName()) {
                        commitNickName();
                    }
                }
            } else if (id == R.id.close_dialog) {
                // With no listener set, the close button does nothing here.
                if (mDialogListener != null) {
                    mDialogListener.dialogClose(mRequestCode);
                }
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Ending the requests and clearing the subscriptions stops late callbacks from touching
        // this dialog's views after it is dismissed.
        rxRequest.destroy();
        compositeDisposable.clear();
    }
}
