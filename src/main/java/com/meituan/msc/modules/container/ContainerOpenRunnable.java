/*
 * Executor task that reports a container-open event through the container's launch reporter, with
 * openInfo, launch time, launch mode and the intent's openSeq.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.executor.ExecutorTask;

public final class ContainerOpenRunnable implements ExecutorTask {

    public final ContainerController container;
    public final long launchTime;
    public final int launchMode;

    public ContainerOpenRunnable(ContainerController container, long launchTime, int launchMode) {
        this.container = container;
        this.launchTime = launchTime;
        this.launchMode = launchMode;
    }

    @Override
    public final void run() {
        // openSeq is passed only when the intent carries it; otherwise null is sent instead of the
        // 0 default.
        container.getLaunchReporter().reportContainerOpen(container.openInfo,
                container.getIntent().hasExtra("openSeq")
                        ? container.getIntent().getIntExtra("openSeq", 0) : null,
                launchTime,
                launchMode);
    }
}
