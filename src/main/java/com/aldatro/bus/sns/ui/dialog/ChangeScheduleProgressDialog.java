/*
 * Shows a progress dialog that can turn into a failure message with a close button. changeLoadFail
 * stores the failure in fields and redraws at once only if the views exist. Otherwise onCreateView
 * applies the stored state through showState, so the call may come before or after the dialog is
 * shown.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.evvenix.dialogs.AnzoUiBaseDialogFragment;

/**
 * 正在调整育儿计划的进度dialog。changeLoadFail(title, desc) shows the failure and a button that closes it.
 */
public class ChangeScheduleProgressDialog extends AnzoUiBaseDialogFragment {

    private ProgressBar mProgressBar;
    private TextView mHintTv;
    private TextView mCloseButton;
    private boolean mLoadFailed;
    private String mFailTitle;
    private String mFailDesc;

    public void changeLoadFail(String title, String desc) {
        mLoadFailed = true;
        mFailTitle = title;
        mFailDesc = desc;
        // mHintTv stays null until onCreateView, so views are never touched before they exist.
        if (mHintTv != null) {
            showState();
        }
    }

    private void showState() {
        mProgressBar.setVisibility(mLoadFailed ? View.GONE : View.VISIBLE);
        // The failure shows the title and the description on two lines.
        mHintTv.setText(mLoadFailed ? mFailTitle + "\n" + mFailDesc : "正在调整育儿计划…");
        mCloseButton.setVisibility(mLoadFailed ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sns_change_schedule_progress, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.dialog_loading);
        mHintTv = (TextView) view.findViewById(R.id.dialog_content);
        mCloseButton = (TextView) view.findViewById(R.id.dialog_button_ok);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the close button work even after the host has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        showState();
        return view;
    }
}
