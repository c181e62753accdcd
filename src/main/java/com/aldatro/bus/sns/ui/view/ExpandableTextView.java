package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可展开的文本：默认最多显示3行，超出部分省略。
 * A tap on cut-off text goes to the OnHintClickListener when one is set (for example to show the
 * whole text in a dialog); without one the text expands in place, and a second tap folds it.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_MAX_LINES = 3;

    private OnHintClickListener mOnHintClickListener;
    private boolean isExpanded = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(COLLAPSED_MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHintClickListener != null) {
                    if (isOverflowed()) {
                        mOnHintClickListener.onClick();
                    }
                    return;
                }
                if (isExpanded) {
                    isExpanded = false;
                    setMaxLines(COLLAPSED_MAX_LINES);
                } else if (isOverflowed()) {
                    isExpanded = true;
                    setMaxLines(Integer.MAX_VALUE);
                }
            }
        });
    }

    public void setOnHintClickListener(OnHintClickListener listener) {
        mOnHintClickListener = listener;
    }

    /**
     * True when the shown text is cut off at the last visible line.
     */
    private boolean isOverflowed() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0
                || layout.getLineCount() > COLLAPSED_MAX_LINES;
    }

    public interface OnHintClickListener {
        void onClick();
    }
}
