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

/**
 * Factories for the nine dialog styles. Each call returns a new instance that is not yet shown, so
 * callers set text and listeners and then call showStyleDialog. The demo screen uses only styles 1
 * to 4.
 */
public class AnzoUiDialogManager {
    public static AnzoUiDialog1Fragment initDialog1() {
        AnzoUiDialog1Fragment anzoUiDialog = new AnzoUiDialog1Fragment();
        return anzoUiDialog;
    }

    public static AnzoUiDialog2Fragment initDialog2() {
        AnzoUiDialog2Fragment anzoUiDialog = new AnzoUiDialog2Fragment();
        return anzoUiDialog;
    }

    /**
     * The order of these methods has no effect on behaviour.
     */
    public static AnzoUiDialog5Fragment initDialog5() {
        AnzoUiDialog5Fragment anzoUiDialog = new AnzoUiDialog5Fragment();
        return anzoUiDialog;
    }

    public static AnzoUiDialog3Fragment initDialog3() {
        AnzoUiDialog3Fragment anzoUiDialog = new AnzoUiDialog3Fragment();
        return anzoUiDialog;
    }

    public static AnzoUiDialog4Fragment initDialog4() {
        AnzoUiDialog4Fragment anzoUiDialog = new AnzoUiDialog4Fragment();
        return anzoUiDialog;
    }

    public static AnzoUiDialog6Fragment initDialog6() {
        AnzoUiDialog6Fragment anzoUiDialog = new AnzoUiDialog6Fragment();
        return anzoUiDialog;
    }

    public static AnzoUiDialog7Fragment initDialog7() {
        AnzoUiDialog7Fragment anzoUiDialog = new AnzoUiDialog7Fragment();
        return anzoUiDialog;
    }

    public static AnzoUiDialog8Fragment initDialog8() {
        AnzoUiDialog8Fragment anzoUiDialog = new AnzoUiDialog8Fragment();
        return anzoUiDialog;
    }

    public static AnzoUiDialog9Fragment initDialog9() {
        AnzoUiDialog9Fragment anzoUiDialog = new AnzoUiDialog9Fragment();
        return anzoUiDialog;
    }
}
