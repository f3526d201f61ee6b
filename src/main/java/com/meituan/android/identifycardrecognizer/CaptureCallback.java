/*
 * Receives start and completion with an int, or failure with a code and message.
 */
package com.meituan.android.identifycardrecognizer;

public interface CaptureCallback {
    void onStart(int i);

    void onComplete(int i);

    void onFailure(int errorCode, String error);
}
