/*
 * Two-button dialog fragment that, after the superclass has set up its view, recolors the left
 * button with color resource t_7 and the right button with t_3.
 */
package com.aldatro.bus.base.dialog;

import android.os.Bundle;
import android.view.View;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.aldatro.bus.base.R;

/**
 * 确定/取消类型的对话框
 */
public class DoubleButtonDialog extends AnzoUiDialog1Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLeftButton.setTextColor(mFragmentActivity.getResources().getColor(R.color.t_7));
        mRightButton.setTextColor(mFragmentActivity.getResources().getColor(R.color.t_3));
    }
}
