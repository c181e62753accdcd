/*
 * Dialog fragment base that keeps a message string and an optional listener paired with a request
 * code; when dismissed, it runs the superclass dismissal and then reports that code through
 * dialogClose.
 */
package com.aldatro.bus.base.dialog;

import android.content.DialogInterface;

import com.evvenix.dialogs.AnzoUiBaseDialogFragment;
import com.aldatro.bus.base.listener.IDialogListener;

/**
 * @功能描述 布斯项目中的对话框基础
 */
public class BusBaseDialog extends AnzoUiBaseDialogFragment {

    protected final int REQUEST_CODE_ONE = 1001;
    private String mContent;
    protected IDialogListener mDialogListener;
    protected int mRequestCode;

    public BusBaseDialog() {
    }


    /**
     * The request code is echoed back on close, so one listener can tell several dialogs apart.
     */
    public void setDialogListener(IDialogListener listener, int requestCode) {
        this.mDialogListener = listener;
        this.mRequestCode = requestCode;
    }

    public void setBusMessage(String text) {
        this.mContent = text;
    }

    public String getBusMessage() {
        return this.mContent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogListener != null) {
            mDialogListener.dialogClose(mRequestCode);
        }
    }
}
