package com.meituan.android.yoda;

/**
 * A business listener told when face detection fails, with the camera's error code and the
 * verification data.
 */
public interface YodaFaceDetectionResponseListener {
    void onFaceDeFail(int errorCode, String data);
}
