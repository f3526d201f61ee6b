/*
 * Exit action for the timeout dialog. It closes the dialog, sets backPressed and forwards a back
 * press to the activity if one is attached. It then reports the confirm-button stage with first
 * argument 4 and the params captured at construction, not the fragment's reportParams.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.widget.tool.CameraReport;

import java.util.HashMap;

public final class TimeoutExitRunnable implements Runnable {
    public final FaceSubFragment2 fragment;
    public final HashMap params;

    public TimeoutExitRunnable(FaceSubFragment2 fragment, HashMap params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public final void run() {
        FaceSubFragment2 fragment = this.fragment;
        HashMap params = this.params;
        fragment.dialogBuilder.dismiss();
        fragment.dialogShowing = false;
        // Set before onBackPressed runs, so the flag is already true during that call.
        fragment.backPressed = true;
        if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
        CameraReport.reportFaceVerifyStage(4, CameraReport.FACE_VERIFY_STAGE.FACE_BUTTON_CONFIRM, params);
    }
}
