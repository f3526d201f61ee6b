/*
 * Declares start and stop callbacks, both annotated to run on the UI thread.
 */
package com.meituan.android.common.weaver.impl.natives;

import androidx.annotation.UiThread;

public interface TrackingListener {
    @UiThread
    void onStart();

    @UiThread
    void onStop();
}
