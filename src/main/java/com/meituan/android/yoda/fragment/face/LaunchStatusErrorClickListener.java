/*
 * Performs the same launch-status bookkeeping as the launch retry listener. With a host, it
 * records 704 if checkError(error) is true and 703 otherwise under the launch-status key, and
 * commits it. It then dismisses the dialog, clears dialogShowing and calls retryLaunch.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.retrofit.Error;

public final class LaunchStatusErrorClickListener implements View.OnClickListener {
    public final FaceSubFragment2.VerifyCallback owner;
    public final Error error;

    public LaunchStatusErrorClickListener(FaceSubFragment2.VerifyCallback owner, Error error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2.VerifyCallback callback = this.owner;
        Error error = this.error;
        YodaBaseFragment yodaBaseFragment = callback.fragment.hostFragment;
        if (yodaBaseFragment != null) {
            if (yodaBaseFragment.checkError(error)) {
                callback.fragment.hostFragment.recordStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                callback.fragment.hostFragment.recordStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            // commitStatus uses the same key and tag as recordStatus and runs only inside the host
            // check.
            callback.fragment.hostFragment.commitStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        callback.fragment.dialogBuilder.dismiss();
        FaceSubFragment2 fragment = callback.fragment;
        fragment.dialogShowing = false;
        // retryLaunch runs even without a host, so missing status bookkeeping never blocks the
        // retry.
        FaceSubFragment2.retryLaunch(fragment);
    }
}
