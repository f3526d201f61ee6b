/*
 * Positive button of the upload-failure dialog; it posts a RetryRunnable for the same
 * ShowUploadFailDialogRunnable so the dismissal and retryDetect run after the click returns.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final ShowUploadFailDialogRunnable dialogTask;

    public RetryClickListener(ShowUploadFailDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onClick(View v) {
        ShowUploadFailDialogRunnable dialogTask = this.dialogTask;
        dialogTask.fragment.rootView.post(new RetryRunnable(dialogTask));
    }
}
