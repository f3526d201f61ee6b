/*
 * Delayed work that runs when face detection times out. It reports the current verify stage, the
 * action sequence and the camera result, then stops the preview and tells each registered
 * face-detection listener of the failure. While the host is attached to an activity, it also shows
 * the timeout dialog and writes a view event with the elapsed time and camera parameters. One try
 * block covers everything, so an exception at any step ends the rest and is only printed.
 */
package com.meituan.android.yoda.fragment.face;

import androidx.fragment.app.Fragment;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.YodaFaceDetectionResponseListener;
import com.meituan.android.yoda.asynchronous.DelayedWork;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.meituan.android.yoda.widget.tool.CameraReport;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class FaceDetectTimeoutTask implements DelayedWork {
    public final FaceSubFragment2 fragment;

    public FaceDetectTimeoutTask(FaceSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void work() {
        FaceSubFragment2 fragment = this.fragment;
        try {
            String tag = "FaceSubFrag2";
            YodaLogger.log(tag, "postDelayedFaceDetectTimeOutDialog.work, 人脸检测超时");
            if (fragment.cameraManager != null) {
                // A fresh map, not the fragment's reportParams: it carries action and requestCode,
                // plus errorCode only at the first-ray stage.
                HashMap stageParams = new HashMap();
                stageParams.put("action", fragment.action);
                stageParams.put("requestCode", fragment.requestCode);
                // For example, at FACE_FIRST_RAY with camera error code 3, stageParams gains
                // "errorCode" mapped to "3".
                if (fragment.cameraManager.getFaceVerifyStage() == CameraReport.FACE_VERIFY_STAGE.FACE_FIRST_RAY) {
                    stageParams.put("errorCode", String.valueOf(fragment.cameraManager.getErrorCode()));
                }
                CameraReport.reportFaceVerifyStage(5, fragment.cameraManager.getFaceVerifyStage(), stageParams);
                CameraReport.reportActionSequence(fragment.cameraManager.getActionSeq(), fragment.cameraManager.getFaceRay(), 5);
                CameraReport.reportCameraResult(fragment.cameraManager.getWhich(), 5, 0L);
            }
            CameraManager cameraManager = fragment.cameraManager;
            if (cameraManager != null) {
                // The failed result is reported before the preview is stopped.
                cameraManager.reportFaceDetectResult(false);
                fragment.cameraManager.stopPreview();
            }
            // Each non-null listener receives the camera's error code, or 0 when there is no
            // camera manager, together with the fragment's verifyInfo data.
            Iterator it = PluginManager.getInstance().getFaceDetectionListeners().iterator();
            while (it.hasNext()) {
                YodaFaceDetectionResponseListener listener = (YodaFaceDetectionResponseListener) it.next();
                if (listener != null) {
                    if (fragment.cameraManager != null) {
                        listener.onFaceDeFail(fragment.cameraManager.getErrorCode(), fragment.verifyInfo.data);
                    } else {
                        listener.onFaceDeFail(0, fragment.verifyInfo.data);
                    }
                }
            }
            Fragment hostFragment = fragment.hostFragment;
            // The dialog and statistics need a live activity; a detached host skips them, but the
            // reports above have already gone out.
            if (hostFragment != null && hostFragment.getActivity() != null) {
                FaceSubFragment2.showTimeoutDialog(fragment, YodaUtils.getString(R.string.yoda_face_verify_over_time_title), true);
                // Milliseconds since the fragment's startTime; for example, a startTime of 1000
                // and a current time of 16000 give 15000.
                long duration = System.currentTimeMillis() - fragment.startTime;
                // These are copies, so adding "custom" and the duration leaves the fragment's own
                // maps unchanged.
                HashMap customMap = new HashMap(fragment.customParams);
                HashMap statisticsMap = new HashMap(fragment.statisticsParams);
                statisticsMap.put("custom", customMap);
                try {
                    // If building the JSON fails, only paraList is dropped; the duration is still
                    // added.
                    customMap.put("paraList", new JSONObject(fragment.cameraManager.paraList));
                } catch (Exception ignored) {
                }
                customMap.put("duration", duration);
                Statistics.getChannel("techportal").writeModelView(AppUtil.generatePageInfoKey(fragment), "b_k9lvxzrc", statisticsMap, "c_qbkemhd7");
                // Cleared after being sent, so the next timeout reports only parameters gathered
                // after this one.
                fragment.cameraManager.paraList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
