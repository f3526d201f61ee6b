package com.meituan.msc.modules.preload;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the files a page needs from its package once, off the main thread, so that the page's own
 * reads find them in the file cache; keeps which files were read and which packages are ready.
 */
public final class PackagePreloader {

    private final Set<String> preloadedFiles = ConcurrentHashMap.newKeySet();
    private final Set<String> readyPackages = ConcurrentHashMap.newKeySet();

    public void preload(final PackageInfoWrapper packageInfo, final Collection<String> files) {
        if (packageInfo == null || packageInfo.getLocalPath() == null || files == null || files.isEmpty()) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                File root = new File(packageInfo.getLocalPath());
                byte[] buffer = new byte[8192];
                for (String name : files) {
                    File file = new File(root, name);
                    if (!file.isFile()) {
                        continue;
                    }
                    try (InputStream in = new FileInputStream(file)) {
                        while (in.read(buffer) > 0) {
                            // read through once
                        }
                        preloadedFiles.add(file.getAbsolutePath());
                    } catch (Exception e) {
                        MSCLogger.info("PackagePreloader", "preload failed", file, e.getMessage());
                    }
                }
            }
        });
    }

    /** A package the page waits for has come in. */
    public void onPackageReady(PackageInfoWrapper packageInfo) {
        if (packageInfo != null && packageInfo.name != null) {
            readyPackages.add(packageInfo.name);
        }
    }

    public boolean isPreloaded(File file) {
        return preloadedFiles.contains(file.getAbsolutePath());
    }

    public boolean isPackageReady(String name) {
        return readyPackages.contains(name);
    }
}
