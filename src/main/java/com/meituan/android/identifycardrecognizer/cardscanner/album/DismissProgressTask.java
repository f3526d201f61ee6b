/*
 * Runnable posted through runOnUiThread that dismisses the handler's progress dialog and clears
 * the shared field, so ShowProgressTask later builds a fresh one; it does nothing when the
 * activity is gone, finishing or destroyed.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

public final class DismissProgressTask implements Runnable {

    public final AlbumActionHandler owner;

    public DismissProgressTask(AlbumActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.activity != null
                && !this.owner.activity.isFinishing()
                && !this.owner.activity.isDestroyed()) {

            if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
                this.owner.progressDialog.dismiss();
                this.owner.progressDialog = null;
            }

        }
    }
}
