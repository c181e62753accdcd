/*
 * Shared base for the dialog fragments: stores the content text for subclasses to display,
 * remembers the host activity from showStyleDialog or onAttach, and forwards onDismiss to an
 * optional listener after the fragment's own dismissal handling. showStyleDialog adds the fragment
 * through a transaction tagged with the class's simple name.
 */
package com.evvenix.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the AnzoUi dialog styles: holds the content text and the host activity, shows itself
 * with commitAllowingStateLoss and reports dismissal to an optional listener.
 */
public class AnzoUiBaseDialogFragment extends DialogFragment {
    /* Data */
    protected String mContentMessage;

    /** 显示对话框的Activity，在showStyleDialog/onAttach时设置 */
    protected FragmentActivity mFragmentActivity;

    /* Listener */
    protected DialogInterface.OnDismissListener mDismissListener;

    public void setContentMessage(final String mContentMessage) {
        this.mContentMessage = mContentMessage;
    }

    public void setDismissListener(final DialogInterface.OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Kept only when the host is a FragmentActivity; otherwise the field keeps whatever
        // showStyleDialog set.
        if (context instanceof FragmentActivity) {
            mFragmentActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme while dropping the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * 显示对话框；Activity为空、正在结束或对话框已添加时不做处理
     */
    public void showStyleDialog(final FragmentActivity fragmentActivity) {
        // A fragment that is already added is left as it is, so repeated calls still show a single
        // dialog.
        if (fragmentActivity == null || fragmentActivity.isFinishing() || isAdded()) {
            return;
        }
        mFragmentActivity = fragmentActivity;
        // commitAllowingStateLoss lets the dialog show even after the activity has saved its
        // state, at the cost of it not being restored later.
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 对话框是否正在显示
     */
    public boolean isShowing() {
        // False both before the dialog has been created and once it is no longer on screen.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }
}
