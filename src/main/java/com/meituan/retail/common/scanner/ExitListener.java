/*
 * Finishes the given activity when a dialog it listens to is cancelled or has any of its buttons
 * clicked; both callbacks go through one shared step.
 */
package com.meituan.retail.common.scanner;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the scan page when its camera error dialog is confirmed or cancelled. */
public final class ExitListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public ExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        run();
    }

    /**
     * With a null activity both callbacks do nothing.
     */
    private void run() {
        if (activity != null) {
            activity.finish();
        }
    }
}
