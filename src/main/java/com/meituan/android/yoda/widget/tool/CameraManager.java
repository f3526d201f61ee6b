/*
 * Holds one face session's state in plain fields: the camera asked for, whether preview is on, the
 * current stage, an error code, the detect result and a map of report parameters. startPreview
 * records the camera and resets the stage to FACE_START. The action sequence and face ray are only
 * read here, so they stay empty.
 */
package com.meituan.android.yoda.widget.tool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The face verification's camera session: the stage it reached, the actions asked and the error
 * that stopped it. No camera device is driven here, so a session stays at its start.
 */
public class CameraManager {

    /**
     * Keeps insertion order, so parameters come out in the order they were put;
     * reportFaceDetectResult adds detectResult.
     */
    public final Map<String, Object> paraList = new LinkedHashMap<>();
    private CameraReport.FACE_VERIFY_STAGE stage = CameraReport.FACE_VERIFY_STAGE.FACE_START;
    private int errorCode;
    private boolean previewing;
    /**
     * Boxed so that null means no detection result has been reported yet.
     */
    private Boolean detectResult;
    private final StringBuilder actionSeq = new StringBuilder();
    private String faceRay = "";
    private int which;

    public void startPreview(int which) {
        this.which = which;
        previewing = true;
        stage = CameraReport.FACE_VERIFY_STAGE.FACE_START;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public CameraReport.FACE_VERIFY_STAGE getFaceVerifyStage() {
        return stage;
    }

    public void setFaceVerifyStage(CameraReport.FACE_VERIFY_STAGE stage) {
        this.stage = stage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getActionSeq() {
        return actionSeq.toString();
    }

    public String getFaceRay() {
        return faceRay;
    }

    public int getWhich() {
        return which;
    }

    public void reportFaceDetectResult(boolean success) {
        detectResult = success;
        paraList.put("detectResult", success);
    }

    public Boolean getDetectResult() {
        return detectResult;
    }
}
