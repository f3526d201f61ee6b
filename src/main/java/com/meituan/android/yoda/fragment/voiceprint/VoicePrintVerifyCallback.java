/*
 * Forwards each answer of a voice-print request to its page. A success result is turned into text
 * with String.valueOf, so a null result arrives as the string "null", and errors pass through
 * unchanged.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.retrofit.Error;

/** Hands the answer of a voice-print step back to its page. */
public final class VoicePrintVerifyCallback implements ResponseCallback<Object> {

    public final VoicePrintFragment fragment;

    public VoicePrintVerifyCallback(VoicePrintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String requestCode, Object result) {
        fragment.onVerifySuccess(requestCode, String.valueOf(result));
    }

    @Override
    public void onError(String requestCode, Error error) {
        fragment.onVerifyError(requestCode, error);
    }
}
