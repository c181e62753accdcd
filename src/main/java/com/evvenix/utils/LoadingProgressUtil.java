/*
 * Wraps a loading Dialog built from progress_loading, with one text line; taps outside the dialog
 * do not close it. Showing it and attaching a cancel listener happen only while the owning
 * activity is not finishing. These calls print any exception instead of throwing it. hide
 * dismisses the dialog whenever it is showing.
 */
package com.evvenix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.baseTools.R;

public class LoadingProgressUtil {
    private Activity ac;

    private Dialog dialog;

    private TextView tv;

    public LoadingProgressUtil(Activity activity) {
        ac = activity;
        // If inflation or dialog creation throws, dialog and tv stay null, and the guarded methods
        // then do nothing.
        try {
            LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.progress_loading, null);
            tv = (TextView) view
                    .findViewById(R.id.wait_loading_text);
            dialog = new Dialog(ac, R.style.dialog);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancelAble(boolean b) {
        dialog.setCancelable(b);
    }

    public void setLoadingText(String content) {
        if (tv != null) {
            tv.setText(content);
        }
    }

    /**
     * Reports false while the activity is finishing, even if the dialog is still on screen.
     */
    public boolean isShow() {
        return (dialog != null && ac != null && !ac.isFinishing()) ? dialog
                .isShowing() : false;
    }

    public void show() {
        try {
            if (dialog != null && ac != null && !ac.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text changes only when the dialog is actually going to be shown.
     */
    public void show(String text) {

        try {
            if (dialog != null && ac != null && !ac.isFinishing()) {
                tv.setText(text);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            // Dismissing still runs for a finishing activity, so the dialog window is released.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped silently when the activity is already finishing, so in that case the listener is
     * never attached.
     */
    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        try {
            if (dialog != null && ac != null && !ac.isFinishing()) {
                dialog.setOnCancelListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
