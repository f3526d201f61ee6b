/*
 * Helpers for WebView URLs. They add preNetworkKey and offline query parameters to a Uri.Builder,
 * read the offline flag, strip queries for logs and metrics, and match block and check-in pages by
 * substring. appendOfflineFlag decides from a remote-config blacklist, from BlankScreenMonitor,
 * and from the URL's own ignoreOffline and offline parameters. The builder is changed in place,
 * and the source Uri is only read.
 */
package com.meituan.retail.elephant.web.utils.monitor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.android.web.OfflineWebUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public final class WebViewUrlUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void appendPreNetworkKey(@NonNull Uri.Builder builder, @NonNull Uri uri) {
        Object[] args = {builder, uri};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 9523680)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 9523680);
            return;
        }
        // 仅 block 页面追加 preNetworkKey
        if (!isBlockPage(uri.getPath())) {
            return;
        }
        // Example: the path /cube/block/home gets preNetworkKey=cube_maicai, while /cube/home gets
        // nothing.
        builder.appendQueryParameter("preNetworkKey", "cube_maicai");
    }

    public static void appendOfflineFlag(@NonNull Uri.Builder builder, @NonNull Uri uri) {
        Object[] args = {builder, uri};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 8042530)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 8042530);
            return;
        }
        // Starts as true, so a blacklisted page or one disabled by BlankScreenMonitor gets
        // offline=0 without its parameters being checked.
        boolean needOffline = true;
        List<String> offlineBlacklist = RemoteConfig2.getInstance().getOfflineBlacklist();
        // Blacklist entries are matched as host plus path, with no scheme or query, for example
        // a.com/shop.
        String currentPath = uri.getAuthority() + uri.getPath();
        if (CollectionUtils.isEmpty(offlineBlacklist) || !offlineBlacklist.contains(currentPath)) {
            if (!BlankScreenMonitor.getInstance().isBlankDisabled(uri.toString())) {
                // Example: a.com/p?ignoreOffline=1 that is not blacklisted gets offline=0;
                // a.com/p?ignoreOffline=1&offline=1 gets nothing added; a.com/p with neither
                // parameter gets nothing.
                needOffline = needOffline(uri);
            }
        }
        // 命中配置名单、被 BlankScreenMonitor 禁用或 URL 要求忽略离线时，追加 offline=0
        if (needOffline) {
            builder.appendQueryParameter("offline", "0");
        }
    }

    /** True when the url asks to be served from its offline package (offline=1). */
    public static boolean isOfflineUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Only the exact string 1 counts, so offline=true or offline=0 give false.
            return "1".equals(Uri.parse(url).getQueryParameter("offline"));
        } catch (UnsupportedOperationException e) {
            // not a hierarchical uri
            return false;
        }
    }

    private static boolean needOffline(Uri back) {
        Object[] args = {back};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 8563254)) {
            return (Boolean) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 8563254);
        }
        boolean ignoreOffline;
        String ignoreOfflineParam = back.getQueryParameter("ignoreOffline");
        String offline = back.getQueryParameter("offline");
        // The result is true only when ignoreOffline has a non-empty value and offline is absent
        // or empty; any offline value makes it false.
        if (TextUtils.isEmpty(ignoreOfflineParam) || !TextUtils.isEmpty(offline)) {
            ignoreOffline = false;
        } else {
            ignoreOffline = true;
        }
        return ignoreOffline;
    }

    public static boolean isBlockPage(String path) {
        Object[] args = {path};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 7568165)) {
            return (Boolean) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 7568165);
        } else if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            // 新旧两种 block 路径都匹配
            return path.contains("awp/hfe/block") || path.contains("cube/block");
        }
    }

    public static String stripQuery(String url) {
        Object[] args = {url};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 11351246)) {
            return (String) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 11351246);
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int qIndex = url.indexOf("?");
        return qIndex == -1 ? url : url.substring(0, qIndex);
    }

    public static void logLoad(String msg) {
        Object[] args = {msg};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 12392720)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 12392720);
        } else {
            Logger2.logInfo("RETWebViewLoad", msg);
        }
    }

    public static void logMessage(String s) {
        Object[] args = {s};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 12073138)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 12073138);
        } else {
            // Logs nothing; s is passed to OfflineWebUtils.cleanOfflineProject.
            OfflineWebUtils.cleanOfflineProject(s);
        }
    }

    public static boolean isCheckinHome(String url) {
        Object[] args = {url};
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 3815652)) {
            return (Boolean) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 3815652);
        }
        boolean matches = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String baseUrl = url.contains("/checkin/home") ? "/checkin/home" : null;
        if (!TextUtils.isEmpty(baseUrl)) {
            matches = true;
        }
        return matches;
    }
}
