/*
 * Builds a confirm dialog with content, description, left and right buttons, a close button and a
 * progress bar. Setters only store values in fields. onCreateView copies them into the views, so a
 * setter called after the view exists has no effect until the view is created again. onLoading
 * changes the views directly and does nothing before they exist.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.evvenix.dialogs.AnzoUiBaseDialogFragment;

/**
 * 删除确认dialog：内容、说明、左右两个按钮和关闭按钮。
 * Texts and listeners are set before showStyleDialog and copied into the views in onCreateView.
 * Without a right-button text the dialog asks to delete; onLoading shows progress on that button.
 */
public class DeleteDialog extends AnzoUiBaseDialogFragment {

    private TextView mContentTv;
    private TextView mDescTv;
    private TextView mLeftButton;
    private TextView mRightButton;
    private View mCloseBtn;
    private ProgressBar mLoadingBar;

    private String mLeftButtonText;
    private String mRightButtonText;
    /**
     * Both flags default to shown; false hides the view with GONE.
     */
    private boolean mCloseBtnVisible = true;
    private boolean mDescTextVisible = true;

    /**
     * A null listener falls back to plain dismissal in onCreateView.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    public void setLeftButtonMessage(String text) {
        this.mLeftButtonText = text;
    }

    public void setRightButtonMessage(String text) {
        this.mRightButtonText = text;
    }

    public void setCloseBtnVisible(boolean visible) {
        this.mCloseBtnVisible = visible;
    }

    public void setDescTextVisible(boolean visible) {
        this.mDescTextVisible = visible;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        this.mLeftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        this.mRightClickListener = listener;
    }

    /**
     * 删除请求进行中：右侧按钮显示进度，两个按钮都不可点。
     */
    public void onLoading() {
        // All views are assigned together in onCreateView, so checking one of them is enough to
        // know the others exist.
        if (mRightButton != null) {
            mRightButton.setText("");
            // Both buttons are disabled so the pending action cannot be tapped again or dismissed
            // midway.
            mRightButton.setEnabled(false);
            mLeftButton.setEnabled(false);
            mLoadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Removes the window title; getDialog is null when the fragment is not shown as a
            // dialog.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_sns_delete, container, false);
        mContentTv = (TextView) view.findViewById(R.id.dialog_content);
        mDescTv = (TextView) view.findViewById(R.id.dialog_description);
        mLeftButton = (TextView) view.findViewById(R.id.dialog_button_left);
        mRightButton = (TextView) view.findViewById(R.id.dialog_button_right);
        mCloseBtn = view.findViewById(R.id.dialog_close);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.dialog_loading);

        // mContentMessage is inherited; an empty value keeps the layout's own text, and the same
        // holds for both button labels.
        if (!TextUtils.isEmpty(mContentMessage)) {
            mContentTv.setText(mContentMessage);
        }
        if (!TextUtils.isEmpty(mLeftButtonText)) {
            mLeftButton.setText(mLeftButtonText);
        }
        if (!TextUtils.isEmpty(mRightButtonText)) {
            mRightButton.setText(mRightButtonText);
        }
        mDescTv.setVisibility(mDescTextVisible ? View.VISIBLE : View.GONE);
        mCloseBtn.setVisibility(mCloseBtnVisible ? View.VISIBLE : View.GONE);

        // Without a listener the left button and the close button just close the dialog.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        };
        // The close button always dismisses, whatever listeners are set.
        mCloseBtn.setOnClickListener(dismissListener);
        mLeftButton.setOnClickListener(mLeftClickListener != null ? mLeftClickListener : dismissListener);
        // The right button also falls back to dismissal when no listener is set.
        mRightButton.setOnClickListener(mRightClickListener != null ? mRightClickListener : dismissListener);
        return view;
    }
}
