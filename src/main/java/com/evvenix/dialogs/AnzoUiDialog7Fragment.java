/*
 * Shows a dialog with a title, a body text and a close button. createListener runs in onCreate so
 * that onViewCreated can attach the listener to the close button and copy the stored title and
 * content into their views. Clicking close first calls the optional close handler and then always
 * dismisses. The title and content must be set before onViewCreated, because they are copied into
 * the views only once.
 */
package com.evvenix.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.support.lib.dialogs.R;

public class AnzoUiDialog7Fragment extends AnzoUiBaseDialogFragment {
    private TextView dialog_text_title;

    private TextView dialog_content;

    private TextView dialog_btn_close;

    private String title;

    private String content;

    private View.OnClickListener mClickListener;

    /**
     * Optional extra action for the close button. It runs in addition to the dismiss, not instead
     * of it.
     */
    private View.OnClickListener mCloseListener;

    public void setCloseListener(final View.OnClickListener listener) {
        mCloseListener = listener;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which hands mClickListener to the close button.
        createListener();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anzo_ui_dialog_7, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_text_title = (TextView) view.findViewById(R.id.dialog_text_title);
        dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialog_btn_close = (TextView) view.findViewById(R.id.dialog_btn_close);
        dialog_btn_close.setOnClickListener(mClickListener);
        // Set without an empty check, so a null title or content clears the view's text rather
        // than keeping a layout default.
        dialog_text_title.setText(title);
        dialog_content.setText(content);
    }


    /**
     * 创建按钮监听器
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final int vId = v.getId();
                if (vId == R.id.dialog_btn_close) {
                    if (mCloseListener != null) {
                        mCloseListener.onClick(v);
                    }
                    // Runs whether or not a handler was given, so the handler cannot keep the
                    // dialog open.
                    dismiss();
                }
            }
        };
    }
}
