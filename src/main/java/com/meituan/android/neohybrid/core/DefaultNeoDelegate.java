package com.meituan.android.neohybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.neohybrid.base.HybridMetrics;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.adapter.DelegatingWebViewClient;
import com.meituan.android.neohybrid.neo.bridge.handler.NeoBridgeCustomizeInterface;
import com.meituan.android.neohybrid.neo.notification.NotificationHandler2;
import com.meituan.android.neohybrid.neo.nsf.NsfCallback;
import com.meituan.android.neohybrid.neo.nsr.NativeRenderCallback;
import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;
import com.meituan.android.neohybrid.util.StatusBarHelper;
import com.sankuai.meituan.android.knb.KNBWebCompat;

import org.json.JSONObject;

import java.util.Map;

/**
 * The web page of one Neo container: the web container (knbCompat) and its base view, the page
 * config, the container's metrics and saved network data. NeoCompatDelegate drives it through the
 * host's lifecycle; NsrFragment and PlainWebFragment change how it attaches to its host and when
 * the page starts loading.
 */
public class DefaultNeoDelegate implements NotificationHandler2.NotificationListener, NsfCallback,
        NativeRenderCallback {
    /** Storage channel of the saved network data (NSF responses). */
    public static final String STORAGE_CHANNEL = "neohybrid";

    public final NeoCompatDelegate owner;
    public final HybridMetrics metrics;
    /** The context the web container is made with; null after the container is destroyed. */
    public Context context;
    /** The host's context as NsrFragment and PlainWebFragment attach it. */
    public Context hostContext;
    public NeoConfig config;
    public KNBWebCompat knbCompat;
    public ViewGroup baseView;
    /** The web container's view inside baseView. */
    public View rootView;
    /** The loading view shown over the page while it loads. */
    public View loadingView;
    /** Told of the native render state until an activity takes the page over. */
    public NativeRenderCallback callback;
    public CIPStorageCenter storage;
    public DocPrefetchHelper docPrefetcher;
    public DelegatingWebViewClient adapter;
    public Map<String, NeoBridgeCustomizeInterface> bridgeCustomizers;
    public StringBuilder userAgentSuffix;
    public String savedNsfKey;
    public String nsfSource;
    /** The url the page was loaded with. */
    public String requestTag;
    public boolean renderFinishedReported;
    public boolean loadingSuspended;

    public DefaultNeoDelegate(NeoCompatDelegate owner) {
        this.owner = owner;
        this.metrics = HybridMetrics.forObject(owner);
        metrics.setCreateTime(System.currentTimeMillis());
    }

    public void attachContext(Context context) {
        if (context != null) {
            this.context = context;
        }
    }

    public Activity getActivity() {
        Context ctx = context != null ? context : hostContext;
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
            Context base = ((ContextWrapper) ctx).getBaseContext();
            if (base == ctx) {
                break;
            }
            ctx = base;
        }
        return ctx instanceof Activity ? (Activity) ctx : null;
    }

    /** A page shown in an activity, rather than one made ahead in the background. */
    public boolean isForeground() {
        return getActivity() != null;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (context == null) {
            context = hostContext;
        }
        if (storage == null && context != null) {
            storage = CIPStorageCenter.instance(context, STORAGE_CHANNEL);
        }
        if (config != null) {
            requestTag = config.getUrl();
        }
    }

    public String getNsfSource() {
        return nsfSource;
    }

    public WebView getWebView() {
        return knbCompat != null ? knbCompat.getWebView() : null;
    }

    public KNBWebCompat getKNBCompat() {
        return knbCompat;
    }

    /** While suspended the loading view stays up; lifting it hides the view. */
    public void setLoadingSuspended(boolean suspended) {
        loadingSuspended = suspended;
        if (!suspended && loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setPageTag(String pageTag) {
        metrics.setPageTag(pageTag);
    }

    /** Colours the title bar and the status bar as the page's UI config asks. */
    public void setupTitleBar() {
        if (config == null || knbCompat == null) {
            return;
        }
        NeoConfig.UIConfig ui = config.uiConfig();
        Integer titleBarColor = parseColor(ui.getTitleBarColor());
        if (titleBarColor != null) {
            knbCompat.getWebHandler().setTitleBarBackground(titleBarColor);
        }
        Integer statusBarColor = parseColor(ui.getStatusBarColor());
        Activity activity = getActivity();
        if (statusBarColor != null && activity != null) {
            StatusBarHelper helper = StatusBarHelper.of(activity);
            helper.statusBarColor = statusBarColor;
            helper.apply();
        }
    }

    /** Hands the page's loads through the container's client chain and tags its user agent. */
    public void setupWebView() {
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (userAgentSuffix != null && userAgentSuffix.length() > 0) {
            String ua = settings.getUserAgentString();
            settings.setUserAgentString((ua == null ? "" : ua) + userAgentSuffix);
        }
        if (adapter == null) {
            adapter = new DelegatingWebViewClient(webView.getWebViewClient(), owner);
            webView.setWebViewClient(adapter);
        }
    }

    /** The base view with the web container's view in it. */
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        if (rootView == null && knbCompat != null) {
            rootView = knbCompat.onCreateView(inflater, baseView);
            if (baseView != null && rootView != null && rootView.getParent() == null) {
                baseView.addView(rootView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return baseView != null ? baseView : rootView;
    }

    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        if (knbCompat != null) {
            knbCompat.onActivityCreated(savedInstanceState);
        }
        start();
    }

    /** Loads the page of the config. */
    public void start() {
        if (knbCompat == null || config == null || TextUtils.isEmpty(config.getUrl())) {
            return;
        }
        requestTag = config.getUrl();
        knbCompat.getWebHandler().loadUrl(requestTag);
    }

    public void saveNativeState(@Nullable Bundle bundle) {
        if (knbCompat != null && bundle != null) {
            knbCompat.onSaveInstanceState(bundle);
        }
    }

    /** The business data the page waits for is there: the page loads. */
    public void onBusinessReady(Bundle extras) {
        start();
    }

    /** The business data could not be had: the container falls back to its native page. */
    public void dispatchFailure(int code, String message) {
        NeoSceneReporter.reportMessage(owner, "neo_error", "business_failure:code=" + code + ",message=" + message);
        owner.downgrade("downgrade_business_failure");
    }

    public void clearCallback() {
        callback = null;
    }

    public void onPause() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onStop() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /** Drops the page's HTTP cache (the container's clean-cache command). */
    public void cleanCache() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @Override
    public void onSuccess() {
        NativeRenderCallback cb = callback;
        if (cb != null) {
            cb.onSuccess();
        }
        onBusinessReady(null);
    }

    @Override
    public void onFail(int code, String message) {
        NativeRenderCallback cb = callback;
        if (cb != null) {
            cb.onFail(code, message);
        }
        dispatchFailure(code, message);
    }

    @Override
    public void onFetched() {
        NativeRenderCallback cb = callback;
        if (cb != null) {
            cb.onFetched();
        }
    }

    @Override
    public void onDestroy() {
        NativeRenderCallback cb = callback;
        clearCallback();
        if (cb != null) {
            cb.onDestroy();
        }
    }

    /** A timeout notice: the page has not answered within the no-response time. */
    @Override
    public void onNotify(String key) {
        if (renderFinishedReported || owner.destroyed) {
            return;
        }
        NeoSceneReporter.reportMessage(owner, "neo_no_response", key);
        owner.downgrade("downgrade_no_response");
    }

    /** A network-fetched (NSF) response arrived: it goes to the page as js data. */
    @Override
    public boolean onSuccess(String key, JSONObject data) {
        owner.updateJsData(key, data);
        return true;
    }

    @Override
    public boolean onFailure(String key, String err) {
        NeoSceneReporter.reportMessage(owner, "neo_nsf_failure", key + ":" + err);
        return true;
    }

    /** The web container could not make its WebView: the page falls back. */
    public static void handleWebViewInitFailed(DefaultNeoDelegate delegate, Throwable throwable) {
        ErrorReport.reportError(throwable, "DefaultNeoDelegate_webViewInitFailed");
        delegate.owner.downgrade("downgrade_webview_init_failed");
    }

    /** A title bar button was pressed: the user took over, so the page's loading view goes. */
    public static void handlePerformClick(DefaultNeoDelegate delegate) {
        delegate.setLoadingSuspended(false);
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
