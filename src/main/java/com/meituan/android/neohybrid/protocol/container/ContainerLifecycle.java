package com.meituan.android.neohybrid.protocol.container;

/**
 * 容器生命周期
 */
public interface ContainerLifecycle {

    // 容器onStart (WEB)
    void onStart();

    // 容器onStop (WEB)
    void onStop();

    // 容器Destroy
    void onDestroy();

    // 容器是否存活
    boolean isAlive();

    /** Shows the container's UI config again after it changed. */
    default void refresh() {
    }

    /** Lets go of what the container holds before it closes. */
    default void release() {
    }

    /** Told when the page has been created. */
    default void onPageCreate() {
    }
}
