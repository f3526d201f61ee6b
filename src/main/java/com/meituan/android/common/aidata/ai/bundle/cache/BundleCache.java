/*
 * Finds a usable bundle on disk under a per-environment cache root laid out as
 * root/bundleName/name@version/files. lookup first uses scanCache to check whether a live version
 * directory holds files, and asks the download manager whether the bundle is still downloading
 * only when none does. It then walks the bundle's directory with scanDirectory, which maps known
 * file names to paths in a BundleMeta and returns the first valid one. Every outcome is written
 * into a CacheResult as either a model or an error code.
 */
package com.meituan.android.common.aidata.ai.bundle.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.ai.bundle.AiDownloadEnv;
import com.meituan.android.common.aidata.ai.bundle.BundleManager;
import com.meituan.android.common.aidata.ai.bundle.download.DownloadManager2;
import com.meituan.android.common.aidata.ai.bundle.model.BundleMeta;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.horn2.storage.DeskDataUtils;

import java.io.File;

public final class BundleCache {
    public interface CacheListener {
        void onLoaded(@NonNull BundleModel model);
        void onError(@NonNull CacheException exception);
    }

    /**
     * Set only by the constructor, which always picks DEBUG, so instances built there resolve to
     * the debug directory.
     */
    public final AiDownloadEnv env;

    /**
     * 获取mach bundle存放的目录
     * @return mach bundle存放的目录
     */
    @NonNull
    public final String getCacheDir() {
        // Each environment gets its own subdirectory under the aidata storage area, so online and
        // debug bundles never share files.
        if (AiDownloadEnv.ONLINE.equals(this.env)) {
            return CIPStorageCenter.requestFilePath(AIData.getContext(), "aidata", "aidata_ai" + File.separator + "js" + File.separator + "online").getAbsolutePath();
        } else if (AiDownloadEnv.DEBUG.equals(this.env)) {
            return CIPStorageCenter.requestFilePath(AIData.getContext(), "aidata", "aidata_ai" + File.separator + "js" + File.separator + "debug").getAbsolutePath();
        } else {
            // Reached only if env is null, since the enum has just these two values.
            throw new IllegalArgumentException("查询MachBundle缓存异常，请指定Env环境参数！");
        }
    }
    public BundleCache() {
        this.env = AiDownloadEnv.DEBUG;
    }

    /**
     * 查询mach bundle的本地缓存
     * @param bundleName mach bundle的名字
     * @return 查询结果，成功时带有模型，否则带有错误码
     */
    @NonNull
    public final CacheResult lookup(String bundleName) {
        // Starts with no model and error code 0, which is the int default.
        CacheResult result = new CacheResult();
        if (TextUtils.isEmpty(bundleName)) {
            // 名字为空
            result.setErrorCode(0);
            return result;
        }
        BundleManager manager = BundleManager.getInstance();
        // A usable cached copy skips the download check, so a bundle that is being downloaded
        // again can still be served from disk.
        if (!scanCache(bundleName)) {
            DownloadManager2 tmpCachePathFilter = manager.getDownloadManager();
            boolean downloading = false;
            if (tmpCachePathFilter != null) {
                downloading = tmpCachePathFilter.isDownloading(bundleName);
            }
            // For example, if nothing usable is on disk and the manager reports the name in
            // progress, the result is code 3 and no directory is scanned. If the manager is null
            // or not downloading, the scan below still runs.
            if (downloading) {
                // 正在下载中
                result.setErrorCode(3);
                return result;
            }
        }
        String rootDir = getCacheDir();
        File[] dirs = new File(rootDir).listFiles();
        if (dirs == null || dirs.length == 0) {
            // 本地没有任何缓存
            result.setErrorCode(4);
        } else {
            // Matches by exact directory name. A plain file with that name is also passed to
            // scanDirectory, where listFiles returns null and the result is code 4.
            for (File child : dirs) {
                if (bundleName.equals(child.getName())) {
                    return scanDirectory(child, result);
                }
            }
            // 没有同名的缓存目录
            result.setErrorCode(5);
        }
        return result;
    }

