package com.meituan.msc.modules.container;

/**
 * Opens the fused home page on the main thread, for a start page task that runs off it.
 */
public final class NavigateFusionHomeTask implements Runnable {
    public final ContainerController controller;
    public final long startTime;
    public final int pageId;

    public NavigateFusionHomeTask(ContainerController controller, long startTime, int pageId) {
        this.controller = controller;
        this.startTime = startTime;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        controller.launchPage("navigateTo", startTime);
    }
}
