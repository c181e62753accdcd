package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * Button callbacks of a {@link SimpleDialogFragment}, implemented by the host activity (or the
 * target fragment). requestCode is the one given to the builder.
 */
public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode, Params params);

    void onNegativeButtonClicked(int requestCode, Params params);

    void onNeutralButtonClicked(int requestCode, Params params);
}
