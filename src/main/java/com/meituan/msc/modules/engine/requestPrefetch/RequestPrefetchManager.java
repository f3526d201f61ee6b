package com.meituan.msc.modules.engine.requestPrefetch;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;

/**
 * Request prefetch of one app's launch: a route's intent names the app and page; the manager is
 * kept in RequestPrefetchManagerCache under the app id until the runtime takes it, and the
 * prefetch runs once the app's meta info (with its prefetch config) is known.
 */
public final class RequestPrefetchManager {

    private volatile String appId;
    private volatile String targetPath;
    private volatile boolean prefetching;

    /** Starts the prefetch an intent's launch asks for; does nothing without an app id. */
    public static void startPrefetch(Intent intent) {
        if (intent == null) {
            return;
        }
        String appId = param(intent, "appId");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        RequestPrefetchManager manager = RequestPrefetchManagerCache.getInstance().takeManager(appId);
        manager.appId = appId;
        manager.targetPath = param(intent, "targetPath");
        manager.prefetching = true;
        RequestPrefetchManagerCache.getInstance().putManager(appId, manager);
        MSCLogger.info("RequestPrefetchManager", "startPrefetch", appId, manager.targetPath);
    }

    /** Whether a prefetch was started for the app and is still pending. */
    public static boolean isPrefetchEnabled(MscAppInfo appInfo, String appId) {
        RequestPrefetchManager manager = RequestPrefetchManagerCache.getInstance().getManager(appId);
        return manager != null && manager.prefetching;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void clearPrefetchState() {
        prefetching = false;
        targetPath = null;
    }

    private static String param(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        Uri data = intent.getData();
        if (TextUtils.isEmpty(value) && data != null && data.isHierarchical()) {
            value = data.getQueryParameter(key);
        }
        return value;
    }
}
