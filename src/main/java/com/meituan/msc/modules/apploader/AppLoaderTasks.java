package com.meituan.msc.modules.apploader;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;

import java.util.concurrent.CompletableFuture;

/**
 * The app loader's step that injects the business package: the launch graph's tracker runs the
 * inject task (and what it depends on); the future completes with the tracker.
 */
public final class AppLoaderTasks {

    private AppLoaderTasks() {
    }

    public static CompletableFuture<LaunchTracker> applyInjectBuzPkg(InjectBuzPkgTask task, LaunchTracker tracker) {
        return tracker.executeTasks(task);
    }
}
