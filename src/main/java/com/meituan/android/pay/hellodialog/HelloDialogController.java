package com.meituan.android.pay.hellodialog;

import android.app.Dialog;

/**
 * Holds a dialog of the hello pay flow for its buttons. Its click (ActionClickListener, kind 3)
 * closes the dialog; nothing in the tree builds one yet.
 */
public class HelloDialogController {

    public final Dialog dialog;

    public HelloDialogController(Dialog dialog) {
        this.dialog = dialog;
    }

    /** The button closes the dialog, if it is showing. */
    public static void handleClick(HelloDialogController controller) {
        if (controller.dialog != null && controller.dialog.isShowing()) {
            controller.dialog.dismiss();
        }
    }
}
