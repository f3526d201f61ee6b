/*
 * Stands between a WebView and an optional delegate client. Most callbacks go to the delegate when
 * one is set and to WebViewClient's default otherwise. Three callbacks do more than that.
 * onPageStarted also notifies the host, onRenderProcessGone first asks the added clients, and the
 * request-based shouldInterceptRequest lets the added interceptors answer before the delegate. The
 * two lists are filled through addClient and addInterceptor.
 */
package com.meituan.android.neohybrid.neo.adapter;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.neohybrid.neo.offline.OfflineResource;
import com.meituan.android.neohybrid.neo.offline.ResourceInterceptor;
import com.meituan.android.neohybrid.neo.report.NeoReporter;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Forwards callbacks to the wrapped WebViewClient; offline resource interceptors
 * get the first chance to answer requests.
 */
public final class DelegatingWebViewClient extends WebViewClient {
    /**
     * Consulted only by onRenderProcessGone, in the order added.
     */
    public final ArrayList<WebViewClient> clients;
    /**
     * Consulted only by the WebResourceRequest overload of shouldInterceptRequest, in the order
     * added; null entries are skipped.
     */
    public final ArrayList<ResourceInterceptor> interceptors;
    /**
     * May be null. In that case each forwarded callback falls back to WebViewClient's own default.
     */
    public final WebViewClient delegate;

    /**
     * Must be non-null for onPageStarted, which calls it on every page start.
     * shouldInterceptRequest reads its request tag and config inside a try.
     */
    public final NeoCompatDelegate host;

    public DelegatingWebViewClient(WebViewClient delegate,  NeoCompatDelegate host) {
        this.host = host;
        this.delegate = delegate;
        this.clients = new ArrayList<>();
        this.interceptors = new ArrayList<>();
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (this.delegate != null) {
            this.delegate.doUpdateVisitedHistory(view, url, isReload);
            return;
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (this.delegate != null) {
            this.delegate.onFormResubmission(view, dontResend, resend);
            return;
        }
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        if (this.delegate != null) {
            this.delegate.onLoadResource(view, url);
            return;
        }
        super.onLoadResource(view, url);
    }

    @RequiresApi(23)
    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        if(this.delegate != null) {
            this.delegate.onPageCommitVisible(view, url);
            return;
        }
        super.onPageCommitVisible(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (this.delegate != null) {
            this.delegate.onPageFinished(view, url);
            return;
        }
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.delegate != null) {
            this.delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
        // Unlike the other forwarders, this continues after forwarding, so the host hears of every
        // page start whether or not a delegate exists.
        host.onWebViewLoaded(view, url);

    }

    /**
     * Without a delegate, the default cancels the client certificate request.
     */
    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (this.delegate != null) {
            this.delegate.onReceivedClientCertRequest(view, request);
            return;
        }
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.delegate != null) {
            this.delegate.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Without a delegate, the default cancels the HTTP auth request.
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (this.delegate != null) {
            this.delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @RequiresApi(23)
    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (this.delegate != null) {
            this.delegate.onReceivedHttpError(view, request, errorResponse);
            return;
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
        if (this.delegate != null) {
            this.delegate.onReceivedLoginRequest(view, realm, account, args);
            return;
        }
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    /**
     * Without a delegate, the default cancels the load on any SSL error.
     */
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (this.delegate != null) {
            this.delegate.onReceivedSslError(view, handler, error);
            return;
        }
        super.onReceivedSslError(view, handler, error);
    }

    @RequiresApi(26)
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Each added client is asked in order, and the first to return true ends the search
        // without reaching the delegate. Example: with clients A and B, where A returns false and
        // B returns true, the result is true and the delegate is skipped.
        for (WebViewClient client : this.clients) {
            if (client.onRenderProcessGone(view, detail)) {
                return true;
            }
        }
        // If no client handles it, the delegate or the default decides. The default returns false,
        // which lets the system end the app process.
        if (this.delegate != null) {
            return this.delegate.onRenderProcessGone(view, detail);
        }
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (this.delegate != null) {
            this.delegate.onScaleChanged(view, oldScale, newScale);
            return;
        }
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (this.delegate != null) {
            this.delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
            return;
        }
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (this.delegate != null) {
            this.delegate.onUnhandledKeyEvent(view, event);
            return;
        }
        super.onUnhandledKeyEvent(view, event);
    }

    /**
     * This String overload never consults the interceptors; only the WebResourceRequest overload
     * does.
     */
    @Nullable
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return this.delegate != null ? this.delegate.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return this.delegate != null ? this.delegate.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * A false result, which is what the default returns, lets the WebView load the URL itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return this.delegate != null ? this.delegate.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(23)
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.delegate != null) {
            this.delegate.onReceivedError(view, request, error);
            return;
        }
        super.onReceivedError(view, request, error);
    }

    @RequiresApi(24)
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        return this.delegate != null ? this.delegate.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
    }

    @Nullable
    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        WebResourceResponse localResponse = null;
        // isIndex is true only when the host's config enables index params and the request URL
        // equals the host's request tag exactly. Any exception while reading these, for example
        // from a null request URL, is reported and leaves isIndex false, and interception still
        // goes ahead.
        boolean isIndex = false;
        try {
            String url = request.getUrl().toString();
            String requestTag = host.getRequestTag();
            NeoConfig config = host.getNeoConfig();
            boolean neoIndexParams = config != null ? config.isNeoIndexParams() : false;
            if (neoIndexParams) {
                isIndex = url.equals(requestTag);
            }
        }catch (Exception e){
            //捕获异常
            NeoReporter.reportNeoEvent(host, "b_pay_neo_native_common_exception_mv", ParamStore.ofEntry("message", "NeoIndexParams e: " + e.toString()).asMap());

        }
        // The first interceptor that returns a resource wins and the loop stops. Example: with
        // interceptors A and B, where A returns null and B returns a resource, B's response is
        // used and the delegate is never asked.
        for (final ResourceInterceptor interceptor : interceptors) {
            if (interceptor != null) {
                final OfflineResource offlineResource = interceptor.interceptRequest(request);
                if (offlineResource != null) {
                    // Host parameters are injected into the offline resource only for the index
                    // request, before it is converted to a response.
                    if (isIndex){
                        offlineResource.injectParams(host);
                        AppLifecycleLog.logIfEnabled();
                    }
                    localResponse = OfflineResource.toWebResourceResponse(offlineResource);
                    AppLifecycleLog.logIfEnabled();
                    break;
                }
            }
        }
        // With no offline match, the delegate or the default decides. The default returns null, so
        // the WebView fetches the resource from the network.
        if (localResponse != null) {
            return localResponse;
        }
        localResponse = delegate != null ? delegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        if (NeoEnvironment.isDebug()) {
            host.isSpecialDelegate();
            Objects.toString(request.getUrl());
            AppLifecycleLog.logIfEnabled();
        }
        return localResponse;
    }

    /**
     * Interceptors are tried in insertion order, so an earlier one that matches a request keeps
     * any later one from being asked.
     */
    public final void addInterceptor(ResourceInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public final void addClient(WebViewClient client) {
        clients.add(client);
    }
}
