/*
 * Click listener that forwards a click to the owning dialog fragment's image callback. It reads
 * the field at click time, so a callback assigned after the listener was created is still used.
 */
package com.sankuai.android.share.common;

import android.view.View;


public final class ShareCallbackClickListener implements View.OnClickListener {

    public final ShareDialogFragment shareDialogFragment;

    public ShareCallbackClickListener(ShareDialogFragment shareDialogFragment) {
        this.shareDialogFragment = shareDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing without a callback.
        ShareDialogFragment.ShareImageCallback shareImageCallback = shareDialogFragment.imageCallback;
        if (shareImageCallback != null) {
            shareImageCallback.onAction();
        }
    }
}
