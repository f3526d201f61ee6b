package com.meituan.passport.jsbridge.uploadportrait;

import android.content.DialogInterface;

/**
 * The "processing picture" dialog's cancel listener: backing out of the dialog cancels the
 * rotation task, so the crop never starts.
 */
public final class UploadPortraitJSHandler$TaskCancelListener implements DialogInterface.OnCancelListener {
    public final PortraitUploadTask task;

    public UploadPortraitJSHandler$TaskCancelListener(PortraitUploadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task != null) {
            task.cancel(true);
        }
    }
}
