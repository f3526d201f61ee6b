/*
 * A Runnable that branches on type. Type 0 treats target as a FaceSubFragment2 and runs the
 * confirm path: it dismisses the dialog, retries detection, clears confirmPending and reports the
 * confirm stage. Any other type treats target as a TaskHelper.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.util.TaskHelper;
import com.meituan.android.yoda.widget.tool.CameraReport;

public final class ConfirmTaskRunnable implements Runnable {
    /**
     * Picks the branch in run and fixes how target is cast: 0 for the fragment, 1 from createTask.
     */
    public final int type;
    public final Object target;

    public ConfirmTaskRunnable(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                FaceSubFragment2 fragment = (FaceSubFragment2) this.target;
                fragment.dialogBuilder.dismiss();
                fragment.dialogShowing = false;
                fragment.retryDetect();
                // confirmPending is cleared only after retryDetect returns.
                fragment.confirmPending = false;
                CameraReport.reportFaceVerifyStage(5, CameraReport.FACE_VERIFY_STAGE.FACE_BUTTON_CONFIRM, fragment.reportParams);
                return;
            default:
                TaskHelper.runFailingTask((TaskHelper) this.target);
                throw null;
        }
    }

    /**
     * Wraps a TaskHelper as type 1, which run sends to the default branch.
     */
    public static Runnable createTask(TaskHelper helper) {
        return new ConfirmTaskRunnable(helper, 1);
    }
}
