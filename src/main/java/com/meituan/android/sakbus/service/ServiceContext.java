package com.meituan.android.sakbus.service;

import android.app.Activity;

/** Where a service component renders: the page, the service and the trace it renders for. */
public interface ServiceContext {
    String getServiceId();

    String getComponentName();

    String getTraceId();

    Activity getActivity();

    /** Tells the container that the component failed at a stage. */
    void onError(String stage, String code, String message);

    /** Tells the container that the component's load reached a stage (at a level). */
    default void onStateChanged(int stage, int level) {
    }

    /** Tells the container that the component's bundle failed to load: an error at the load stage. */
    default void onLoadFailed(int code, String message) {
        onError("load", String.valueOf(code), message);
    }
}
