/*
 * Shows a one-button dialog with a content line and a single button whose label and click handler
 * can be set before the view is built. onCreate builds one shared click listener. onViewCreated
 * finds the button and content views, fills in any non-empty text and attaches that listener to
 * the button. A click goes to the caller's handler if one was set, otherwise the dialog dismisses
 * itself. Setters must run before onViewCreated for their text to appear.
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

public class AnzoUiDialog3Fragment extends AnzoUiBaseDialogFragment {
    /* Views */
    private TextView mButton;

    private TextView mContentTv;

    /* Data */
    private String mButtonText;

    /* Listener */
    private View.OnClickListener mClickListener;

    /**
     * Optional handler from the caller. When set it replaces the default dismiss, so the handler
     * itself must close the dialog if that is wanted.
     */
    private View.OnClickListener mButtonClickListener;

    /**
     * button文本
     */
    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(final String mButtonText) {
        this.mButtonText = mButtonText;
    }

    public View.OnClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    public void setButtonClickListener(final View.OnClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onViewCreated attaches it. The listener reads mButtonClickListener at
        // click time, so a handler set after this call still takes effect.
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Only inflates the layout; finding the views and setting their text happen in
        // onViewCreated.
        return inflater.inflate(R.layout.anzo_ui_dialog_3, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = (TextView) view.findViewById(R.id.dialog_button);
        mContentTv = (TextView) view.findViewById(R.id.dialog_content);
        initViewText();
        mButton.setOnClickListener(mClickListener);
    }

    /**
     * 初始化View中显示的文本
     */
    private void initViewText() {
        // 设置文本，需要判空，否则不填则没有默认值
        if (!TextUtils.isEmpty(mContentMessage)) {
            mContentTv.setText(mContentMessage);
        }

        // Null or empty text leaves the layout's own label in place, so setButtonText("") keeps
        // the default.
        if (!TextUtils.isEmpty(mButtonText)) {
            mButton.setText(mButtonText);
        }
    }

    /**
     * 创建按钮监听器
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int vId = v.getId();
                if (vId == R.id.dialog_button) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }
}
