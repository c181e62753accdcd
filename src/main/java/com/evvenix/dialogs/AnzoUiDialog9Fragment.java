/*
 * Shows a two-button dialog with a content line and a description, each button having its own
 * label and optional click handler. onCreate builds one shared listener. onCreateView inflates the
 * layout, finds both buttons and both text views, fills in any non-empty text and attaches the
 * listener to both buttons. The listener tells the buttons apart by view id and calls the matching
 * handler, or dismisses when that side has none. getEditContent reads back whatever the
 * description view currently holds.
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

public class AnzoUiDialog9Fragment extends AnzoUiBaseDialogFragment {
    /* Views */
    private TextView mLeftButton;

    private TextView mRightButton;

    private TextView mContentTv;

    /**
     * Filled in onCreateView and read by getEditContent. setmDescriptionTv replaces the reference,
     * so a view set there is the one read back.
     */
    private TextView mDescriptionTv;

    private TextView mTitle;

    /* Data */
    private String mLeftButtonText;

    private String mRightButtonText;

    /**
     * Set through setDescribtionMessage before the view is built, then copied into mDescriptionTv
     * by initViewText.
     */
    private String mDescriptionMessage;

    /* Listener */
    private View.OnClickListener mClickListener;

    private View.OnClickListener mLeftClickListener;

    private View.OnClickListener mRightClickListener;

    public TextView getmDescriptionTv() {
        return mDescriptionTv;
    }

    public void setmDescriptionTv(final TextView mDescriptionTv) {
        this.mDescriptionTv = mDescriptionTv;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public void setmTitle(final TextView mTitle) {
        this.mTitle = mTitle;
    }

    public void setLeftClickListener(final View.OnClickListener listener) {
        this.mLeftClickListener = listener;
    }

    public void setRightClickListener(final View.OnClickListener listener) {
        this.mRightClickListener = listener;
    }

    /**
     * 左侧按钮文本
     */
    public String getLeftButtonMessage() {
        return mLeftButtonText;
    }

    public void setLeftButtonMessage(final String mLeftButtonMessage) {
        this.mLeftButtonText = mLeftButtonMessage;
    }

    /**
     * 右侧按钮文本
     */
    public String getRightButtonMessage() {
        return mRightButtonText;
    }

    public void setRightButtonMessage(final String mRightButtonMessage) {
        this.mRightButtonText = mRightButtonMessage;
    }

    public String getDescriptionMessage() {
        return mDescriptionMessage;
    }

    public void setDescribtionMessage(final String mDescriptionMessage) {
        this.mDescriptionMessage = mDescriptionMessage;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede onCreateView, which attaches mClickListener to both buttons; a null
        // listener there would leave the buttons inert.
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.anzo_ui_dialog_9, container, false);

        mLeftButton = (TextView) dialogView.findViewById(R.id.dialog_button_left);
        mRightButton = (TextView) dialogView.findViewById(R.id.dialog_button_right);
        mContentTv = (TextView) dialogView.findViewById(R.id.dialog_content);
        mDescriptionTv = (TextView) dialogView.findViewById(R.id.dialog_description);

        // Must follow the findViewById calls, since initViewText writes into the views they
        // return.
        initViewText();

        mLeftButton.setOnClickListener(mClickListener);
        mRightButton.setOnClickListener(mClickListener);
        return dialogView;
    }

    /**
     * 初始化View中显示的文本
     */
    private void initViewText() {
        // 设置文本，需要判空，否则不填则没有默认值
        if (!TextUtils.isEmpty(mContentMessage)) {
            mContentTv.setText(mContentMessage);
        }
        // A null or empty description leaves the layout's default text.
        if (!TextUtils.isEmpty(mDescriptionMessage)) {
            mDescriptionTv.setText(mDescriptionMessage);
        }
        if (!TextUtils.isEmpty(mLeftButtonText)) {
            mLeftButton.setText(mLeftButtonText);
        }
        if (!TextUtils.isEmpty(mRightButtonText)) {
            mRightButton.setText(mRightButtonText);
        }
    }

    public String getEditContent() {
        // Returns an empty string before onCreateView has found the view. After that,
        // String.valueOf converts the view's current text, including any edits, into a String.
        return mDescriptionTv != null ? String.valueOf(mDescriptionTv.getText()) : "";
    }

    /**
     * 创建按钮监听器
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int vId = v.getId();
                // Ids are compared in turn, so a click from any other view does nothing.
                if (vId == R.id.dialog_button_left) {
                    if (mLeftClickListener != null) {
                        mLeftClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else {
                    if (vId == R.id.dialog_button_right) {
                        // As with the left button, a supplied handler takes over dismissing the
                        // dialog.
                        if (mRightClickListener != null) {
                            mRightClickListener.onClick(v);
                        } else {
                            dismiss();
                        }
                    }
                }
            }
        };
    }
}
