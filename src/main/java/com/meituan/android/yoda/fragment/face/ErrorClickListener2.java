/*
 * Error-dialog button handler that stops the timer, leaves verification and passes the stored
 * requestCode and error to the verify listener. The way out depends on isHostFragment: a host
 * fragment calls exitVerify with lastRequestCode; otherwise the held fragment is dismissed.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.retrofit.Error;

public final class ErrorClickListener2 implements View.OnClickListener {
    public final FaceVerifyFragment fragment;
    public final String requestCode;
    public final Error error;

    public ErrorClickListener2(FaceVerifyFragment fragment, String requestCode, Error error) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.error = error;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.timer.cancel();
        this.fragment.isRunning = false;
        // The listener gets this.requestCode, captured when the handler was built, not
        // lastRequestCode, which only goes to exitVerify.
        if (this.fragment.isHostFragment) {
            this.fragment.exitVerify(this.fragment.lastRequestCode);
            if (!(this.fragment.fragment == null || this.fragment.fragment.verifyListener == null)) {
                this.fragment.fragment.verifyListener.onError(this.requestCode, this.error);
            }
        } else {
            if (this.fragment.fragment != null) {
                this.fragment.fragment.dismiss();
            }
            if (!(this.fragment.fragment == null || this.fragment.fragment.verifyListener == null)) {
                this.fragment.fragment.verifyListener.onError(this.requestCode, this.error);
            }
        }
    }
}
