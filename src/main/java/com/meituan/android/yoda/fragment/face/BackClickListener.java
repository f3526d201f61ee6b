/*
 * Click handler that closes the fragment's dialog, clears its dialogShowing flag, and then asks
 * the host fragment to run its back step when a host is attached.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.fragment.YodaDialogFragment;

public final class BackClickListener implements View.OnClickListener {
    public final FaceSubFragment2 fragment;

    public BackClickListener(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2 fragment = this.fragment;
        fragment.dialogBuilder.dismiss();
        fragment.dialogShowing = false;
        YodaDialogFragment yodaDialogFragment = fragment.hostFragment;
        // With no host, only the dialog and flag change and no back step happens.
        if (yodaDialogFragment != null) {
            yodaDialogFragment.handleBack();
        }
    }
}
