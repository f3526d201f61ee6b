/*
 * Preloads pages into hidden WebViews kept per config key, so a later screen can take an already
 * loaded view. preload creates or reuses the entry for a key and loads the URL. Its
 * PreloadWebViewClient updates the entry's state as the page starts and finishes, and posts each
 * intercepted .js or .css request to the shared handler. peek and take return a view only after
 * its page has finished; take also removes the entry and switches the view's context. release
 * destroys whatever is still cached.
 */
package com.meituan.retail.elephant.web.preload.strategy;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.android.web.OfflineWebUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.preload.model.PreloadRequest;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.sankuai.titans.base.webkit.WebKitWebView;

/**
 * 预加载完成后，WebView会保留起来，供后续取用
 */
public final class CachedWebViewPreloadStrategy extends PreloadStrategy<WebKitWebView, WebView> {
    
    /**
     * At most one entry per config key. An entry is removed by take or dropped by release.
     */
    public SparseArray<CachedView<WebKitWebView>> views;
    public Handler handler;
    
    public CachedWebViewPreloadStrategy(Handler handler) {
        this.views = new SparseArray<>(2);
        this.handler = handler;
    }
    
    @Override
    public void release() {
        // Each cached WebView is destroyed before its reference is cleared. Entries whose view or
        // wrapped WebView is already null are skipped.
        for (int i = 0; i < views.size(); i++) {
            CachedView<WebKitWebView> view = views.valueAt(i);
            if (view != null) {
                WebKitWebView kitWebView = view.getView();
                if (kitWebView != null && kitWebView.get() != null) {
                    kitWebView.get().destroy();
                }
                view.clearView();
            }
        }
        views.clear();
    }
    
    @MainThread
    @Override
    public void preload(int key, String url) {
        WebView webView = null;
        // On the reuse path the existing client and state are kept. That client still holds the
        // URL given when the entry was first created, and it uses that URL for offline lookups
        // even if a different URL is loaded now.
        CachedView<WebKitWebView> view = views.get(key);
        if (view != null && view.getView() != null) {
            webView = view.getView().get();
        } else {
            // The MutableContextWrapper around the application context lets take later switch to
            // the caller's context without recreating the view.
            MutableContextWrapper contextWrapper = new MutableContextWrapper(AppInitManager.getAppContext());
            WebKitWebView kitWebView = new WebKitWebView(contextWrapper);
            webView = kitWebView.get();
            webView.getSettings().setJavaScriptEnabled(true);
            CachedView<WebKitWebView> cachedView = new CachedView<>(kitWebView);
            // The client gets the same CachedView instance that is stored, so its callbacks update
            // the state that peek and take read.
            webView.setWebViewClient(new PreloadWebViewClient<>(cachedView, handler, key, url));
            views.put(key, cachedView);
        }
        if (webView == null) return;
        webView.loadUrl(url);
    }
    
    @Override
    public WebKitWebView peek(int key) {
        // Unlike take, peek leaves the entry cached. It returns null for an unknown key or while
        // the page is still loading.
        WebKitWebView v = null;
        CachedView<WebKitWebView> cachedView = views.get(key);
        if (cachedView != null && cachedView.getView() != null) {
            if (cachedView.isReady()) {
                v = cachedView.getView();
            }
        }
        return v;
    }
    
    @MainThread
    @Override
    public WebKitWebView take(int key, @NonNull Context context) {
        WebKitWebView v = null;
        CachedView<WebKitWebView> cachedView = views.get(key);
        if (cachedView != null && cachedView.getView() != null) {
            if (cachedView.isReady()) {
                v = cachedView.getView();
                // The cast relies on preload having created every cached view with a
                // MutableContextWrapper. After this line the view runs against the caller's
                // context instead of the application context.
                MutableContextWrapper contextWrapper = (MutableContextWrapper) v.get().getContext();
                contextWrapper.setBaseContext(context);
                // Removing the entry hands ownership to the caller: release will no longer destroy
                // this view, and the next preload for this key builds a new one.
                views.remove(key);
            } else {
                Logger2.logInfo("WebViewPreload", "get webview cache: has not finished, return null");
            }
        }
        return v;
    }
    
    /**
     * Client for one preloaded view. It tracks the view's load state and reports script and style
     * requests. url is the URL given at creation and is used for offline lookups.
     */
    public static final class PreloadWebViewClient<T> extends WebViewClient {
        public CachedView<T> cachedView;
        public Handler handler;
        public int key;
        public String url;
        
        public PreloadWebViewClient(CachedView<T> cachedView, Handler handler, int key, @NonNull String url) {
            this.url = url;
            this.cachedView = cachedView;
            this.handler = handler;
            this.key = key;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger2.logInfo("WebViewPreload", "preload webView started, url: " + WebViewUrlUtils.stripQuery(url));
            if (cachedView != null) {
                cachedView.markStarted();
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger2.logInfo("WebViewPreload", "preload webView finished, url: " + WebViewUrlUtils.stripQuery(url));
            if (cachedView != null) {
                cachedView.markFinished();
            }
        }
        
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Only URLs ending exactly in .js or .css are reported, so a URL like app.js?v=1 is
            // not. Each report is a PreloadRequest carrying this client's key, sent through the
            // handler because this callback runs off the main thread.
            if (!TextUtils.isEmpty(url)
                    && (url.endsWith(".js") || url.endsWith(".css"))) {
                Message message = Message.obtain();
                message.obj = new PreloadRequest(key, url);
                handler.sendMessage(message);
            }
            // Every request, whether reported or not, is answered by the offline lookup for the
            // page URL. A null result lets the WebView load the request normally.
            return OfflineWebUtils.getOfflineResponse(request, this.url);
        }
    }
}
