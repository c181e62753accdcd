/*
 * Factory with one static method per dialog fragment type, nine in all, each returning a new
 * instance on every call and holding no state. Callers configure the returned fragment with its
 * setters and then show it themselves, as AnzoUiDialogDemoActivity does for the first four.
 */
package com.evvenix.manager;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog2Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.dialogs.AnzoUiDialog5Fragment;
import com.evvenix.dialogs.AnzoUiDialog6Fragment;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.dialogs.AnzoUiDialog8Fragment;
import com.evvenix.dialogs.AnzoUiDialog9Fragment;

public class AnzoUiDialogManager {
    /**
     * Nothing is cached, so texts and listeners set on one dialog never carry over to the next.
     */
    public static AnzoUiDialog1Fragment initDialog1() {
        return new AnzoUiDialog1Fragment();
    }

    public static AnzoUiDialog2Fragment initDialog2() {
        return new AnzoUiDialog2Fragment();
    }

    public static AnzoUiDialog5Fragment initDialog5() {
        return new AnzoUiDialog5Fragment();
    }

    public static AnzoUiDialog3Fragment initDialog3() {
        return new AnzoUiDialog3Fragment();
    }

    public static AnzoUiDialog4Fragment initDialog4() {
        return new AnzoUiDialog4Fragment();
    }

    public static AnzoUiDialog6Fragment initDialog6() {
        return new AnzoUiDialog6Fragment();
    }

    public static AnzoUiDialog7Fragment initDialog7() {
        return new AnzoUiDialog7Fragment();
    }

    public static AnzoUiDialog8Fragment initDialog8() {
        return new AnzoUiDialog8Fragment();
    }

    public static AnzoUiDialog9Fragment initDialog9() {
        return new AnzoUiDialog9Fragment();
    }
}
