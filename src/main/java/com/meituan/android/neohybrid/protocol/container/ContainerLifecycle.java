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
}
