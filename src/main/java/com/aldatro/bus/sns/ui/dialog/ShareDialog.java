/*
 * Shows a share sheet whose taps become share actions for a caller-supplied IShareDialogListener,
 * tagged with the request code from showStyleDialog. Callers configure it through the hidden*
 * setters and setShareDialogTitle before or while it shows. Each setter stores a flag and touches
 * the views only when the fragment is added and showing; otherwise onViewCreated applies the
 * stored flags when the layout is built. A remote config switch decides whether the third-party
 * share rows appear at all. The close button dismisses the dialog itself, while every other button
 * only notifies the listener, so dismissing after an action is left to the caller.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;

public class ShareDialog extends BusBaseDialog {

	/**
	 * The two rows of third-party share targets; both are hidden or shown together, depending on
	 * the remote share switch.
	 */
	private LinearLayout shareLayout1;
	private LinearLayout shareLayout2;
	/**
	 * Built in onCreate and shared by every clickable view; it dispatches on the view id.
	 */
	private View.OnClickListener mClickListener;
	private IShareDialogListener mDialogListener;
	/**
	 * Title requested by the caller. It is kept even before the view exists so onViewCreated can
	 * apply it, and it is ignored when empty or when the share rows are switched off.
	 */
	private String mTitle;
	private TextView mTitleTv;
	private TextView mCopyTv;
	private TextView mDeleteTv;
	private TextView mCollectTv;
	private TextView mReportTv;
	/**
	 * Stored visibility flags that outlive the views and are re-applied each time onViewCreated
	 * runs.
	 */
	private boolean mIsHiddenDelete;
	private boolean mIsHiddenReport;
	private boolean mIsHiddenCopy;
	private boolean mIsHiddenCollect;
	private boolean mIsCollected;
	private boolean mIsHiddenBottom;
	private LinearLayout mBottomLayout;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener must exist before onViewCreated wires it to the buttons; if it were created
		// later, the buttons would get a null listener and ignore taps.
		createListener();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_share, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBottomLayout = (LinearLayout) view.findViewById(R.id.dialog_other_layout);
		mDeleteTv = (TextView) view.findViewById(R.id.dialog_delete);
		mCollectTv = (TextView) view.findViewById(R.id.dialog_collection);
		mReportTv = (TextView) view.findViewById(R.id.dialog_report);
		mTitleTv = (TextView) view.findViewById(R.id.dialog_message);
		mCopyTv = (TextView) view.findViewById(R.id.dialog_copy);
		shareLayout1 = (LinearLayout) view.findViewById(R.id.dialog_third_layout);
		shareLayout2 = (LinearLayout) view.findViewById(R.id.dialog_third_layout2);

		// All buttons share one listener, which tells them apart by view id.
		view.findViewById(R.id.dialog_wechat).setOnClickListener(mClickListener);
		view.findViewById(R.id.dialog_wechat_circle).setOnClickListener(mClickListener);
		view.findViewById(R.id.dialog_sina).setOnClickListener(mClickListener);
		view.findViewById(R.id.dialog_qq).setOnClickListener(mClickListener);
		view.findViewById(R.id.dialog_qzone).setOnClickListener(mClickListener);
		view.findViewById(R.id.dialog_explorer).setOnClickListener(mClickListener);
		view.findViewById(R.id.dialog_report).setOnClickListener(mClickListener);
		view.findViewById(R.id.close_dialog).setOnClickListener(mClickListener);
		mDeleteTv.setOnClickListener(mClickListener);
		mCollectTv.setOnClickListener(mClickListener);
		mReportTv.setOnClickListener(mClickListener);
		mCopyTv.setOnClickListener(mClickListener);
		// A config value of exactly "0" switches third-party sharing off: both share rows are
		// hidden and the title is replaced with fixed text, so a caller title is not shown. Any
		// other value, including null, shows the rows and the caller's non-empty title.
		if ("0".equals(UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare"))) {
			shareLayout1.setVisibility(View.GONE);
			shareLayout2.setVisibility(View.GONE);
			mTitleTv.setText("收藏举报");
		} else {
			if (!TextUtils.isEmpty(mTitle)) {
				mTitleTv.setText(mTitle);
			}
			shareLayout1.setVisibility(View.VISIBLE);
			shareLayout2.setVisibility(View.VISIBLE);

		}
		// Hiding the whole bottom row skips the per-button delete and report checks.
		if (mIsHiddenBottom) {
			mBottomLayout.setVisibility(View.GONE);
		} else {
			mBottomLayout.setVisibility(View.VISIBLE);
			if (mIsHiddenDelete) {
				// INVISIBLE rather than GONE keeps the space the delete entry occupies in its row.
				mDeleteTv.setVisibility(View.INVISIBLE);
			} else {
				mDeleteTv.setVisibility(View.VISIBLE);
			}
			if (mIsHiddenReport) {
				// The report entry leaves the layout entirely. An invisible full-height view with
				// weight 1 is appended to the same parent LinearLayout and takes a weighted share
				// of the row in its place.
				mReportTv.setVisibility(View.GONE);
				View spacerView = new View(getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				spacerView.setVisibility(View.INVISIBLE);
				layoutParams.weight = 1;
				spacerView.setLayoutParams(layoutParams);
				((LinearLayout) mReportTv.getParent()).addView(spacerView);
			} else {
				mReportTv.setVisibility(View.VISIBLE);
			}
		}
		if (mIsHiddenCopy) {
			mCopyTv.setVisibility(View.INVISIBLE);
		} else {
			mCopyTv.setVisibility(View.VISIBLE);
		}
		// Re-applies the stored collected state now that the collection view exists.
		setIsCollected(mIsCollected);

	}

	/**
	 * Shows the dialog, then records requestCode in the base-class mRequestCode field; every
	 * listener callback passes this value back.
	 */
	public void showStyleDialog(FragmentActivity fragmentActivity, int requestCode) {
		showStyleDialog(fragmentActivity);
		mRequestCode = requestCode;
	}

	/**
	 * 修改title 文件内容
	 *
	 * @param title
	 */
	public void setShareDialogTitle(String title) {
		mTitle = title;
		// Before the view is showing, only the field is set and onViewCreated applies it later. An
		// empty title leaves the current text unchanged.
		if (isAdded() && isShowing() && !TextUtils.isEmpty(mTitle)) {
			mTitleTv.setText(mTitle);
		}
	}

	/**
	 * 设置回调监听
	 *
	 * @param dialogListener
	 */
	public void setDialogListener(IShareDialogListener dialogListener) {
		mDialogListener = dialogListener;
	}

	/**
	 * Stores the flag first and touches the view only while added and showing; INVISIBLE keeps the
	 * copy entry's space.
	 */
	public void hiddenCopy(boolean isHidden) {
		mIsHiddenCopy = isHidden;
		if (isAdded() && isShowing()) {
			if (mIsHiddenCopy) {
				mCopyTv.setVisibility(View.INVISIBLE);
			} else {
				mCopyTv.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hiddenBottom(boolean isHidde) {
		mIsHiddenBottom = isHidde;
		if (isAdded() && isShowing()) {
			if (isHidde) {
				mBottomLayout.setVisibility(View.GONE);
			} else {
				mBottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hiddenDelete(boolean isHidde) {
		mIsHiddenDelete = isHidde;
		if (isAdded() && isShowing()) {
			if (isHidde) {
				mDeleteTv.setVisibility(View.INVISIBLE);
			} else {
				mDeleteTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * When toggled live, the report entry switches only between INVISIBLE and VISIBLE and keeps
	 * its space; the GONE-plus-spacer arrangement is built only in onViewCreated.
	 */
	public void hiddenReport(boolean isHidden) {
		mIsHiddenReport = isHidden;
		if (isAdded() && isShowing()) {
			if (isHidden) {
				mReportTv.setVisibility(View.INVISIBLE);
			} else {
				mReportTv.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hiddenCollection(boolean isHidden) {
		mIsHiddenCollect = isHidden;
		if (isAdded() && !isShowing()) {
		}
	}

	public void setIsCollected(boolean isCollected) {
		mIsCollected = isCollected;
		if (null == mCollectTv) {
		}
	}

	private void createListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share, copy, collection, delete, browser and report tap maps to one
				// ShareDialogAction and is dropped silently when no listener is set. None of these
				// taps dismisses the dialog.
				int id = v.getId();
				if (id == R.id.dialog_wechat) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_WX_FRIEND);
					}
				} else if (id == R.id.dialog_wechat_circle) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_WX_MOMENTS);
					}
				} else if (id == R.id.dialog_sina) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_SINA);
					}
				} else if (id == R.id.dialog_qq) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_QQ);
					}
				} else if (id == R.id.dialog_qzone) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_Q_ZONE);
					}
				} else if (id == R.id.dialog_copy) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_COPY);
					}
				} else if (id == R.id.dialog_collection) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_COLLECTION);
					}
				} else if (id == R.id.dialog_delete) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_DELETE);
					}
				} else if (id == R.id.dialog_explorer) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_BROWSER);
					}
				} else if (id == R.id.dialog_report) {
					if (mDialogListener != null) {
						mDialogListener.onShareDialogAction(mRequestCode, IShareDialogListener.ShareDialogAction.CLICK_REPORT);
					}
				} else if (id == R.id.close_dialog) {
					// Close is the only button handled inside the dialog, and it works with or
					// without a listener.
					dismiss();
				}
			}
		};
	}

}
