/*
 * Negative-button handler of the upload-failure dialog: it dismisses the dialog through the owning
 * ShowUploadFailDialogRunnable's fragment, clears dialogShowing, and then hands control to
 * onUploadFailCancel.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final ShowUploadFailDialogRunnable dialogTask;

    public DialogCancelClickListener(ShowUploadFailDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public final void onClick(View v) {
        ShowUploadFailDialogRunnable dialogTask = this.dialogTask;
        dialogTask.fragment.dialogBuilder.dismiss();
        FaceSubFragment2 fragment = dialogTask.fragment;
        fragment.dialogShowing = false;
        fragment.onUploadFailCancel();
    }
}
