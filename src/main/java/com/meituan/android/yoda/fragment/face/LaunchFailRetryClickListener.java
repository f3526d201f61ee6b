/*
 * Retry button for a launch failure. With a host attached, it records the face_fragment2 launch
 * status as 704 when checkError accepts the Error and 703 otherwise, then commits it. The dialog
 * close and retryLaunch run whether or not a host exists.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.retrofit.Error;

public final class LaunchFailRetryClickListener implements View.OnClickListener {
    public final FaceSubFragment2.VerifyCallback owner;
    public final Error error;

    public LaunchFailRetryClickListener(FaceSubFragment2.VerifyCallback owner, Error error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2.VerifyCallback callback = this.owner;
        Error error = this.error;
        YodaBaseFragment yodaBaseFragment = callback.fragment.hostFragment;
        if (yodaBaseFragment != null) {
            // checkError picks the status code: true gives 704, false gives 703.
            if (yodaBaseFragment.checkError(error)) {
                callback.fragment.hostFragment.recordStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                callback.fragment.hostFragment.recordStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            callback.fragment.hostFragment.commitStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        // dialogShowing still ends false, because it is cleared right after the dismiss below.
        callback.fragment.dialogShowing = true;
        callback.fragment.dialogBuilder.dismiss();
        FaceSubFragment2 fragment = callback.fragment;
        fragment.dialogShowing = false;
        FaceSubFragment2.retryLaunch(fragment);
    }
}
