/*
 * Builds a web-view component on the platform WebView. createWebView creates the
 * MSCWebViewComponent, makes the view through newWebView, wires the view to the component in
 * configure and then loads src. The webView field set by newWebView is what configure, the back
 * and lifecycle handling and canExecute all act on. A subclass that overrides newWebView therefore
 * changes the view while the rest stays the same.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.ViewContext;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageContext;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.view.NativeLifecycleInterceptor;

/** A web-view component on the system (Chrome) web view. */
public class ChromeWebViewDelegate extends WebViewDelegate {
    /** The name the web page reaches its component under. */
    public static final String JS_INTERFACE = "__msc__plugin_webview";

    public final Activity activity;
    public final MSCEngine engine;
    public final PageContext pageContext;
    public MSCWebViewComponent component;
    /** The system web view the page loads in. */
    public WebView webView;
    public long webViewInitTime = -1;

    public ChromeWebViewDelegate(Activity activity, MSCEngine engine, PageContext pageContext) {
        this.activity = activity;
        this.engine = engine;
        this.pageContext = pageContext;
    }

    @Override
    public View createWebView(MsiContext msiContext, JsonObject arg, WebViewComponentParam param) {
        long start = SystemClock.elapsedRealtime();
        // The component must exist before configure, which hands it to the view's clients and
        // script interface.
        component = new MSCWebViewComponent(activity, engine, new ViewContext(msiContext, engine, arg));
        View view = newWebView();
        configure(webView);
        // The timing covers component creation, view creation and configuration but not the load;
        // it stays -1 until this runs.
        webViewInitTime = SystemClock.elapsedRealtime() - start;
        // A null param or an empty src leaves the view blank.
        if (param != null && !TextUtils.isEmpty(param.src)) {
            webView.loadUrl(param.src);
        }
        return view;
    }

    /** Makes the view to show; it sets webView to the system web view inside it. */
    public View newWebView() {
        ComponentWebView view = new ComponentWebView(activity);
        webView = view;
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new MsiWebViewClient(component));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The controller is read on every progress step, so one set later through
                // setProgressController still gets updates; with none, the progress is dropped.
                WebViewProgressController controller = component.progressController;
                if (controller != null) {
                    controller.updateProgress(newProgress);
                }
            }
        });
        webView.setOnLongClickListener(new WebViewLongClickListener(component));
        webView.setDownloadListener(DownloadListenerProxy.INSTANCE);
        // The page reaches the component's JavascriptInterface methods, such as postMessage, under
        // JS_INTERFACE.
        webView.addJavascriptInterface(component, JS_INTERFACE);
    }

    @Override
    public NativeLifecycleInterceptor getViewDelegate() {
        return new NativeLifecycleInterceptor() {
            @Override
            public boolean onBackPressed() {
                // A back press goes back in the web view's history and is consumed; with no
                // history it returns false and the press is left to the page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageShow() {
                if (webView != null) {
                    webView.onResume();
                }
            }

            @Override
            public void onPageHide(int hideType) {
                if (webView != null) {
                    webView.onPause();
                }
            }
        };
    }

    @Override
    public void setProgressController(WebViewProgressController progressController) {
        // Requires createWebView to have run, since component is created there.
        component.progressController = progressController;
    }

    @Override
    public long getWebViewInitTime() {
        return webViewInitTime;
    }

    @Override
    public boolean canExecute(String action) {
        // Only goBack is supported; any other action gives false.
        return "goBack".equals(action) && webView != null && webView.canGoBack();
    }

    /** The system web view of a component. */
    public static class ComponentWebView extends WebView implements IWebView2, WebViewScriptRunner {
        public ComponentWebView(Activity activity) {
            super(activity);
        }

        @Override
        public void runScript(String script) {
            // Scripts run without waiting for a result.
            evaluateJavascript(script, null);
        }
    }
}
