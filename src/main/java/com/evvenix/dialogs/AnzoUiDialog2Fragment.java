/*
 * Adds a description line to the inherited dialog: the text is stored on the fragment and copied
 * into the layout's description view after the inherited text is applied.
 */
package com.evvenix.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.support.lib.dialogs.R;

/**
 * Two-button dialog with content text and a weak (grey) description line.
 */
public class AnzoUiDialog2Fragment extends AnzoUiDialog1Fragment {
    /* Views */
    private TextView mDescriptionTv;

    /* Data */
    private String mDescriptionMessage;

    public void setDescribtionMessage(final String mDescriptionMessage) {
        this.mDescriptionMessage = mDescriptionMessage;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anzo_ui_dialog_2;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // initViewText dereferences mDescriptionTv, so it is bound before delegating in case the
        // superclass step reaches initViewText.
        mDescriptionTv = (TextView) view.findViewById(R.id.dialog_description);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViewText() {
        super.initViewText();
        // Null or empty text keeps the layout's own description.
        if (!TextUtils.isEmpty(mDescriptionMessage)) {
            mDescriptionTv.setText(mDescriptionMessage);
        }
    }
}
