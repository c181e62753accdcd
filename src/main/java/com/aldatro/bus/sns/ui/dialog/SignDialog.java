/*
 * Lets the user edit a one-line signature of at most 40 characters and submits it through
 * UserCenterDao. A text watcher keeps a remaining-character counter and disables the submit button
 * once the limit is passed. Submitting strips line breaks and, when a network connection exists,
 * sends the text under request id 100. The request listener given to the DAO in onCreate reacts to
 * that id: it shows a progress bar, reports errors, or on success either dismisses or calls
 * dialogEnsure on the base-class listener.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.UserCenterDao;

/**
 * 修改个性签名dialog
 */
public class SignDialog extends BusBaseDialog {
	private TextView mActionTv;
	private EditText mSignEdit;
	private TextView mEditCountTv;
	private View.OnClickListener mClickListener;
	private TextWatcher mTextWatcher;
	/**
	 * Limit checked by the watcher; line breaks do not count toward it.
	 */
	private final int SIGN_MAX = 40;
	/**
	 * Current signature: preset through setBusMessage, refreshed from the edit field on submit,
	 * and read back with getBusMessage.
	 */
	private String mEditSign;
	private UserCenterDao mUserDao;
	private IRequestStatusListener mRequestListener;
	private ProgressBar mLoadingBar;
	private FrameLayout mActionLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createListener must run before the DAO receives mRequestListener; otherwise the DAO
		// would be given null.
		createListener();
		mUserDao = new UserCenterDao();
		mUserDao.setListener(mRequestListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mActionTv = (TextView) view.findViewById(R.id.dialog_action);
		mSignEdit = (EditText) view.findViewById(R.id.dialog_edit);
		mEditCountTv = (TextView) view.findViewById(R.id.dialog_edit_count);
		mActionLayout = (FrameLayout) view.findViewById(R.id.dialog_action_layout);
		mLoadingBar = (ProgressBar) view.findViewById(R.id.dialog_action_progress);
		mActionLayout.setOnClickListener(mClickListener);
		mSignEdit.addTextChangedListener(mTextWatcher);
		view.findViewById(R.id.close_dialog).setOnClickListener(mClickListener);
		// Pre-fills the stored signature and places the cursor at its end before the keyboard is
		// shown.
		if (!TextUtils.isEmpty(mEditSign)) {
			mSignEdit.setText(mEditSign);
			mSignEdit.setSelection(mEditSign.length());
		}
		SmileyPickerUtility.showKeyBoard(mSignEdit);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_sign, container, false);
	}

	/**
	 * Always returns true, so a tap on the action layout always goes on to commitSign. An empty
	 * field sets mEditSign to an empty string. Otherwise line breaks are removed, so "ab\ncd"
	 * becomes "abcd", and the cleaned text is written back, which runs the text watcher again.
	 */
	private boolean checkSign() {
		if (null == mSignEdit || TextUtils.isEmpty(mSignEdit.getText())) {
			mEditSign = "";
			return true;
		}
		mEditSign = mSignEdit.getText().toString();
		mEditSign = mEditSign.replaceAll("\r\n|\r|\n|\n\r", "");
		mSignEdit.setText(mEditSign);
		return true;
	}

	@Override
	public void setBusMessage(String message) {
		mEditSign = message;
		// Before the view exists, only the field is set and onViewCreated shows it later.
		if (null != mSignEdit && !TextUtils.isEmpty(message)) {
			mSignEdit.setText(message);
		}
	}
	@Override
	public String getBusMessage() {
		return mEditSign;
	}

	private void commitSign() {
		// The 100 passed here is the request id that the listener callbacks switch on.
		if (!NetworkUtils.isConnect(mFragmentActivity)) {
			ToastUtil.showToast(mFragmentActivity, "网络连接已断开，请稍候重试");
		} else {
			mUserDao.modifyUserSign(100, "SignDialog", mEditSign, false);
		}
	}

	private void createListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.dialog_action_layout) {
					if (checkSign()) {
						commitSign();
					}
				} else if (id == R.id.close_dialog) {
					// Without a listener the dialog dismisses itself; otherwise the listener decides.
					if (null != mDialogListener) {
						mDialogListener.dialogClose(mRequestCode);
					} else {
						dismiss();
					}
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
			public void afterTextChanged(Editable s) {
				// A null Editable resets the counter to the full 40.
				if (null == s) {
					mActionLayout.setEnabled(true);
					mActionTv.setText(ThemeUtil.getTextColor(mFragmentActivity, R.attr.t_7));
					mEditCountTv.setText(String.valueOf(SIGN_MAX));
					mEditCountTv.setTextColor(ThemeUtil.getTextColor(mFragmentActivity, R.attr.t_1));
				} else {
					String str = s.toString();
					str = str.replaceAll("\r\n|\r|\n|\n\r","");
					int inputLen = str.length();
					// Remaining characters after removing line breaks. For example, 45 characters
					// give -5, which is shown as the counter and disables the submit button.
					int canInputLen = SIGN_MAX - inputLen;
					mEditCountTv.setText(String.valueOf(canInputLen));
					if (canInputLen < 0) {
						mEditCountTv.setTextColor(ThemeUtil.getTextColor(mFragmentActivity, R.attr.t_7));
						mActionLayout.setEnabled(false);
						mActionTv.setTextColor(ThemeUtil.getTextColor(mFragmentActivity, R.attr.t_1));
					} else {
						mEditCountTv.setTextColor(ThemeUtil.getTextColor(mFragmentActivity, R.attr.t_1));
						mActionLayout.setEnabled(true);
						mActionTv.setTextColor(ThemeUtil.getTextColor(mFragmentActivity, R.attr.t_7));
					}

				}
			}
		};
		mRequestListener = new IRequestStatusListener() {
			@Override
			public void onSuccess(int requestId, BaseBean baseBean) {
				// Results are ignored once the dialog is no longer showing.
				if (isShowing()) {
					switch (requestId) {
						case 100:
							ToastUtil.showToast(mFragmentActivity, "修改成功");
							if (null == mDialogListener) {
								dismiss();
								break;
							}
							mDialogListener.dialogEnsure(mRequestCode);
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onStart(int requestCode) {
				switch (requestCode) {
					// The bar appears on start whether or not the dialog is showing; within this
					// class, only the error path hides it again.
					case 100:
						mLoadingBar.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}

			}

			@Override
			public void onError(VolleyError error, int requestCode) {
				if (isShowing()) {
					switch (requestCode) {
						case 100:
							ToastUtil.showToast(mFragmentActivity, error.getmErrorMsg());
							mLoadingBar.setVisibility(View.GONE);
							break;
						default:
							break;
					}
				}
			}
		};

	}


	@Override
	public void dismiss() {
		super.dismiss();
	}
}