    @NonNull
    public final CacheResult scanDirectory(@NonNull File child, @NonNull CacheResult result) {
        File[] versions = child.listFiles();
        if (versions == null || versions.length <= 0) {
            // 有缓存目录但是没有文件
            result.setErrorCode(4);
            return result;
        }

        for (File version : versions) {
            // Skips plain files and versions that carry a deleted marker, without touching the
            // error code.
            if (version == null || !version.isDirectory() || DeskDataUtils.hasDeletedMarker(version)) {
                continue;
            }

            String name = version.getName();
            String[] values = name.split("@");
            if (values.length < 2) {
                // 目录名不是"名字@版本"的格式，继续检查下一个
                result.setErrorCode(5);
                continue;
            }

            BundleMeta bundle = new BundleMeta();
            bundle.setName(values[0]);
            bundle.setVersion(values[1]);
            // The name comes from the version directory, not from the requested bundle name, and
            // is not checked against it.
            bundle.setDirPath(version.getAbsolutePath());

            File[] files = version.listFiles();
            if (files != null && files.length > 0) {
                // Only six file names set a path; the other listed names and any unknown file are
                // skipped with no effect.
                for (File entry : files) {
                    if ("main.js".equals(entry.getName())) {
                        bundle.setMainJsPath(entry.getAbsolutePath());
                        continue;
                    }

                    if ("env.json".equals(entry.getName())) {
                        continue;
                    }

                    if ("jsconfig.json".equals(entry.getName())) {
                        bundle.setJsConfigPath(entry.getAbsolutePath());
                        continue;
                    }

                    if ("data.cvs".equals(entry.getName())) {
                        continue;
                    }

                    if ("strategy.json".equals(entry.getName())) {
                        continue;
                    }

                    if ("auto_predict.js".equals(entry.getName())) {
                        bundle.setAutoPredictPath(entry.getAbsolutePath());
                        continue;
                    }

                    if ("model".equals(entry.getName())) {
                        bundle.setModelPath(entry.getAbsolutePath());
                        continue;
                    }

                    if ("modelconfig.json".equals(entry.getName())) {
                        bundle.setModelConfigPath(entry.getAbsolutePath());
                        continue;
                    }

                    if ("post_processing.js".equals(entry.getName())) {
                        bundle.setPostProcessingPath(entry.getAbsolutePath());
                        continue;
                    }

                    if ("feature.json".equals(entry.getName())) {
                        continue;
                    }

                    if ("tensor.json".equals(entry.getName())) {
                        continue;
                    }
                }
            }
            // The first valid version in listFiles order wins. That order is unspecified by the
            // platform, so when several versions are valid, the one chosen is not guaranteed to be
            // the newest.
            boolean valid = bundle.isValid();
            if (valid) {
                result.setModel(new BundleModel(bundle));
                return result;
            } else {
                // 文件不完整，继续检查下一个版本
                result.setErrorCode(9);
            }
        }
        // Reached when no version was valid. The error code left is the one from the last examined
        // directory (5 or 9), or the incoming value if every entry was skipped.
        return result;
    }

    /**
     * Returns true only when the bundle's directory has at least one non-deleted version directory
     * containing a file accepted by BundleDirFilter. It does not check the name@version format or
     * whether the files are complete.
     */
    private boolean scanCache(String bundleName) {
        if (!TextUtils.isEmpty(bundleName)) {
            String rootDir = getCacheDir();
            File root = new File(rootDir);
            if (root.exists()) {
                File[] childdirs = root.listFiles();
                if (!(childdirs == null || childdirs.length <= 0)) {
                    for (File child : childdirs) {
                        if (bundleName.equals(child.getName())) {
                            // A plain file named like the bundle counts as no cache.
                            if (!child.isDirectory()) {
                                return false;
                            }
                            File[] entrydirs = child.listFiles();
                            if (entrydirs == null || entrydirs.length == 0) {
                                return false;
                            }
                            for (File entry : entrydirs) {
                                if (entry == null || !entry.isDirectory() || DeskDataUtils.hasDeletedMarker(entry)) {
                                    continue;
                                }
                                File[] files = entry.listFiles(new BundleDirFilter());
                                if (files != null && files.length > 0) {
                                    return true;
                                }
                            }
                            // The first entry with a matching name decides the result; no further
                            // entries are examined.
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }
}
