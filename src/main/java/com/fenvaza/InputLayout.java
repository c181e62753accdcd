/*
 * Adapts NumberInputView into a code field: it relays the parent's finish callback to an
 * InputListener, shows or hides the soft keyboard through SmileyPickerUtility, and ties input
 * enablement to the view's enabled state.
 */
package com.fenvaza;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.aldatro.bus.base.ui.view.NumberInputView;
import com.evvenix.chatwidget.SmileyPickerUtility;

/**
 * 验证码输入框：NumberInputView 的每格一位数字，填满时回调 InputListener
 */
public class InputLayout extends NumberInputView {

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputListener(final InputListener listener) {
        setOnInputFinishListener(new OnInputFinishListener() {
            @Override
            public void onInputFinished(String number) {
                // The listener is captured by the callback and receives the finished digits, so it
                // must be non-null by the time input finishes.
                listener.onInputFinish(number);
            }
        });
    }

    public void setShowSoftInput(boolean isShow) {
        if (isShow) {
            SmileyPickerUtility.showKeyBoard(this);
        } else {
            SmileyPickerUtility.hideSoftInput(this);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // View enablement and input enablement are set together, so after this call the two agree.
        setInputEnable(enabled);
    }

    public interface InputListener {
        void onInputFinish(String code);
    }
}
