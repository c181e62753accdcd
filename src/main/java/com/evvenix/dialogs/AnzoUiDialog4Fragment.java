package com.evvenix.dialogs;

import com.evvenix.support.lib.dialogs.R;

/**
 * Two-button dialog with content text and a strong description line: style 2 on its own layout.
 */
public class AnzoUiDialog4Fragment extends AnzoUiDialog2Fragment {

    @Override
    protected int getLayoutId() {
        return R.layout.anzo_ui_dialog_4;
    }
}
