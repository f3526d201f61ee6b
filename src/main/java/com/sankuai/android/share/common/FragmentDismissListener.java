/*
 * Listens for the share dialog's dismissal, marks the owning fragment as cancelled and set to
 * finish on dismiss, and then starts its exit animation.
 */
package com.sankuai.android.share.common;

import android.content.DialogInterface;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final ShareDialogFragment shareDialogFragment;

    public FragmentDismissListener(ShareDialogFragment shareDialogFragment) {
        this.shareDialogFragment = shareDialogFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        shareDialogFragment.cancelled = true;
        shareDialogFragment.finishOnDismiss = true;
        shareDialogFragment.playExitAnimation();
    }
}
