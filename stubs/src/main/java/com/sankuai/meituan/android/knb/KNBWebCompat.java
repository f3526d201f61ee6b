package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.ui.TitansUIManager;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.titansadapter.TitansWebManager;
import com.sankuai.meituan.android.knb.listener.OnAppendUAListener;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;
import com.sankuai.meituan.android.knb.listener.OnWebViewInitFailedListener;

/*
 * Plain stand-in for the titans (KNB) web container, an engine not in this tree (no JS bridge, no
 * offline packages): a title bar over an Android WebView that loads the "url" argument, follows the
 * host's lifecycle, goes back in its history and tells its listeners of page starts, finishes,
 * load errors and certificate errors, letting the host take a link itself; the host's user-agent
 * hook is appended to the WebView's user agent.
 */
public class KNBWebCompat {

    /** The container's settings: the title bar icons a host gives. */
    public static class WebSettings {
        private TitansUIManager uiManager;

        public void setUIManager(TitansUIManager uiManager) {
            this.uiManager = uiManager;
        }

        public TitansUIManager getUIManager() {
            return uiManager;
        }
    }

    /** What a host asks of the loaded page. */
    public class WebHandler {

        public void loadUrl(String url) {
            if (webView != null && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                pendingUrl = url;
            }
        }

        /** -1 keeps the default (white) title bar. */
        public void setTitleBarBackground(int color) {
            titleBarColor = color == -1 ? Color.WHITE : color;
            if (titleBar != null) {
                titleBar.setBackgroundColor(titleBarColor);
            }
        }
    }

    private final WebSettings webSettings = new WebSettings();
    private final WebHandler webHandler = new WebHandler();
    private Context context;
    private Activity activity;
    private Bundle arguments = new Bundle();
    private WebView webView;
    private BaseTitleBar titleBar;
    private View view;
    private String pendingUrl;
    private int titleBarColor = Color.WHITE;
    private OnWebClientListener webClientListener;
    private OnWebViewInitFailedListener initFailedListener;
    private OnAppendUAListener appendUAListener;

    public void onCreate(Context context, Bundle arguments) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (arguments != null) {
            this.arguments = arguments;
        }
        pendingUrl = this.arguments.getString("url");
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (view != null) {
            return view;
        }
        Context ctx = inflater != null ? inflater.getContext() : context;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new BaseTitleBar(ctx);
        titleBar.setBackgroundColor(titleBarColor);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        try {
            webView = new WebView(ctx);
            webView.setWebViewClient(new ListenerClient());
            String ua = webView.getSettings().getUserAgentString();
            ua = (ua == null ? "" : ua + " ") + TitansWebManager.ua();
            String appended = appendUAListener != null ? appendUAListener.onAppendUA() : null;
            webView.getSettings().setUserAgentString(TextUtils.isEmpty(appended) ? ua : ua + " " + appended);
            root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } catch (RuntimeException e) {
            // no WebView provider on this device
            webView = null;
            if (initFailedListener != null) {
                initFailedListener.onFailed(e);
            }
        }
        view = root;
        return view;
    }

    /** Loads the page given by the "url" argument (or by an earlier loadUrl). */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (webView != null && !TextUtils.isEmpty(pendingUrl)) {
            String url = pendingUrl;
            pendingUrl = null;
            webView.loadUrl(url);
        }
    }

    public void onStart() {
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (webView != null && outState != null) {
            webView.saveState(outState);
        }
    }

    /** The pages' own handlers (file choosers, sign-in) are part of the engine: nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Goes back in the page history; with none left, the host activity closes. */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void loadUrl(String url) {
        webHandler.loadUrl(url);
    }

    /** A web view that carries the container itself (TitansXWebView): its pages are reported here. */
    void bindWebView(WebView webView) {
        this.webView = webView;
        webView.setWebViewClient(new ListenerClient());
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    public WebHandler getWebHandler() {
        return webHandler;
    }

    public WebView getWebView() {
        return webView;
    }

    public View getView() {
        return view;
    }

    public ITitleBar getTitleBarHost() {
        return titleBar;
    }

    /** Told when a page has loaded, after the page listener. */
    protected void onPageLoaded(String url) {
    }

    public void setOnWebViewClientListener(OnWebClientListener listener) {
        this.webClientListener = listener;
    }

    public void setOnAppendUAListener(OnAppendUAListener listener) {
        this.appendUAListener = listener;
    }

    public void setOnWebViewInitFailedListener(OnWebViewInitFailedListener listener) {
        this.initFailedListener = listener;
    }

    private final class ListenerClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return webClientListener != null && request.isForMainFrame()
                    && webClientListener.shouldOverrideUrlLoading(request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (webClientListener != null) {
                webClientListener.onReceivedSslError(handler, error);
            }
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webClientListener != null) {
                webClientListener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webClientListener != null) {
                webClientListener.onPageFinished(url);
            }
            onPageLoaded(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (webClientListener != null && request.isForMainFrame()) {
                webClientListener.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
        }
    }
}
