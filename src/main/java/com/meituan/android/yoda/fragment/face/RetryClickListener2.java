/*
 * Restarts detection through the VerifyCallback's fragment, setting dialogShowing to true before
 * retryDetect and dismissing no dialog.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener {
    public final FaceSubFragment2.VerifyCallback owner;

    public RetryClickListener2(FaceSubFragment2.VerifyCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2 fragment = this.owner.fragment;
        fragment.dialogShowing = true;
        fragment.retryDetect();
    }
}
