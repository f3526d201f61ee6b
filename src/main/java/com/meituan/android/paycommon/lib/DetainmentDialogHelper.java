package com.meituan.android.paycommon.lib;

import android.app.Dialog;

/**
 * The "leave the payment?" dialog's buttons: the dialog closes and the cash desk is told which
 * dialog was answered.
 */
public final class DetainmentDialogHelper {

    private DetainmentDialogHelper() {
    }

    /** Told when the user answered the detainment dialog of info. */
    public interface Callback {
        void onDetainmentAnswered(DetainmentDialogInfo info);
    }

    public static void handleButtonClick(DetainmentDialogInfo info, Callback callback, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onDetainmentAnswered(info);
        }
    }
}
