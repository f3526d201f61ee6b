/*
 * Keeps the bytes of selected script files from app packages in memory, keyed by their DioFile
 * path, in separate main-package and sub-package maps. preloadPackagesToMemory checks a package,
 * decides which file names to load and queues a task on preloadExecutor. loadPackageFile reads one
 * file into the map chosen by its CacheType, and getCachedBytes answers lookups from both maps.
 * Both maps are concurrent, so lookups can run while background loads insert.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.sankuai.android.jarvis.Jarvis;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 业务包预加载缓存
 */
public final class BizPackageCache {
    public static final ExecutorService preloadExecutor = Jarvis.newSingleThreadExecutor("msc-view-source-biz-preload");

    /**
     * Default file sets: a main package with no requested names loads page-bootstrap.js and
     * app-page.js, and any other package loads app-page.js.
     */
    public static final HashSet<String> mainPackageNames = new HashSet<>(Arrays.asList("page-bootstrap.js", "app-page.js"));
    public static final HashSet<String> subPackageNames = new HashSet<>(Collections.singletonList("app-page.js"));
    public static final HashSet<String> serviceOnlyNames = new HashSet<>(Collections.singletonList("app-service.js"));
    public static final HashSet<String> allPackageNames = new HashSet<>(Arrays.asList("app-page.js", "app-service.js"));

    // 缓存类型枚举
    public enum CacheType {
        MAIN_PACKAGE,    // 主包
        SUB_PACKAGE      // 分包
    }

    // 预加载缓存：文件路径 -> 文件内容
    public final ConcurrentHashMap<String, byte[]> mainPackageCache = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, byte[]> subPackageCache = new ConcurrentHashMap<>();

    /**
     * Returns null for an empty name or when neither map holds the name; the main map wins when
     * both maps hold it.
     */
    @Nullable
    public final byte[] getCachedBytes(String sourceCodeFileName) {
        if (TextUtils.isEmpty(sourceCodeFileName)) {
            return null;
        }

        // 首先从主包缓存查找
        byte[] bytes = mainPackageCache.get(sourceCodeFileName);
        if (bytes != null) {
            return bytes;
        }

        // 然后从分包缓存查找
        bytes = subPackageCache.get(sourceCodeFileName);
        if (bytes != null) {
            return bytes;
        }

        // 兼容.dio后缀的文件名
        if (!sourceCodeFileName.contains(".dio")) {
            return null;
        }

        // replace strips every occurrence, so "pkg.dio/app-page.js" is retried as
        // "pkg/app-page.js", first in the main map and then in the sub map.
        String nonDioFileName = sourceCodeFileName.replace(".dio", "");

        // 从主包缓存查找非dio扩展名的文件
        bytes = mainPackageCache.get(nonDioFileName);
        if (bytes != null) {
            return bytes;
        }

        // 从分包缓存查找非dio扩展名的文件
        return subPackageCache.get(nonDioFileName);
    }

    /**
     * 在后台线程预加载包内指定文件到内存缓存
     *
     * @param packageInfoWrapper 包信息
     * @param fileNames          要加载的文件名，为空时按包类型使用默认文件名
     */
    public final void preloadPackagesToMemory(PackageInfoWrapper packageInfoWrapper, HashSet<String> fileNames) {
        // A null package or null fileNames throws inside this try and is only logged, so nothing
        // is queued.
        try {
            String pkgFilePath = packageInfoWrapper.getPackagePath();
            if (TextUtils.isEmpty(pkgFilePath)) {
                MSCLogger.warn("BizPackageCache", "\u9884\u52a0\u8f7d\u5931\u8d25\uff1a\u5305\u8def\u5f84\u4e3a\u7a7a");
                return;
            }

            String appId = packageInfoWrapper.appId;
            // Only non-base packages need an appId; a base package passes with an empty one.
            if (!packageInfoWrapper.isBasePackage() && TextUtils.isEmpty(appId)) {
                MSCLogger.warn("BizPackageCache", "\u9884\u52a0\u8f7d\u5931\u8d25\uff1a\u4e3b\u5305\u6216\u5b50\u5305\u7684\u5e94\u7528ID\u4e3a\u7a7a");
                return;
            }

            boolean isMainPackage = packageInfoWrapper.isMainPackage();

            // 要加载的文件，为空的时候根据不同的包类型设置默认的文件名
            if (fileNames.isEmpty()) {
                // The shared static sets are used as they are here, but when the caller supplies
                // names for a main package, the defaults are added into the caller's own set,
                // which changes that set.
                fileNames = isMainPackage ? mainPackageNames : subPackageNames;
            } else if (packageInfoWrapper.isMainPackage()) {
                fileNames.addAll(mainPackageNames);
            }

            // 确定缓存类型
            CacheType cacheType = packageInfoWrapper.isMainPackage() ? CacheType.MAIN_PACKAGE : CacheType.SUB_PACKAGE;

            if (TextUtils.isEmpty(pkgFilePath)) {
                MSCLogger.warn("BizPackageCache", "\u9884\u52a0\u8f7d\u5931\u8d25\uff1a\u5305\u8def\u5f84\u4e3a\u7a7a");
                return;
            }

            // Only the work is queued here, so a getCachedBytes call made right after this may
            // still return null.
            preloadExecutor.execute(new PackagePreloadTask2(this, fileNames, cacheType, pkgFilePath, appId));
        } catch (Exception e) {
            MSCLogger.error("BizPackageCache", "\u9884\u52a0\u8f7d\u5305\u6587\u4ef6\u8fc7\u7a0b\u53d1\u751f\u5f02\u5e38", e);
        }
    }

    /**
     * 加载单个包文件的内容到内存缓存
     */
    public final boolean loadPackageFile(String pkgFilePath, String fileName, CacheType cacheType, String mainPackageLog) {
        // Returns true when the file was already cached in either map or was read and stored.
        // Returns false when it is missing, not a regular file, empty or unreadable;
        // mainPackageLog only prefixes the log messages.
        try {
            DioFile afile = new DioFile(pkgFilePath, fileName);
            String filePath = afile.getPath();

            // 检查缓存是否已存在
            boolean alreadyCached = mainPackageCache.get(filePath) != null || subPackageCache.containsKey(filePath);
            // A hit in either map returns true without rereading, whatever cacheType asks for, so
            // a path already in one map is not added to the other.
            if (alreadyCached) {
                return true;
            }

            if (afile.exists() && afile.isFile()) {
                try {
                    byte[] bytes = FileBytesReader.readBytes(afile);

                    // An empty file counts as a failure and is not cached.
                    if (bytes == null || bytes.length <= 0) {
                        return false;
                    }

                    // 根据类型存入对应的缓存
                    if (!TextUtils.isEmpty(filePath) && bytes.length != 0) {
                        switch (cacheType) {
                            case MAIN_PACKAGE:
                                mainPackageCache.put(filePath, bytes);
                                break;
                            case SUB_PACKAGE:
                                subPackageCache.put(filePath, bytes);
                                break;
                        }
                    }
                    return true;
                } catch (IOException e) {
                    // Read failures are logged with the full path and fall through to return
                    // false.
                    MSCLogger.error("BizPackageCache", mainPackageLog + "\u8bfb\u53d6\u6587\u4ef6\u5185\u5bb9\u5931\u8d25: " + filePath, e);
                }
            }
            return false;
        } catch (Exception e) {
            MSCLogger.error("BizPackageCache", mainPackageLog + "\u9884\u52a0\u8f7d\u6587\u4ef6\u5931\u8d25: " + fileName, e);
            return false;
        }
    }
}
