/*
 * Builds a dialog view from the inherited content message and a close button whose listener
 * dismisses the fragment with no check or callback.
 */
package com.evvenix.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.support.lib.dialogs.R;

/**
 * Content dialog with a close button that always dismisses.
 */
public class AnzoUiDialog6Fragment extends AnzoUiBaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.anzo_ui_dialog_6, container, false);
        final TextView contentTv = (TextView) dialogView.findViewById(R.id.dialog_content);
        // A null or empty message keeps the layout's default content text.
        if (!TextUtils.isEmpty(mContentMessage)) {
            contentTv.setText(mContentMessage);
        }
        // The listener is attached each time the view is created, so a recreated view is wired
        // again.
        dialogView.findViewById(R.id.dialog_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        return dialogView;
    }
}
