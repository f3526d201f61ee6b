package com.meituan.android.recce.views.base.rn;

/** Told of the host page's resume, pause and destroy. */
public interface RecceLifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
