package com.sankuai.android.share.common;

import android.view.View;

import com.sankuai.android.share.ActionButtonDialog.ShareActionCallback;

public final class ShareCallbackClickListener implements View.OnClickListener {

    public final ShareDialogFragment shareDialogFragment;

    public ShareCallbackClickListener(ShareDialogFragment shareDialogFragment) {
        this.shareDialogFragment = shareDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing without a callback. A set callback must be a ShareActionCallback, or the
        // cast throws.
        ShareDialogFragment.ShareImageCallback shareImageCallback = shareDialogFragment.imageCallback;
        if (shareImageCallback != null) {
            ((ShareActionCallback) shareImageCallback).onImageClick();
        }
    }
}
