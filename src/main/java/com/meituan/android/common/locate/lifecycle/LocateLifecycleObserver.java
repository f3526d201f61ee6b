/*
 * Callback that a LocateLifecycleRegistry invokes with each event it handles.
 */
package com.meituan.android.common.locate.lifecycle;

/**
 * 加载状态观察者
 */
public interface LocateLifecycleObserver {

    void onStatusChanged(LocateLifecycle.Event event);
}
