/*
 * Wraps an AccessibleWebView as a page web view. The constructor turns on JavaScript and installs
 * a client and a chrome client, and those callbacks write the volatile fields shared with the rest
 * of the class. ready turns true when a page finishes loading and false on render process loss,
 * release or resetState. Listeners stored by the setters are read by the callbacks when events
 * fire. Scripts and messages both go through evaluateJavascript, and loadHtml resolves a template
 * against the engine's base package only after attachEngine has run.
 */
package com.meituan.msc.modules.page.render.webview.impl;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.cmic.sso.sdk.c.b.g;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.JSCallbackInvoker;
import com.meituan.msc.modules.manager.ModuleManager2;
import com.meituan.msc.modules.page.render.webview.EventCallback;
import com.meituan.msc.modules.page.render.webview.FullScreenListener;
import com.meituan.msc.modules.page.render.webview.PageWebView;
import com.meituan.msc.modules.page.render.webview.ReloadListener;
import com.meituan.msc.modules.page.render.webview.ScrollChangeListener;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.msc.modules.page.render.webview.WebViewFirstPreloadStateManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page web view on the web kernel's view (AccessibleWebView), which runs on the system
 * WebView: pages load and scripts run in it, and its state (ready, scroll, full screen) reaches the
 * page's listeners.
 */
public final class MTWebViewImpl implements PageWebView {

    /**
     * The hex of hashCode() tells instances apart in log lines, for example
     * "MTWebViewImpl@1a2b3c".
     */
    public final String tag = "MTWebViewImpl@" + Integer.toHexString(hashCode());
    /** The app the view serves: the runtime's, once it is attached (null for one made ahead). */
    public volatile String appId;
    public final Context context;
    public volatile ScrollChangeListener scrollChangeListener;

    /**
     * Field initializers run before the constructor body, so this wall-clock time is taken before
     * the web view exists.
     */
    private final long createTimeMillis = System.currentTimeMillis();
    private final long initializationDuration;
    private final AccessibleWebView webView;
    /**
     * Copy-on-write, so a reader iterating the list never conflicts with the client's add.
     * getRenderProcessGoneTimeList hands out this same list, not a copy.
     */
    private final List<Long> renderProcessGoneTimes = new CopyOnWriteArrayList<>();
    private volatile MSCEngine engine;
    /**
     * Volatile because the client callbacks write it while other code reads it through isReady.
     */
    private volatile boolean ready;
    private volatile EventCallback onPageFinishedListener;
    private volatile FullScreenListener fullScreenListener;
    private volatile WebViewFirstPreloadStateManager.PreloadState preloadState;
    private volatile WebViewCacheManager.WebViewCreateScene createScene;

