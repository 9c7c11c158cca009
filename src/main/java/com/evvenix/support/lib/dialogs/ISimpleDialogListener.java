package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * What a SimpleDialogFragment's buttons tell its activity, with the dialog's request code.
 */
public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode, Params params);

    void onNegativeButtonClicked(int requestCode, Params params);

    void onNeutralButtonClicked(int requestCode, Params params);
}
