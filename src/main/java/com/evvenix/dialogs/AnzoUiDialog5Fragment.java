/*
 * Builds a dialog view holding only the content text, taken from the inherited mContentMessage; no
 * click handlers are attached to it.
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
 * Tip dialog: content text only, closed by a touch outside or the back key.
 */
public class AnzoUiDialog5Fragment extends AnzoUiBaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.anzo_ui_dialog_5, container, false);
        final TextView contentTv = (TextView) dialogView.findViewById(R.id.dialog_content);
        // Null or empty mContentMessage leaves the layout's default text, so the message has to be
        // set before the view is created.
        if (!TextUtils.isEmpty(mContentMessage)) {
            contentTv.setText(mContentMessage);
        }
        return dialogView;
    }
}
