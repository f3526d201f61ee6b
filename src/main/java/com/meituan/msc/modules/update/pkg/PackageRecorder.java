/*
 * Keeps, per package name, the set of local paths recorded so far in one static map shared by the
 * whole process. It also offers a lazily created singleton whose submitAsync hands a StorageConfig
 * task for an engine and name to the shared executor. record adds a path and isRecorded queries
 * it; both lock on the class, and that lock is what guards the plain HashSet values.
 */
package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.utils.MPConcurrentHashMap;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * 按包名记录资源路径，单例模式
 */
public final class PackageRecorder {
    public static volatile PackageRecorder instance;
    public static final MPConcurrentHashMap <String, Set<String>> pathsByPackage = new MPConcurrentHashMap<>();

    public static PackageRecorder getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see only a
        // fully built instance.
        if (instance == null) {
            synchronized (PackageRecorder.class) {
                if (instance == null) {
                    instance = new PackageRecorder();
                }
            }
        }
        return instance;
    }

    public final void submitAsync(MSCEngine engine, String name) {
        MSCExecutors.submit(new StorageConfig(engine, name));
    }

    // 包名下是否已记录该路径
    public static synchronized boolean isRecorded(String name, String path) {
        Set<String> pathSet = pathsByPackage.get(name);
        if (pathSet == null) {
            return false;
        }
        return pathSet.contains(path);
    }

    // 记录包名对应的资源路径
    public static synchronized void record(String name, PackageInfoWrapper packageInfo) {
        MSCLogger.trace();
        Set<String> pathSet = pathsByPackage.get(name);
        // The first path for a name creates its set; recording a path that is already there leaves
        // the set unchanged.
        if (pathSet == null) {
            pathSet = new HashSet<>();
            pathsByPackage.put(name, pathSet);
        }
        pathSet.add(packageInfo.getLocalPath());
    }
}
