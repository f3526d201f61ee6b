/*
 * Keeps a local directory of splash images and videos in step with a list of splash items. The
 * constructor moves legacy files into a storage-managed directory, stores its path in cacheDir,
 * and schedules a background wipe of a separate transparent-video directory. cacheResources
 * collects the URLs that are not cached yet, then starts one download per URL, each with a
 * ResourceDownloadListener built from this manager and that URL. isCached counts a URL as cached
 * only when the key-value store holds it and its file exists. deleteUnusedFiles removes directory
 * entries that no current item refers to.
 */
package com.meituan.retail.android.splash;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.LegacyStorageAdapter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.downloadmanager.ResourceDownloader;
import com.meituan.android.downloadmanager.util.DownloadFileUtils;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.NetworkUtils;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SplashCacheManager {
    private static final String TAG = "retail_splash_cache";

    public LegacyStorageAdapter cipStorage;
    public Context context;
    public String cacheDir;

    public SplashCacheManager(Context context) {
        this.context = context.getApplicationContext();

        // 使用CIPStorageCenter获取缓存目录
        File cacheDirFile = null;
        // Migration runs before the path request so legacy files are already in the startup
        // directory; if either step throws, cacheDirFile stays null.
        try {
            // 1. 迁移旧目录文件到新目录
            LegacyStorageAdapter.moveFiles(this.context, "mc_splash", StorageGroup.LEGACY, "startup");

            // 2. 申请新目录
            cacheDirFile = CIPStorageCenter.requestFilePath(this.context, "mc_splash", "startup", StorageGroup.DEFAULT);
            if (cacheDirFile != null && !cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
        } catch (Exception e) {
            LogUtils3.logErrorWithCause(TAG, "create cache dir error", e);
        }

        // An empty string, never null, marks a missing directory, and createDirectory is only
        // called for a real path.
        this.cacheDir = cacheDirFile == null ? "" : cacheDirFile.getAbsolutePath();
        if (!TextUtils.isEmpty(cacheDir)) {
            FileUtils.createDirectory(cacheDir);
        }

        // 通过调度器清理透明视频缓存
        Schedulers2.getBackgroundScheduler().schedule(() -> clearExpiredVapCache(this), 0L);
    }

    /**
     * 根据当前缓存的启动图信息cacheData删除手机中无用的图片资源和视频资源
     * 如果当前已无有效缓存数据，则删除所有图片和视频资源
     */
    public final void deleteUnusedFiles(List<SplashItem> cacheData) {
        if (cacheDir == null) {
            return;
        }

        // 当前本地cache目录下缓存的图片和视频资源列表
        String[] cacheCacheDir = new File(cacheDir).list();
        if (cacheCacheDir == null) {
            return;
        }

        // Starts from every name in the directory and removes names still in use; the remainder is
        // deleted. For example, with entries X, Y and Z where items map to X and Y, only Z is
        // deleted. An empty cacheData therefore deletes every entry.
        HashSet<String> resourceNeedToDelete = new HashSet<>(Arrays.asList(cacheCacheDir));

        for (SplashItem splashItem : cacheData) {
            // Uses the adjusted URL, the same form cacheResources downloads, so the name matches
            // the fetched image.
            resourceNeedToDelete.remove(toCacheFileName(SplashUtils.adjustImageUrl(splashItem.url)));

            if (!TextUtils.isEmpty(splashItem.videoComponentUrl)) {
                resourceNeedToDelete.remove(toCacheFileName(splashItem.videoComponentUrl));
            }
        }

        for (String resource : resourceNeedToDelete) {
            // Adds a separator only when cacheDir lacks a trailing one.
            FileUtils.deleteFile(cacheDir + (cacheDir.endsWith(File.separator) ? "" : File.separator) + resource);
        }
    }

    public final void cacheResources(final List<SplashItem> data) {
        final int total = data.size();
        ArrayList<SplashItem> splashList = new ArrayList<>(data);

        LogUtils3.logInfo(TAG, "缓存创建：开始处理，splash数量: " + total);

        // 图片和视频资源都需要先把所有资源搜集完成，然后才是下载
        Set<String> needDownloadUrls = new LinkedHashSet<>(splashList.size());
        String networkType = NetworkUtils.getNetworkType(context);
        boolean isWifi = "wifi".equals(networkType);

        LogUtils3.logInfo(TAG, "缓存创建：当前网络状态: " + networkType + ", 是否WiFi: " + isWifi);

        for (final SplashItem splash : splashList) {
            // 首先收集图片资源
            final String adjustedUrl = SplashUtils.adjustImageUrl(splash.url);
            if (!TextUtils.isEmpty(adjustedUrl)) {
                if (isCached(adjustedUrl)) {
                    LogUtils3.logInfo(TAG,  " 资源下载过程：本地已缓存过该资源_url为：" + adjustedUrl  + "缓存路径为：" + getCachePath(adjustedUrl));
                } else {
                    LogUtils3.logInfo(TAG, "图片资源：需要下载 - " + adjustedUrl);
                    needDownloadUrls.add(adjustedUrl);
                }
            }

            // 然后用缓存开关过滤视频资源
            String videoDisabled = StorageConfig.getInstance().getSharedValue("com.meituan.retail.splash_video_disabled");
            // All four checks must pass. On mobile data networkType is not "wifi", so the item's
            // image is still queued but its video is not.
            boolean cacheFlag = !TextUtils.isEmpty(splash.videoComponentUrl)
                    && isWifi  // 仅WiFi下下载视频
                    && !PrivacyDlgHelper.isDialogShown()
                    && !"true".equals(videoDisabled);

            if (cacheFlag) {
                // 通过校验之后，判断是否已缓存
                if (!isCached(splash.videoComponentUrl)) {
                    LogUtils3.logInfo(TAG, "视频资源：需要下载 - " + splash.videoComponentUrl);
                    needDownloadUrls.add(splash.videoComponentUrl);
                } else {
                    LogUtils3.logInfo(TAG, "视频资源：已缓存 - " + splash.videoComponentUrl);
                }
            }
        }

        // 收集完所有需要下载的资源之后，然后才是下载。
        int totalDownloads = needDownloadUrls.size();
        LogUtils3.logInfo(TAG, "缓存创建：资源收集完成 - 共" + totalDownloads + "个资源需要下载");

        if (!needDownloadUrls.isEmpty()) {
            LogUtils3.logInfo(TAG, "缓存创建：开始下载资源");
            for (String url : needDownloadUrls) {
                // Downloads start only after the whole collection loop has finished.
                downloadResourcesWithCallback(url);
            }
        }
    }

    private void downloadResourcesWithCallback(String url) {
            LogUtils3.logInfo(TAG, " 资源下载过程：开始下载_资源url为：" + url + " 资源缓存地址为：" + cacheDir);
            // Passing the URL to the listener lets the result be tied back to that resource.
            ResourceDownloader.getInstance(context).download(url, cacheDir, "", "startupResource", new ResourceDownloadListener(this, url));
    }

    public final LegacyStorageAdapter getCipStorage() {
        // Created on the first call and reused afterwards.
        if (cipStorage == null) {
            cipStorage = LegacyStorageAdapter.of(CIPStorageCenter.instance(context, "splash_cache_maicai"));
        }
        return cipStorage;
    }

    public final boolean isCached(String url) {
        // A key alone is not enough; when its file is gone the key is removed, so the URL reads as
        // missing and cacheResources queues it again.
        if (getCipStorage().hasKey(url)) {
            if (FileUtils.fileExists(getCachePath(url))) {
                return true;
            } else {
                getCipStorage().removeKey(url);
            }
        }
        return false;
    }

    public final String toCacheFileName(String url) {
        final String id = DownloadFileUtils.getFileKey(url);
        final String sufff = DownloadFileUtils.getFileSuffix(url);
        // File key plus suffix, the name form compared against directory entries in
        // deleteUnusedFiles.
        return id + sufff;
    }

    public final String getCachePath(String url) {
        return DownloadFileUtils.getFilePath(cacheDir, url);
    }

    /**
     * 清理透明视频缓存目录
     */
    public static void clearExpiredVapCache(SplashCacheManager manager) {
        try {
            // 获取透明视频缓存目录
            File vapVideoDir = CIPStorageCenter.requestExternalFilePath(manager.context, "waimai", "mach/vap_video");

            if (vapVideoDir != null && vapVideoDir.exists()) {
                LogUtils3.logInfo(TAG, "clearExpiredVapCache: 开始清理透明视频缓存目录 - " + vapVideoDir.getAbsolutePath());

                FileUtils.clearDirectory(vapVideoDir.getAbsolutePath());

                LogUtils3.logInfo(TAG, "clearExpiredVapCache: 透明视频缓存清理完成");
            } else {
                LogUtils3.logInfo(TAG, "clearExpiredVapCache: 透明视频缓存目录不存在");
            }
        } catch (Exception e) {
            LogUtils3.logErrorWithCause(TAG, "clearExpiredVapCache: 清理透明视频缓存失败", e);
        }
    }
}
