package com.meituan.android.pay.process;

/**
 * Told how a face pay check ended: 0 passed, 1 failed.
 */
public interface FaceIdVerifyCallback {
    void onFaceIdVerifyResult(int result);
}
