package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.meituan.retail.v.android.R;

/**
 * A permission the call needs was refused: a dialog says so and offers the app's settings, or to
 * cancel.
 */
public final class PermissionDeniedHelper {

    private PermissionDeniedHelper() {
    }

    public static AlertDialog onDenied(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.cs_voip_call_no_permission_tip)
                .setPositiveButton(R.string.cs_voip_go_settings, new SettingsClickListener(activity))
                .setNegativeButton(R.string.cs_voip_cancel, new ConfirmDismissListener())
                .show();
    }
}
