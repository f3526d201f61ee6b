package com.meituan.android.yoda.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.yoda.retrofit.Error;

/**
 * What the verification flow tells a page that verifies through another app: how the check went,
 * the answer that app sent back, and when the page is shown.
 */
public interface VerifyCallback {
    void onVerifyDone(String token, int code, Bundle data);

    boolean isFinishOnCancel();

    void onVerifyFinished(String token);

    void onVerifyError(String token, int reason);

    void onVerifySucceeded(String token, String request);

    void onVerifyFailed(String token, Error error);

    void onUserVisibleChanged(boolean isVisibleToUser);

    void onPageShown();

    String getSceneCode();

    int getBizType();

    void onActivityResulted(int requestCode, int resultCode, Intent data);
}
