/*
 * Runnable run on the UI thread that builds and shows a non-cancelable progress dialog and stores
 * it in the handler's shared field; it is skipped when the activity is gone, finishing or
 * destroyed.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import com.meituan.android.paybase.dialog.progressdialog.PayProgressDialog;

public final class ShowProgressTask implements Runnable {

    public final AlbumActionHandler owner;

    public ShowProgressTask(AlbumActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.activity != null
                && !this.owner.activity.isFinishing()
                && !this.owner.activity.isDestroyed()) {

            // A dialog that is already showing is kept, so repeated calls do not stack dialogs.
            if (this.owner.progressDialog == null || !this.owner.progressDialog.isShowing()) {
                PayProgressDialog.Builder builder = new PayProgressDialog.Builder(this.owner.activity);
                builder.setDialogSize(130).setNotCancelable().setLoadingSize(38).setNotCanceledOnTouchOutside().setTextSize(14).useDefaultMessage().disableDim();
                this.owner.progressDialog = builder.build();
                this.owner.progressDialog.show();
            }

        }
    }
}
