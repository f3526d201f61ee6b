package com.sankuai.xm.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/** Shows and dismisses dialogs only while their window can be used. */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Shows the dialog unless its activity is finishing. */
    public static void show(Dialog dialog, Context context) {
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog.show();
    }

    /** Makes the activity the dialog's owner. */
    public static void bind(Dialog dialog, Activity activity) {
        if (dialog != null) {
            dialog.setOwnerActivity(activity);
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
