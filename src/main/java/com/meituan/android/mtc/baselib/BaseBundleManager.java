/*
 * Manages the installed base library. getBaseVersion reads a version from mtc_base.json under the
 * bundle root and caches it. preloadBaseLib copies a bundled source file into <base-lib
 * root>/<version>/index.js when isBaseLibReady finds it absent or empty, and checkBundleSize
 * checks the copy against a size read from the same JSON. The version, install path and expected
 * size are fields of one lazily created instance. getBaseLibPath and preloadBaseLib lock the same
 * monitor, and every preload ends by scheduling cleanupStaleBundles.
 */
package com.meituan.android.mtc.baselib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.mtc.log.LogUtils2;
import com.meituan.android.mtc.utils.FileUtils;
import com.meituan.android.mtc.utils.ByteBufferUtils;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.MTCRxScheduledExecutor;
import com.meituan.android.mtc.utils.PathUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

public final class BaseBundleManager {

    /**
     * Double-checked locking needs volatile so no thread sees a partly constructed instance.
     */
    public static volatile BaseBundleManager instance;
    /**
     * Cached version, either publishVersion or publishVersion_hashSum; while null or empty it is
     * read again on each call.
     */
    public String baseVersion;
    public String baseLibPath;
    /**
     * Expected byte length of index.js; 0 turns the size check off.
     */
    public int expectedSize;

    public BaseBundleManager() {
        getBaseVersion(null);
    }

    public static BaseBundleManager getInstance() {
        if (instance == null) {
            synchronized (BaseBundleManager.class) {
                if (instance == null) {
                    instance = new BaseBundleManager();
                }
            }
        }
        return instance;
    }

    public final boolean checkBundleSize(@NonNull File baseBundleFile, boolean copySuccess) {
        if (!copySuccess) {
            return false;
        }
        // An expectedSize of 0 skips the comparison; otherwise the length must match exactly, so
        // expected 2048 with a 2000-byte file fails.
        if (expectedSize != 0) {
            if (expectedSize != baseBundleFile.length()) {
                LogUtils2.printAndLog("MTCBaseBundleManager", "checkBaseBundleSize fail, expected size = " + expectedSize + ", actual size = " + baseBundleFile.length());
                return false;
            }
        }
        LogUtils2.printAndLog("MTCBaseBundleManager", "checkBaseBundleSize success");
        return true;
    }

    public final synchronized String getBaseLibPath() {
        // Fast path on the cached value; because the method is synchronized, the first caller
        // computes and stores the path while others wait.
        if (!TextUtils.isEmpty(baseLibPath)) {
            return baseLibPath;
        }
        String baseVersion = getBaseVersion(null);
        if (TextUtils.isEmpty(baseVersion)) {
            return null;
        }
        baseLibPath = getOrCreateDir(baseVersion, PathUtils.getBaseLibRootDir(null)).getAbsolutePath();
        return baseLibPath;
    }

