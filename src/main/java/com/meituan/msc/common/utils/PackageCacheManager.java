/*
 * Keeps file contents in memory, keyed by path, so a fixed set of core base-library files can be
 * served without disk reads after a background preload. preload copies the file list and hands it
 * to a PackagePreloadTask on a single worker thread. That task calls loadFile for each name, which
 * fills the shared map, and clears the preloading flag when it finishes. getCachedFile reads the
 * same map from any thread, and clear empties it.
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
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class PackageCacheManager {

    static final String TAG = "BasePackageCacheManager";
    /**
     * Written by the worker thread and read by callers on other threads, hence a concurrent map;
     * keys are the paths returned by DioFile.getPath.
     */
    public final ConcurrentHashMap<String, byte[]> cache = new ConcurrentHashMap<>();
    // 核心基础库组件
    public static final HashSet<String> preloadFiles = new HashSet<String>(Arrays.asList(
            "page-bootstrap.js",
            "pageframe.js",
            "comps/style.css",
            "comps/view.js",
            "comps/view.service.js",
            "comps/text.js",
            "comps/text.service.js",
            "comps/rich-text.service.js",
            "comps/rich-text.js",
            "comps/video.service.js",
            "comps/video.js",
            "comps/image.js",
            "comps/image.service.js",
            "comps/scroll-view.js",
            "comps/scroll-view.service.js",
            "comps/navigator.service.js",
            "comps/navigator.js",
            "comps/swiper.js",
            "comps/swiper.service.js",
            "comps/swiper-item.js",
            "comps/swiper-item.service.js",
            "comps/button.js",
            "comps/button.service.js",
            "comps/input.js",
            "comps/input.service.js",
            "comps/canvas.service.js",
            "comps/canvas.js"
    ));

    /**
     * A single thread, so submitted preload tasks run one at a time in submission order.
     */
    public static final ExecutorService executor = Jarvis.newSingleThreadExecutor("msc-view-source-base-preload");

    public static volatile PackageCacheManager instance;
    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static PackageCacheManager getInstance() {
        if (instance == null) {
            synchronized (PackageCacheManager.class) {
                if (instance == null) {
                    instance = new PackageCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by preload and cleared in the task's finally block; while it is true, further preload
     * calls are ignored.
     */
    public volatile boolean preloading = false;

    @Nullable
    public final byte[] getCachedFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        // A miss is retried once with every ".dio" substring removed, e.g. "pkg.dio/pageframe.js"
        // is looked up as "pkg/pageframe.js"; names without ".dio" simply miss.
        byte[] cachedFile = cache.get(file);
        if (cachedFile != null) {
            return cachedFile;
        } else if (!file.contains(".dio")){
            return null;
        } else {
            file = file.replace(".dio", "");
            return cache.get(file);
        }
    }

    public final void preload(PackageInfoWrapper packageInfo) {
        try {
            String packagePath = packageInfo.getPackagePath();
            if (TextUtils.isEmpty(packagePath)) {
                MSCLogger.warn(TAG, "预加载失败：包路径为空");
                return;
            }

            // 复制files集合，避免外部修改
            final HashSet<String> files = new HashSet<String>(preloadFiles);

            if (TextUtils.isEmpty(packagePath)) {
                MSCLogger.warn(TAG, "预加载失败：包路径为空");
                return;
            }

            // 防止并发预加载
            if (preloading) {
                MSCLogger.info(TAG, "基础库预加载任务已在进行中，忽略此次请求");
                return;
            }

            // 设置预加载状态
            preloading = true;

            // 在工作线程中执行预加载任务
            executor.execute(new PackagePreloadTask(this, files, packagePath));
        } catch (Exception e) {
            MSCLogger.error(TAG, "预加载包文件过程发生异常", e);
        }
    }

    /**
     * 加载单个文件内容
     */
    public final boolean loadFile(String packagePath, String file) {
        try {
            // 使用DioFile获取文件
            DioFile removeScheme = new DioFile(packagePath, file);

            String relativePath = removeScheme.getPath();
            // 检查是否已缓存
            if (cache.containsKey(relativePath)) {
                // An already cached path counts as loaded, so a repeated preload does not read the
                // file again.
                return true;
            }

            // A missing path or a directory counts as a failure rather than an exception.
            if (!removeScheme.exists()) {
                return false;
            }

            if (!removeScheme.isFile()) {
                return false;
            }

            // 读取文件内容
            try {
                byte[] content = FileBytesReader.readBytes(removeScheme);

                // Empty files count as failures and are never cached by loadFile, so a hit from
                // its entries is never a zero-length array.
                if (content == null || content.length <= 0) {
                    return false;
                }

                // 缓存内容
                if (!TextUtils.isEmpty(relativePath) && content.length != 0) {
                    cache.put(relativePath, content);
                }
                return true;
            } catch (IOException e) {
                MSCLogger.error(TAG, "基础库读取文件内容失败: " + relativePath, e);
                return false;
            }
        } catch (Exception e) {
            // Any other error, such as from building the DioFile, is logged and returned as false,
            // so one bad file does not stop the task's loop.
            MSCLogger.error(TAG, "基础库预加载文件失败: " + file, e);
            return false;
        }
    }

    public final void clear() {
        cache.clear();
    }
}
