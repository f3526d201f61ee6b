/*
 * Runs the upload-failure retry: it dismisses the dialog held by the given
 * ShowUploadFailDialogRunnable's fragment, clears dialogShowing, then calls retryDetect.
 */
package com.meituan.android.yoda.fragment.face;

public final class RetryRunnable implements Runnable {
    public final ShowUploadFailDialogRunnable dialogTask;

    public RetryRunnable(ShowUploadFailDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void run() {
        ShowUploadFailDialogRunnable dialogTask = this.dialogTask;
        dialogTask.fragment.dialogBuilder.dismiss();
        FaceSubFragment2 fragment = dialogTask.fragment;
        fragment.dialogShowing = false;
        fragment.retryDetect();
    }
}
