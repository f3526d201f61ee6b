/*
 * Runnable that ends face capture when the camera fails: it stops the timer, clears the running
 * flag, then reports error code 121234 with a fixed message to the verify listener.
 */
package com.meituan.android.yoda.fragment.face;

public final class CameraBrokenTask implements Runnable {
    public final FaceVerifyFragment fragment;

    public CameraBrokenTask(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.timer.cancel();
        this.fragment.isRunning = false;
        // With no held fragment or no listener, nothing is reported, but the timer stays stopped.
        if (!(this.fragment.fragment == null || this.fragment.fragment.verifyListener == null)) {
            com.meituan.android.yoda.retrofit.Error error = new com.meituan.android.yoda.retrofit.Error(121234);
            error.message = "相机损坏";
            this.fragment.fragment.verifyListener.onError(this.fragment.requestCode, error);
        }
    }
}
