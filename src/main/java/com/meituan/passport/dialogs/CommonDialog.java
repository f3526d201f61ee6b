package com.meituan.passport.dialogs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * A passport dialog whose title bar has close and back buttons; both close the dialog.
 */
public class CommonDialog extends DialogFragment {

    public static void onCloseClick(CommonDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }

    public static void onBackClick(CommonDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
    }
}
