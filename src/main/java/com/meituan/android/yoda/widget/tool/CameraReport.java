package com.meituan.android.yoda.widget.tool;

import com.meituan.android.yoda.monitor.log.YodaLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the face verification's camera, upload and stage events. Analytics upload can't be had
 * here, so each event is written to the log.
 */
public final class CameraReport {

    /** Where the face verification stood when an event was reported. */
    public enum FACE_VERIFY_STAGE {
        FACE_START, FACE_FIRST_RAY, FACE_ACTION, FACE_UPLOAD, FACE_BUTTON_CONFIRM, FACE_BUTTON_CANCEL
    }

    private CameraReport() {
    }

    public static void reportFaceVerifyStage(int result, FACE_VERIFY_STAGE stage, Map params) {
        YodaLogger.log("CameraReport", "stage " + stage + " result = " + result + ", params = " + params);
    }

    public static void report(int result, FACE_VERIFY_STAGE stage, HashMap params) {
        reportFaceVerifyStage(result, stage, params);
    }

    public static void reportUploadResult(int step, int status, Map params) {
        YodaLogger.log("CameraReport", "upload step " + step + ", status = " + status + ", params = " + params);
    }

    public static void reportActionSequence(String actionSeq, String faceRay, int result) {
        YodaLogger.log("CameraReport", "actions " + actionSeq + ", ray = " + faceRay + ", result = " + result);
    }

    public static void reportCameraResult(int which, int result, long duration) {
        YodaLogger.log("CameraReport", "camera " + which + " result = " + result + ", duration = " + duration);
    }
}
