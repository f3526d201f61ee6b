/*
 * Closes the dialog, reports the fragment's errorResult, and passes the stored request code and
 * Error to the host's verifyListener.onError. The fragment is reached through a VerifyCallback.
 * The code and error are captured when the listener is built, not read at click time.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.retrofit.Error;

public final class ErrorCallbackClickListener implements View.OnClickListener {
    public final FaceSubFragment2.VerifyCallback owner;
    /**
     * Fixed at construction, so a later change to the fragment's own request code does not alter
     * what this click reports.
     */
    public final String requestCode;
    public final Error error;

    public ErrorCallbackClickListener(FaceSubFragment2.VerifyCallback owner, String requestCode, Error error) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2 fragment = this.owner.fragment;
        String requestCode = this.requestCode;
        Error error = this.error;
        fragment.dialogBuilder.dismiss();
        FaceSubFragment2 faceFragment = this.owner.fragment;
        faceFragment.dialogShowing = false;
        faceFragment.reportResult(faceFragment.errorResult);
        YodaBaseFragment yodaBaseFragment = this.owner.fragment.hostFragment;
        // With no host or no listener, the error is only recorded through reportResult above.
        if (yodaBaseFragment != null && yodaBaseFragment.verifyListener != null) {
            yodaBaseFragment.verifyListener.onError(requestCode, error);
        }
    }
}
