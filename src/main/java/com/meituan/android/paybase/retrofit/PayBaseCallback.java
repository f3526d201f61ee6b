package com.meituan.android.paybase.retrofit;

/**
 * A wallet page's request callback: told when a request starts, succeeds, fails and ends. The
 * wallet pages answer under three sets of names; the request's calls reach the one a page
 * implements.
 */
public interface PayBaseCallback extends RequestCallback {

    @Override
    default void onRequestSucc(int requestCode, Object data) {
        onRequestSuccess(requestCode, data);
    }

    @Override
    default void onRequestException(int requestCode, Exception e) {
        onRequestFailed(requestCode, e);
    }

    @Override
    default void onRequestFinal(int requestCode) {
        onRequestEnd(requestCode);
        onRequestFinish(requestCode);
    }

    @Override
    default void onRequestStart(int requestCode) {
    }

    default void onRequestSuccess(int requestCode, Object data) {
        onDataResult(requestCode, data);
    }

    default void onRequestFailed(int requestCode, Exception e) {
        onError(requestCode, e);
    }

    default void onRequestEnd(int requestCode) {
        onLoadingDismiss(requestCode);
    }

    default void onDataResult(int requestCode, Object data) {
    }

    default void onError(int requestCode, Exception e) {
    }

    default void onLoadingDismiss(int requestCode) {
    }

    default void onRequestFinish(int requestCode) {
    }
}
