package com.meituan.android.paybase.retrofit;

/**
 * Told of a pay request's progress; requestCode tells a page's requests apart.
 */
public interface RequestCallback {
    void onRequestStart(int requestCode);

    void onRequestSucc(int requestCode, Object data);

    void onRequestException(int requestCode, Exception e);

    void onRequestFinal(int requestCode);
}
