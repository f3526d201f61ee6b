package com.meituan.android.paybase.retrofit;

/**
 * Told of a request's progress, as the face pay pages name the steps.
 */
public interface IRequestCallback {
    void onRequestStart(int requestCode);

    void onRequestSuccess(int requestCode, Object data);

    void onRequestException(int requestCode, Exception e);

    void onRequestFinal(int requestCode);
}
