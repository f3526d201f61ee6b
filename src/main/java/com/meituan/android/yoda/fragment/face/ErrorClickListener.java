/*
 * Holds the FaceSubFragment2 directly and runs the error-dialog action: dismiss, clear
 * dialogShowing, report errorResult, then forward the stored request code and Error to the host's
 * verifyListener if both exist.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.retrofit.Error;

public final class ErrorClickListener implements View.OnClickListener {
    public final FaceSubFragment2 fragment;
    public final String requestCode;
    public final Error error;

    public ErrorClickListener(FaceSubFragment2 fragment, String requestCode, Error error) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2 fragment = this.fragment;
        String requestCode = this.requestCode;
        Error error = this.error;
        fragment.dialogBuilder.dismiss();
        fragment.dialogShowing = false;
        // reportResult runs before the listener check, so it happens whether or not a host is
        // attached.
        fragment.reportResult(fragment.errorResult);
        YodaBaseFragment yodaBaseFragment = fragment.hostFragment;
        if (yodaBaseFragment != null && yodaBaseFragment.verifyListener != null) {
            yodaBaseFragment.verifyListener.onError(requestCode, error);
        }
    }
}
