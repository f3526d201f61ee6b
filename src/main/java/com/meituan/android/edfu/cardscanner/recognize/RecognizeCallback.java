package com.meituan.android.edfu.cardscanner.recognize;

/**
 * Gets the result of one recognition (a code other than 0 is a failure).
 */
public interface RecognizeCallback {
    void onResult(RecognizeResult result);
}
