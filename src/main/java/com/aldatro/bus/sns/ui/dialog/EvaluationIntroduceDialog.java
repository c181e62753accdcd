/*
 * Shows a dialog with a title, a full text taken from the inherited content message, and a close
 * button.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.evvenix.dialogs.AnzoUiBaseDialogFragment;

/**
 * 测评领域介绍全文dialog：标题、全文和关闭按钮。
 */
public class EvaluationIntroduceDialog extends AnzoUiBaseDialogFragment {

    private String mTitleString;
    private String mOrientationId;

    /**
     * Read only in onCreateView, so it must be set before the dialog is shown.
     */
    public void setTitleString(String title) {
        this.mTitleString = title;
    }

    public void setOrientationId(String orientationId) {
        this.mOrientationId = orientationId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sns_evaluation_introduce, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(mTitleString);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(mContentMessage);
        // Closing allows state loss, so it works even after the host has saved its state.
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
