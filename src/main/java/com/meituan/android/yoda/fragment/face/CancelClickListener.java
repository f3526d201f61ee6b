/*
 * Handles the dialog's cancel button: it dismisses the dialog, reports the fragment's
 * cancelResult, passes the request code to the host's verifyListener.onCancel, and logs a
 * cancel-button stage event.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.fragment.YodaBaseFragment;
import com.meituan.android.yoda.widget.tool.CameraReport;

public final class CancelClickListener implements View.OnClickListener {
    public final FaceSubFragment2 fragment;

    public CancelClickListener(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FaceSubFragment2 fragment = this.fragment;
        fragment.dialogBuilder.dismiss();
        fragment.dialogShowing = false;
        fragment.reportResult(fragment.cancelResult);
        YodaBaseFragment yodaBaseFragment = fragment.hostFragment;
        // The host and its listener may each be absent; the callback is then skipped, but the
        // stage report below still runs.
        if (!(yodaBaseFragment == null || yodaBaseFragment.verifyListener == null)) {
            yodaBaseFragment.verifyListener.onCancel(fragment.requestCode);
        }
        CameraReport.reportFaceVerifyStage(5, CameraReport.FACE_VERIFY_STAGE.FACE_BUTTON_CANCEL, fragment.reportParams);
    }
}
