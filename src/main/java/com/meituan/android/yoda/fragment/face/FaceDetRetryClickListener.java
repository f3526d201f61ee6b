/*
 * Retry button for the face-detection error dialog; it posts a FaceDetRetryRunnable to the
 * fragment's root view so the retry runs after the click handler returns.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class FaceDetRetryClickListener implements View.OnClickListener {
    public final FaceSubFragment2.VerifyCallback owner;

    public FaceDetRetryClickListener(FaceSubFragment2.VerifyCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2.VerifyCallback callback = this.owner;
        callback.fragment.rootView.post(new FaceDetRetryRunnable(callback));
    }
}
