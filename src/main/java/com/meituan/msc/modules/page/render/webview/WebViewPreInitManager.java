package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.meituan.msc.modules.engine.PreloadResultCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A runtime's web views made ahead of its pages: one for each page path asked for, made on the main
 * thread, taken by the page when it opens.
 */
public final class WebViewPreInitManager {

    /** The key of the web view the base package is preloaded into. */
    public static final String BASE_PACKAGE_KEY = "__base__";

    private final Map<String, WebView> webViews = new ConcurrentHashMap<>();

    public void preInit(final Context context, final List<String> pagePaths) {
        if (context == null || pagePaths == null || pagePaths.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String path : pagePaths) {
                    if (path == null || webViews.containsKey(path)) {
                        continue;
                    }
                    try {
                        webViews.put(path, new WebView(context.getApplicationContext()));
                    } catch (RuntimeException e) {
                        MSCLogger.info("WebViewPreInitManager", "preInit failed", path, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Makes the web view that the base package is injected into ahead of the first page, on the
     * main thread; needReload drops one made before. The callback hears the web view or the error.
     */
    public void preloadBasePackage(final Context context, final boolean needReload,
                                   final PreloadResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (needReload) {
                    webViews.remove(BASE_PACKAGE_KEY);
                }
                WebView webView = webViews.get(BASE_PACKAGE_KEY);
                try {
                    if (webView == null) {
                        webView = new WebView(context.getApplicationContext());
                        webViews.put(BASE_PACKAGE_KEY, webView);
                    }
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onReceiveValue(webView);
                }
            }
        });
    }

    /** The web view made ahead for path, handed over once; null when none was made. */
    public WebView take(String path) {
        return path == null ? null : webViews.remove(path);
    }

    public boolean hasPreInit(String path) {
        return path != null && webViews.containsKey(path);
    }
}