    @Nullable
    public final String getBaseVersion(@NonNull Context context) {
        // Parsing runs only while nothing is cached; a missing or unreadable file leaves
        // baseVersion null, so the file is read again next time.
        if (TextUtils.isEmpty(baseVersion)) {
            StringBuilder sb = new StringBuilder();
            sb.append(PathUtils.getBundleRootDir(context).getPath())
                    .append(File.separator)
                    .append("mtcbundle")
                    .append(File.separator)
                    .append("mtc_base.json");
            File baseJsonFile = new File(sb.toString());
            String json = FileUtils.readFileAsString(context, baseJsonFile);
            String version = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JsonObject jsonObject = JsonHelper.toJsonObject(json);
                    version = JsonHelper.getString(jsonObject, "publishVersion");
                    // expectedSize is updated even when publishVersion turns out empty.
                    expectedSize = JsonHelper.getInt(jsonObject);
                    if (!TextUtils.isEmpty(version)) {
                        String hashSum = JsonHelper.getString(jsonObject, "hashSum");
                        if (!TextUtils.isEmpty(hashSum)) {
                            // Example: publishVersion "5" with hashSum "c1" gives "5_c1"; without
                            // a hashSum the version stays "5".
                            version += "_" + hashSum;
                        }
                        LogUtils2.printAndLog("MTCBaseBundleManager", "getBaseVersionInternal parse base lib, version = " + version);
                    } else {
                        version = null;
                    }
                } catch (Throwable throwable) {
                    LogUtils2.printAndLog("MTCBaseBundleManager", "getBaseVersionInternal failed, exception is " + throwable);
                    version = null;
                }
            }
            baseVersion = version;
        }
        return baseVersion;
    }

    @NonNull
    public final File getOrCreateDir(@NonNull String gameId, @NonNull File dir) {
        // The gameId argument is used as the child directory name; callers here pass the version
        // string.
        File miniGamePath = new File(dir, gameId);
        if (!miniGamePath.exists()) {
            miniGamePath.mkdir();
        }
        if (!miniGamePath.isDirectory()) {
            FileUtils.deleteFileOrDirectory(miniGamePath);
            miniGamePath.mkdir();
        }
        return miniGamePath;
    }

    /**
     * Checks that <root>/<version>/index.js is a non-empty regular file; the version directory is
     * created as a side effect.
     */
    public final boolean isBaseLibReady(@NonNull Context context) {
        String baseVersion = getBaseVersion(context);

        if (TextUtils.isEmpty(baseVersion)) {
            LogUtils2.printAndLog("MTCBaseBundleManager", "isBaseLibReady baseLib name or version is null");
            return false;
        }

        File baseLibPath = getOrCreateDir(baseVersion, PathUtils.getBaseLibRootDir(context));
        File baseLibFile = new File(baseLibPath, "index.js");
        if (baseLibFile.exists() && baseLibFile.isFile() && baseLibFile.length() > 0) {
            LogUtils2.printAndLog("MTCBaseBundleManager", "isBaseLibReady base lib is ready, version = " + baseVersion);
            return true;
        }
        LogUtils2.printAndLog("MTCBaseBundleManager", "isBaseLibReady base lib is not ready, version = " + baseVersion);
        // Anything else at that path, such as an empty file or a directory, is removed so the next
        // preload starts from nothing.
        FileUtils.deleteFileOrDirectory(baseLibFile);
        return false;
    }

    /**
     * Shares a lock with getBaseLibPath on this instance, so preloads run one at a time and path
     * lookups wait for a copy in progress.
     */
    public final synchronized void preloadBaseLib(@NonNull Context context) {
        String baseVersion = getBaseVersion(context);

        if (TextUtils.isEmpty(baseVersion)) {
            LogUtils2.printAndLog("MTCBaseBundleManager", "preloadBaseLib base lib name or version is null");
            return;
        }
        if (isBaseLibReady(context)) {
            cleanupStaleBundles(context);
            LogUtils2.printAndLog("MTCBaseBundleManager", "preloadBaseLib base lib is ready now");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(PathUtils.getBundleRootDir(context).getPath()).append(File.separator)
                .append("mtcbundle")
                .append(File.separator)
                .append("")
                .append("_");

        // 版本号带 hashSum 时只取前半部分
        if (baseVersion.contains("_")) {
            // For example, version "5_c1" makes the source path end in "_5".
            sb.append(baseVersion.substring(0, baseVersion.indexOf("_")));
        } else {
            sb.append(baseVersion);
        }
        sb.append("");

        FileInputStream in = null;
        boolean success = false;
        try {
            // Opening a missing source throws FileNotFoundException, which lands in the catch
            // below with success still false.
            LogUtils2.printAndLog("MTCBaseBundleManager", "preloadBaseLib start " + sb.toString());
            in = new FileInputStream(sb.toString());
            File baseLibPath = getOrCreateDir(baseVersion, PathUtils.getBaseLibRootDir(context));
            File destFile = new File(baseLibPath, "index.js");
            if (destFile.exists()) {
                FileUtils.deleteFileOrDirectory(destFile);
            }
            // Up to two copy attempts from the same open stream; the loop stops at the first
            // success.
            for (int i = 0; i < 2; i++) {
                success = FileUtils.copyToFileQuietly(in, destFile);
                if (success) {
                    break;
                }
                LogUtils2.printAndLog("MTCBaseBundleManager", "preloadBaseLib copyToFile failed, retry  = " + i);
            }
            // The size check takes the copy result in, so a failed copy and a length mismatch both
            // lead to the target being deleted.
            success = checkBundleSize(destFile, success);
            if (!success) {
                FileUtils.deleteFileOrDirectory(destFile);
            }
        } catch (Exception e) {
            LogUtils2.printAndLog("MTCBaseBundleManager", "preloadBaseLib exception = " + e.getMessage());
        } finally {
            ByteBufferUtils.closeQuietly(in);
            if (success) {
                LogUtils2.printAndLog("MTCBaseBundleManager", "preloadBaseLib success");
            }
            cleanupStaleBundles(context);
        }
    }

    /**
     * The work runs on MTCRxScheduledExecutor, not on the caller's thread; its filter calls the
     * synchronized getBaseLibPath, so it waits while a preload holds the lock.
     */
    public final void cleanupStaleBundles(@NonNull Context context) {
        MTCRxScheduledExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                FileUtils.deleteChildrenIf(PathUtils.getBaseLibRootDir(context), new FileFilter() {
                    @Override
                    public final boolean accept(File file) {
                        return file.isDirectory() && TextUtils.equals(file.getAbsolutePath(), getBaseLibPath());
                    }
                });
            }
        });
    }
}
