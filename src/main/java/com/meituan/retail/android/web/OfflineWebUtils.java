/*
 * Static helpers around the offline web cache. clearOfflineCache removes one URL's entry from the
 * "mtplatform_offline_config" store and deletes that URL's files, which sit in a folder named by
 * the URL's MD5 digest under external storage. cleanOfflineProject resolves a key to an offline
 * rule and starts a background thread for that rule's project. getOfflineResponse lets a WebView
 * request be answered by OfflineCenter unless the "webview" config switch turns offline off. Each
 * method first asks PatchProxy whether to dispatch the call elsewhere, and if so returns that
 * result without running its own body.
 */
package com.meituan.retail.android.web;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dianping.titans.offline.OfflineCenter;
import com.dianping.titans.offline.entity.OfflineRuleItem;
import com.dianping.titans.service.Util;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.metrics.sampler.fps.FpsTaskRunnable;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.titans.config.Config;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.Switch;

import java.io.File;

public final class OfflineWebUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 清除url的离线缓存
     * 1、离线地址的基本信息
     * 2、下载文件的存储，基于url的摘要存储在不同目录下
     * @param url 离线缓存对应的url
     */
    public static void clearOfflineCache(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, 7835059)) {
            PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, 7835059);
            return;
        }
        // The start time is taken before any work so the log line at the end reports the full cost
        // of both the table removal and the file deletion, in ms.
        long begin = System.currentTimeMillis();
        //清除离线表
        CIPStorageCenter.instance(AppInitManager.getAppContext(), "mtplatform_offline_config").remove(url);
        // The table entry removed above and this digest-named folder together hold one URL's
        // cached state, so both are cleared.
        File externalDirectory = CIPStorageCenter.requestExternalFilePath(AppInitManager.getAppContext(),
                "mtplatform_offline_source", "",
                StorageScope.EXTERNAL_SCOPE);
        //计算url的摘要
        String md5 = Util.getUrlMD5Safe(url);
        //递归删除
        File urlSource = new File(externalDirectory, md5);
        // If the digest folder does not exist, isDirectory is false and delete just returns false,
        // so clearing a URL with no files changes nothing on disk.
        deleteRecursively(urlSource);

        WebViewUrlUtils.logLoad("clear " + url + " cost:" + (System.currentTimeMillis() - begin) + "ms, md5:" + md5);
    }


    public static void cleanOfflineProject(String offlineKey) {
        if (PatchProxy.isSupport(new Object[]{offlineKey}, null, changeQuickRedirect, 1663191)) {
            PatchProxy.accessDispatch(new Object[]{offlineKey}, null, changeQuickRedirect, 1663191);
            return;
        }
        // A key with no matching rule, or a rule with no project name, ends the call without
        // starting any thread.
        OfflineRuleItem offlineItem = OfflineCenter.getInstance().getOfflineResouce(offlineKey);
        if (offlineItem == null) {
            return;
        }
        final String projectName = offlineItem.getProject();
        if (TextUtils.isEmpty(projectName)) {
            return;
        }
        // The work runs on a new thread named "maicai-clean-offline", so this method returns
        // before that work finishes.
        Runnable run = new FpsTaskRunnable(projectName, 1);
        Jarvis.newThread("maicai-clean-offline", run).start();
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete cannot remove a
     * directory that still has entries. A null argument returns at once, and recursion is as deep
     * as the directory tree.
     */
    public static void deleteRecursively(File dir) {
        if (PatchProxy.isSupport(new Object[]{dir}, null, changeQuickRedirect, 8261080)) {
            PatchProxy.accessDispatch(new Object[]{dir}, null, changeQuickRedirect, 8261080);
            return;
        }
        if (dir == null) {
            return;
        }
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }

    /**
     * A null result means there is no offline answer: the switch is off, OfflineCenter has nothing
     * for the request, or it threw.
     */
    public static WebResourceResponse getOfflineResponse(WebResourceRequest request, String requestUrl) {
        if (PatchProxy.isSupport(new Object[]{request, requestUrl}, null, changeQuickRedirect, 9938032)) {
            return (WebResourceResponse) PatchProxy.accessDispatch(new Object[]{request, requestUrl}, null, changeQuickRedirect, 9938032);
        }
        Config webConfig = ConfigManager.getConfig("webview", Config.class, new Config());
        Switch mSwitch = webConfig.switcher;
        // A missing switcher counts as enabled, and only an explicit usingOffline of false turns
        // offline serving off.
        if (mSwitch != null && !mSwitch.usingOffline) {
            // 关闭离线功能
            return null;
        }
        WebResourceResponse response = null;
        // Any exception from the lookup is logged with its message and swallowed, so the method
        // returns null instead of failing the request.
        try {
            response = OfflineCenter.getInstance().getWebResourceResponse(request, requestUrl);
        } catch (Exception e) {
            WebViewUrlUtils.logLoad("preload page offline error: " + e.getMessage());
        }
        return response;
    }


}
