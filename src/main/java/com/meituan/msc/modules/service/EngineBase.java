package com.meituan.msc.modules.service;

import com.meituan.msc.modules.engine.MSCEngine;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of a runtime's service engines (the JS engine that runs the app's logic scripts); the
 * engine itself is not rebuilt (see EngineServiceBase).
 */
public abstract class EngineBase {
    /** Set once the engine is released; work still waiting for its JS thread then does nothing. */
    public volatile boolean released;
    /** The runtime the engine runs for; set when its service module starts it. */
    public volatile MSCEngine mscEngine;
    /** The engine's JS thread; set when the engine starts. */
    public volatile ServiceInstance jsExecutor;

    private final Set<String> bizCachedFiles = ConcurrentHashMap.newKeySet();

    /** Adds a business package's file to the engine's cache: 0 when added, -1 when its cache file can't be read. */
    public int bizCacheAdd(String filePath, String cacheFilePath) {
        if (cacheFilePath == null || !new File(cacheFilePath).canRead()) {
            return -1;
        }
        bizCachedFiles.add(filePath);
        return 0;
    }

    /** Reports how long a package file took to get into the cache, with its size (-1: unknown). */
    public static void reportLoadCost(EngineBase engine, long cost, int fileSize, int packageType, String reportKey) {
        engine.mscEngine.getReporter().once("msc.file.load.cost").value(cost).tag("fileSize", fileSize)
                .tag("packageType", packageType).tag("file", reportKey).send();
    }

    /** The trace span of evaluating a file of the given package type (1: the base library). */
    public static String getSpanName(EngineBase engine, int packageType) {
        return packageType == 1 ? "evaluateBasePackageFile" : "evaluateBizPackageFile";
    }
}
