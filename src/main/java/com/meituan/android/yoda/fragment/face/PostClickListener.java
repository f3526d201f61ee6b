/*
 * Button handler that posts a VerifyErrorRetryRunnable for the fragment onto the fragment's
 * handler.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class PostClickListener implements View.OnClickListener {
    public final FaceVerifyFragment fragment;

    public PostClickListener(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Posting instead of running inline defers the retry until the click callback has
        // returned.
        this.fragment.handler.post(new VerifyErrorRetryRunnable(this.fragment));
    }
}
