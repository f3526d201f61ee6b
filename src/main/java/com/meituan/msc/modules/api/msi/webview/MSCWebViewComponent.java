package com.meituan.msc.modules.api.msi.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.ViewContext;
import com.meituan.msc.modules.engine.MSCEngine;

/**
 * One web-view component of a page: it tells the page its web view's loads (start, finish, error)
 * and the messages the web page posts, as the component's events.
 */
public class MSCWebViewComponent {
    public final Activity activity;
    public final MSCEngine runtime;
    public final ViewContext viewContext;
    /** Set once a page finished loading in the web view. */
    public volatile boolean pageLoaded;
    public volatile WebViewProgressController progressController;
    private volatile long loadStartTime;

    public MSCWebViewComponent(Activity activity, MSCEngine runtime, ViewContext viewContext) {
        this.activity = activity;
        this.runtime = runtime;
        this.viewContext = viewContext;
    }

    public void dispatchLoadStart(String url) {
        loadStartTime = SystemClock.elapsedRealtime();
        viewContext.dispatchEvent("onWebviewStartLoad", srcEvent(url));
    }

    public void dispatchLoadSuccess(String url) {
        viewContext.dispatchEvent("onWebviewFinishLoad", srcEvent(url));
    }

    public void dispatchLoadError(int errorCode, String description, String url) {
        JsonObject event = srcEvent(url);
        event.addProperty("errorCode", errorCode);
        event.addProperty("errorMsg", description);
        viewContext.dispatchEvent("onWebviewError", event);
    }

    /** The page finished loading: its progress is complete. */
    public void handlePageFinished(WebView webView) {
        WebViewProgressController controller = progressController;
        if (controller != null) {
            controller.updateProgress(100);
        }
    }

    /** Reports how long the load took, whether it succeeded or not. */
    public void onLoadComplete() {
        if (runtime != null && loadStartTime > 0) {
            runtime.getReporter().record("msc.webview.component.load.duration")
                    .tag("loaded", pageLoaded)
                    .value(SystemClock.elapsedRealtime() - loadStartTime)
                    .send();
        }
    }

    /**
     * Pages load in the web view; a link of another scheme (tel:, mailto:, an app's) opens in the
     * app that handles it. True when the web view is not to load url.
     */
    public boolean interceptUrlLoading(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (RuntimeException e) {
            // No app handles the link: it is dropped.
        }
        return true;
    }

    /** A message the web page posts to the mini-program page. */
    @JavascriptInterface
    public void postMessage(String data) {
        JsonObject event = new JsonObject();
        event.addProperty("data", data);
        viewContext.dispatchEvent("onWebViewPostMessage", event);
    }

    private static JsonObject srcEvent(String url) {
        JsonObject event = new JsonObject();
        event.addProperty("src", url);
        return event;
    }
}
