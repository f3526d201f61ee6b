/*
 * Lifecycle for the headless prefetch container: it always reports not alive and ignores start,
 * stop and destroy.
 */
package com.meituan.android.neohybrid.app.base.helper;

import com.meituan.android.neohybrid.protocol.container.ContainerLifecycle;

/**
 * 预拉取使用的空容器生命周期
 */
public final class NoopContainerCallback implements ContainerLifecycle {
    @Override
    public final boolean isAlive() {
        return false;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onDestroy() {

    }
}
