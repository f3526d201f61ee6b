/*
 * Extends KNBWebViewClient to log WebView callbacks and to decide, in a fixed order, which source
 * answers each resource request. Preloaded URLs go straight to the WebView. Next the superclass
 * interceptor is asked, and its answer is logged as an offline hit. Only if it returns null and
 * PreNetworkManager is enabled does the PreNetworkAdapter get a chance, and any response it gives
 * is tagged with an isPrefetch header. All other callbacks run the superclass behaviour and log
 * under one shared tag.
 */
package com.sankuai.meituan.android.knb;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dianping.prenetwork.web.PreNetworkManager;
import com.dianping.titans.js.JsHost;
import com.meituan.retail.c.android.utils.Logger;
import com.meituan.retail.c.android.web.PreNetworkAdapter;
import com.meituan.retail.c.android.web.preload.PreloadManager;
import com.meituan.retail.elephant.web.utils.monitor.MonitorLogger;
import com.sankuai.meituan.android.knb.client.WebClientListener;

import java.util.Map;

public class MaicaiWebViewClient extends KNBWebViewClient {
    /**
     * Shared by every Logger.log call in this class, so a single tag filter shows the full load
     * trace.
     */
    private static final String TAG = "RETWebViewLoad";

    /**
     * Each client instance has its own adapter, which is used only when PreNetworkManager reports
     * itself enabled.
     */
    private PreNetworkAdapter mPreNetworkAdapter = new PreNetworkAdapter();

    public MaicaiWebViewClient(JsHost jsHost, WebClientListener clientListener) {
        super(jsHost, clientListener);
    }

    /**
     * The order of checks sets priority: the preload check beats the superclass interceptor, and
     * that beats PreNetwork. The first non-null response wins, and null lets the WebView load the
     * URL itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();
        // WebResourceRequest.isRedirect exists only from API 24, so older devices log the URL
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.log(TAG, "webview request intercept: " + url + ", isRedirect: " + webResourceRequest.isRedirect());
        } else {
            Logger.log(TAG, "webview request intercept: " + url);
        }

        /**
         * 预加载。
         * 预加载中的资源先不拦截。
         */
        if (PreloadManager.getInstance().isPreloaded(url)) {
            MonitorLogger.log("preload, not hit offline:" + MonitorLogger.safeUrl(url));
            // Returning here means neither the superclass interceptor nor PreNetwork ever sees a
            // preloaded URL.
            return null;
        }

        // A non-null result from the superclass is returned unchanged and stops the PreNetwork
        // path.
        WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, webResourceRequest);
        if (webResourceResponse != null) {
            MonitorLogger.log("hit offline:" + MonitorLogger.safeUrl(url));
            return webResourceResponse;
        }

        /**
         * PreNetwork 拦截。
         */
        if (PreNetworkManager.getInstance().isEnabled()) {
            // The adapter may return null, and then control falls through to the final null.
            webResourceResponse = mPreNetworkAdapter.intercept(webResourceRequest);
            if (webResourceResponse != null) {
                // The header map is changed and then written back with setResponseHeaders, so the
                // returned response carries isPrefetch=1 to mark it as served by PreNetwork.
                Map<String, String> responseHeaders = webResourceResponse.getResponseHeaders();
                responseHeaders.put("isPrefetch", "1");
                webResourceResponse.setResponseHeaders(responseHeaders);
                MonitorLogger.log("hit prenetwork:" + MonitorLogger.safeUrl(url));
                return webResourceResponse;
            }
        }

        // Reached when no source answered or PreNetwork is disabled, so the WebView performs a
        // normal network load.
        return null;
    }

    /**
     * This and the following lifecycle callbacks run the superclass first and log afterwards, so
     * logging never changes their behaviour.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        Logger.log(TAG, "MaicaiWebViewClient -> doUpdateVisitedHistory, url: " + url + ", isReload: " + isReload);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        Logger.log(TAG, "MaicaiWebViewClient -> onLoadResource: " + url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        Logger.log(TAG, "MaicaiWebViewClient -> onPageCommitVisible: " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.log(TAG, "MaicaiWebViewClient -> onPageStarted: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.log(TAG, "MaicaiWebViewClient -> onPageFinished: " + url);
    }

    /**
     * The request-based overload is only for API 23 and up, while the overload below takes the
     * error as plain values; both log the same fields.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger.log(TAG, "MaicaiWebViewClient -> onReceivedError: " + request.getUrl().toString() +
                ", errorCode: " + error.getErrorCode() +
                ", desc: " + error.getDescription());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.log(TAG, "MaicaiWebViewClient -> onReceivedError: " + failingUrl + ", errorCode: " + errorCode + ", desc: " + description);
    }

    /**
     * Logs the HTTP status of the failed response after the superclass has handled it.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Logger.log(TAG, "MaicaiWebViewClient -> onReceivedHttpError: " + request.getUrl().toString() +
                ", errorResponse statusCode: " + errorResponse.getStatusCode());
    }

    /**
     * Whether the SSL handler proceeds or cancels is left to the superclass; this override only
     * adds logging.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        Logger.log(TAG, "MaicaiWebViewClient -> onReceivedSslError: " + error.toString());
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        // RenderProcessGoneDetail.didCrash is read only on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.log(TAG, "MaicaiWebViewClient -> onRenderProcessGone, didCrash: " + detail.didCrash());
        } else {
            Logger.log(TAG, "MaicaiWebViewClient -> onRenderProcessGone");
        }
        // The superclass result is passed back unchanged, and that boolean tells the WebView
        // whether the lost renderer was handled.
        return super.onRenderProcessGone(webView, detail);
    }

    /**
     * Logs and then delegates without deciding anything itself, so the return value is whatever
     * the superclass chooses.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.log(TAG, "MaicaiWebViewClient -> shouldOverrideUrlLoading: " + url);
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Needs API 24 for request.isRedirect, which matches the annotation; it delegates just like
     * the string overload.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.log(TAG, "MaicaiWebViewClient -> shouldOverrideUrlLoading: " + request.getUrl().toString() +
                ", isRedirect: " + request.isRedirect());
        return super.shouldOverrideUrlLoading(view, request);
    }
}
