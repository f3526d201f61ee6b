package com.meituan.android.common.horn.extra.lifecycle;

/** Told by the host's activity lifecycle when the app's launch is over. */
public interface LifecycleListener {
    void onLaunchEnd();
}
