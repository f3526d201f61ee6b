/*
 * Abstract observer registry for two loading events; LocateLifecycleRegistry is the concrete form
 * that delivers them.
 */
package com.meituan.android.common.locate.lifecycle;

import androidx.annotation.NonNull;

public abstract class LocateLifecycle {

    // 生命周期事件
    public enum Event {
        ON_START_LOADING,
        ON_STOP_LOADING,
    }

    /***
     * 添加生命周期观察者
     *
     * @param observer
     */
    public abstract void addObserver(@NonNull LocateLifecycleObserver observer);

    /***
     * 反向注册生命周期观察者
     *
     * @param observer
     */
    public abstract void removeObserver(@NonNull LocateLifecycleObserver observer);
}
