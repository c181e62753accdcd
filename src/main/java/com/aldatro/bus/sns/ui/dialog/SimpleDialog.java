/*
 * Shows a fixed one-button hint dialog whose button closes it.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.bus.sns.R;
import com.evvenix.dialogs.AnzoUiBaseDialogFragment;

/**
 * 首次关注专辑的提示dialog，只有一个"知道了"按钮。
 */
public class SimpleDialog extends AnzoUiBaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sns_simple, container, false);
        // The view's text comes from the layout; the only behaviour is dismissal, allowing state
        // loss.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
