/*
 * Two-button dialog on top of the base: setters store button texts and per-button listeners,
 * onCreate builds one shared click listener, and onViewCreated finds the views, fills in non-empty
 * texts and wires both buttons to that listener. A click is routed by view id to that side's
 * custom listener, or dismisses the dialog when the side has none. Texts are read only in
 * onViewCreated, so their setters must come before the view exists, while button listeners are
 * looked up at click time.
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
 * Two-button dialog with content text. A button without its own listener dismisses the dialog;
 * a button with one leaves closing to that listener.
 */
public class AnzoUiDialog1Fragment extends AnzoUiBaseDialogFragment {
    /* Views */
    protected TextView mLeftButton;

    protected TextView mRightButton;

    protected TextView mContentTv;

    /* Data */
    private String mLeftButtonText;

    private String mRightButtonText;

    /* Listener */
    private View.OnClickListener mClickListener;

    /**
     * When set, the left button no longer dismisses by itself; closing is up to this listener.
     */
    private View.OnClickListener mLeftClickListener;

    private View.OnClickListener mRightClickListener;

    public void setLeftClickListener(final View.OnClickListener listener) {
        this.mLeftClickListener = listener;
    }

    public void setRightClickListener(final View.OnClickListener listener) {
        this.mRightClickListener = listener;
    }

    public void setLeftButtonMessage(final String mLeftButtonMessage) {
        this.mLeftButtonText = mLeftButtonMessage;
    }

    public void setRightButtonMessage(final String mRightButtonMessage) {
        this.mRightButtonText = mRightButtonMessage;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so the shared listener exists before onViewCreated attaches it to the
        // buttons.
        createListener();
    }

    /**
     * 布局id，子类可替换
     */
    protected int getLayoutId() {
        // A replacement layout must still contain views with the three ids looked up in
        // onViewCreated.
        return R.layout.anzo_ui_dialog_1;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLeftButton = (TextView) view.findViewById(R.id.dialog_button_left);
        mRightButton = (TextView) view.findViewById(R.id.dialog_button_right);
        mContentTv = (TextView) view.findViewById(R.id.dialog_content);
        // Texts go in before the listeners are set; empty or null values keep whatever the layout
        // defines.
        initViewText();
        mLeftButton.setOnClickListener(mClickListener);
        mRightButton.setOnClickListener(mClickListener);
    }

    /**
     * 初始化View中显示的文本
     */
    protected void initViewText() {
        // 设置文本，需要判空，否则不填则没有默认值
        if (!TextUtils.isEmpty(mContentMessage)) {
            mContentTv.setText(mContentMessage);
        }
        if (!TextUtils.isEmpty(mLeftButtonText)) {
            mLeftButton.setText(mLeftButtonText);
        }
        if (!TextUtils.isEmpty(mRightButtonText)) {
            mRightButton.setText(mRightButtonText);
        }
    }

    /**
     * 创建按钮监听器
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One listener serves both buttons, so the id tells which side was clicked; any
                // other id does nothing.
                final int vId = v.getId();
                if (vId == R.id.dialog_button_left) {
                    if (mLeftClickListener != null) {
                        mLeftClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (vId == R.id.dialog_button_right) {
                    if (mRightClickListener != null) {
                        mRightClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }
}
