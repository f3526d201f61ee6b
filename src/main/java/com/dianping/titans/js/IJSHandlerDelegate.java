package com.dianping.titans.js;

import android.content.Intent;

/**
 * One bridge call as a host's performer sees it: the performer answers the page through it with
 * a success or a failure result, and can hear when the page goes away or when an activity it
 * started returns.
 */
public interface IJSHandlerDelegate<T> {
    void successCallback(T result);

    void failCallback(T result);

    JsHost getJsHost();

    void setOnDestroyListener(OnDestroyListener listener);

    void setOnActivityResultListener(OnActivityResultListener listener);

    /** Told when the page that made the call is destroyed. */
    interface OnDestroyListener {
        void onDestroy();
    }

    /** Told the result of an activity started for the call. */
    interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
