/*
 * Stores an activity and a class when built, for use when a dialog button is clicked.
 */
package com.meituan.android.paycommon.lib.utils;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * Button listener that dismisses the dialog, then passes the activity and target class to
 * PayErrorUtils.returnToActivity.
 */
public final class DismissAndNavigateListener implements BasePayDialog.OnButtonClickListener {
    public final Activity activity;
    public final Class targetClass;

    public DismissAndNavigateListener(Activity activity, Class targetClass) {
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        Activity activity1 = activity;
        Class activity1Class = targetClass;
        // A null dialog is allowed: nothing is dismissed, but returnToActivity still runs.
        if (dialog != null) {
            dialog.dismiss();
        }
        PayErrorUtils.returnToActivity(activity1, activity1Class);
    }
}
