/*
 * Launch task that loads the packages a page needs. execute resolves the page path through
 * resolvePath and asks PackageLoadModule to load packages for that path with the scene and
 * timeout. It returns a future that PackageLoadTaskCallback completes with the loaded package list
 * or fails on error.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.PackageLoadModule;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.List;

public class PackageLoadTask extends LaunchTaskBase<List<PackageInfoWrapper>> {
    public final MSCEngine engine;
    /**
     * Scene passed to the loader; the callback treats the "launch" scene specially when caching
     * package files.
     */
    public String scene;
    public final String uniqueName;
    /**
     * -1 when the task is built through the shorter constructor.
     */
    public long timeout;

    public PackageLoadTask(@NonNull MSCEngine engine, String taskName, String scene) {
        this(engine, taskName, scene, -1);
    }

    public PackageLoadTask(@NonNull MSCEngine engine, String taskName, String scene, long timeout) {
        super(taskName);
        this.engine = engine;
        this.scene = scene;
        this.timeout = timeout;
        // Task name plus a hex hash suffix, used as the log tag, e.g. "LoadPkg@1a2b3c", so
        // instances sharing a name can be told apart.
        this.uniqueName = taskName + '@' + Integer.toHexString(hashCode());
    }

    @Override
    public final CompletableFuture<List<PackageInfoWrapper>> execute(TaskContext ctx) {
        final String pagePath = resolvePath(ctx);

        final CompletableFuture<List<PackageInfoWrapper>> future = new CompletableFuture<>();

        engine.getModule(PackageLoadModule.class).loadPackages(pagePath, scene, timeout,
                new PackageLoadTaskCallback(this, pagePath, future));
        return future;
    }

    public String resolvePath(TaskContext ctx) {
        throw null;
    }
}
