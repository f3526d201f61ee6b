/*
 * Computes the launch path synchronously, and PathCheckTask reads the result. A launch path not
 * given to the constructor is taken from MaterialLoadTask's result. Unless useRawPath is set,
 * AppConfigModule's local launch path, common route path or the raw path is then chosen from the
 * preferLocalPath, allowFallbackPath and cache flags.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.aov_task.task.SyncLaunchTask;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.AppConfigModule;

public final class SetLaunchPathTask extends SyncLaunchTask<String> {

    public MSCEngine engine;
    /**
     * Held as Object and cast to String at each use; null means it is taken from MaterialLoadTask.
     */
    public Object launchPath;
    public boolean allowFallbackPath;
    public boolean preferLocalPath;
    public boolean useRawPath;

    public SetLaunchPathTask(MSCEngine engine, String launchPath, boolean preferLocalPath) {
        super("SetLaunchPath");
        this.launchPath = launchPath;
        this.engine = engine;
        this.preferLocalPath = preferLocalPath;
    }

    public SetLaunchPathTask(MSCEngine engine, String launchPath, boolean preferLocalPath, boolean allowFallbackPath,
                             boolean useRawPath) {
        this(engine, launchPath, preferLocalPath);
        this.allowFallbackPath = allowFallbackPath;
        this.useRawPath = useRawPath;
    }

    @Override
    public final String executeTaskSync(TaskContext taskContext) {
        LaunchTaskBase<?> materialLoadTask = taskContext.findTaskByClass(MaterialLoadTask.class);
        // A constructor-given path always wins; the material result is read only when none was
        // given and that task exists.
        if (launchPath == null && materialLoadTask != null) {
            launchPath = taskContext.getResult((MaterialLoadTask) materialLoadTask).getLaunchPath();
        }

        String path;
        if (useRawPath) {
            // Raw mode skips all local and common route mapping and can return null when no path
            // was found.
            return (String) launchPath;
        }

        AppConfigModule appConfigModule = engine.getAppConfigModule();
        final String launchLocalPath = appConfigModule.getLocalLaunchPath((String) launchPath);
        // 仅在存在本地路径时才判断是否使用它
        boolean shouldLoad = false;
        if (!TextUtils.isEmpty(launchLocalPath)) {
            final boolean cacheHit = appConfigModule.isLaunchPathCached((String) launchPath);
            // With preferLocalPath the local path is used unless fallback is allowed; otherwise it
            // is used only on a cache miss, e.g. preferLocalPath=false and cacheHit=false gives
            // shouldLoad=true.
            shouldLoad = preferLocalPath ? !allowFallbackPath : !cacheHit;
        }
        if (!shouldLoad) {
            final String launchCommonPath = appConfigModule.getCommonRoutePath((String) launchPath);
            if (TextUtils.isEmpty(launchCommonPath)) {
                path = (String) launchPath; // 匹配不到公用路由，用原始路径访问
            } else {
                final boolean cacheCommon = appConfigModule.isCommonRouteCached((String) launchPath);
                // The common route replaces the raw path when local is preferred or the common
                // route is uncached; e.g. preferLocalPath=false with cacheCommon=true keeps the
                // raw path.
                path = preferLocalPath || !cacheCommon ? launchCommonPath : (String) launchPath;
            }
        } else {
            // 找到有本地缓存的路径
            path = launchLocalPath;
        }
        return path;
    }
}