    public MTWebViewImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        // elapsedRealtime is monotonic, so the duration stored at the constructor's end cannot be
        // skewed by a wall-clock change.
        long start = SystemClock.elapsedRealtime();
        webView = new AccessibleWebView(this, appId, context);
        WebView systemWebView = webView.getSystemWebView();
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Set before the listener runs, so a listener that calls isReady already sees
                // true.
                ready = true;
                // Read once into a local, so a concurrent setter clearing the field between the
                // null check and the call cannot cause a NullPointerException.
                EventCallback listener = onPageFinishedListener;
                if (listener != null) {
                    listener.onEvent("onPageFinished", url);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, android.webkit.RenderProcessGoneDetail detail) {
                // Each loss is recorded before teardown, so the list keeps one entry per crash
                // even if later steps fail.
                renderProcessGoneTimes.add(System.currentTimeMillis());
                ready = false;
                // The dead view is detached and destroyed because it cannot render again after its
                // render process is gone. Returning true tells the system the app handled the
                // loss, so the app process is not killed.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.destroy();
                return true;
            }
        });
        systemWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                FullScreenListener listener = fullScreenListener;
                if (listener != null) {
                    // The method reference lets the full-screen listener end the custom view by
                    // calling the system's own callback.
                    listener.showCustomView(view, callback::onCustomViewHidden);
                }
            }
        });
        initializationDuration = SystemClock.elapsedRealtime() - start;
    }

    private WebView systemWebView() {
        return webView.getSystemWebView();
    }

    @Override
    public void bindModule(ModuleManager2 moduleManager, JSCallbackInvoker cid) {
    }

    @Override
    public void attachEngine(MSCEngine engine) {
        this.engine = engine;
        // Replaces the appId given at construction, so a view made ahead with a null appId takes
        // the runtime's.
        this.appId = engine.getAppId();
    }

    @Override
    public void release() {
        // ready is cleared before destroy, so isReady reports false from here on.
        ready = false;
        systemWebView().destroy();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {
        systemWebView().addJavascriptInterface(obj, interfaceName);
    }

    @Override
    public void postMessage(g message) {
        // postMessage uses the same path as evaluateJavascript, without a result callback.
        evaluateJavascript(message, null);
    }

    @Override
    public void loadUrl(String url) {
        MSCLogger.info(tag, "loadUrl", url);
        systemWebView().loadUrl(url);
    }

    /** The template is a file of the runtime's base package; without one, templateName is the url. */
    @Override
    public void loadHtml(String templateName) {
        // engine is volatile, so it is read once and every later check uses the same value.
        MSCEngine runtime = engine;
        PackageInfoWrapper basePackage = runtime != null && runtime.getAppInfo() != null
                ? runtime.getAppInfo().getBasePackage() : null;
        String basePath = basePackage != null ? basePackage.getLocalPath() : null;
        loadUrl(basePath != null ? Uri.fromFile(new File(basePath, templateName)).toString() : templateName);
    }

    @Override
    public void evaluateJavascript(g js, @Nullable ValueCallback<String> callback) {
        // isOldMode is always false here. The callback may be null, in which case the result is
        // dropped.
        systemWebView().evaluateJavascript(js.toJavascript(false), callback);
    }

    @Override
    public void setRenderMode(int switchType) {
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public String getUrl() {
        return systemWebView().getUrl();
    }

    @Override
    public void resetState() {
        ready = false;
    }

    @Override
    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    @Override
    public String tag() {
        return tag;
    }

    @Override
    public String getUserAgentString() {
        return systemWebView().getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        systemWebView().getSettings().setUserAgentString(ua);
    }

    @Override
    public void setWebViewBackgroundColor(int color) {
        systemWebView().setBackgroundColor(color);
    }

    @Override
    public List<Long> getRenderProcessGoneTimeList() {
        return renderProcessGoneTimes;
    }

    @Override
    public void setPreloadState(WebViewFirstPreloadStateManager.PreloadState preloadState) {
        this.preloadState = preloadState;
    }

    @Override
    public WebViewFirstPreloadStateManager.PreloadState getPreloadState() {
        return preloadState;
    }

    @Override
    public long getWebViewInitializationDuration() {
        return initializationDuration;
    }

    @Override
    public void setCreateScene(WebViewCacheManager.WebViewCreateScene scene) {
        this.createScene = scene;
    }

    @Override
    public WebViewCacheManager.WebViewCreateScene getWebViewCreateScene() {
        return createScene;
    }

    @Override
    public String getConsoleLogErrorMessage() {
        return "";
    }

    @Override
    public void setOnFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setOnPageFinishedListener(EventCallback onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    @Override
    public void setOnReloadListener(ReloadListener listener) {
    }

    @Override
    public void onShow() {
        // onShow and onResume both resume the system view, and onHide pauses it.
        systemWebView().onResume();
    }

    @Override
    public void onHide() {
        systemWebView().onPause();
    }

    @Override
    public void onResume() {
        systemWebView().onResume();
    }

    @Override
    public void onDestroy() {
        // Destroying the page tears the view down the same way release does.
        release();
    }

    @Override
    public void setVisibilityState(int visibilityState) {
    }

    @Override
    public void setOnContentScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    @Override
    public int getContentHeight() {
        return systemWebView().getContentHeight();
    }

    @Override
    public int getContentScrollY() {
        return systemWebView().getScrollY();
    }
}
