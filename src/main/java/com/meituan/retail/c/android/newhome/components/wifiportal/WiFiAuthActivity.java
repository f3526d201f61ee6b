/*
 * Hosts a WebView that opens a Wi-Fi check page, taken from a string resource, so the user can
 * finish a network sign-in inside the app. start() packs that URL into the "extra_url" extra, and
 * onCreate loads it into a WebView with a custom client and settings. The client switches the
 * loading overlay, the error tip and the WebView itself as pages start, finish or fail. Links with
 * a scheme other than http or https are handed to other apps. The activity also listens to the
 * shared NetworkChecker and shows a toast once it reports the network as authenticated.
 */
package com.meituan.retail.c.android.newhome.components.wifiportal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.network.checker.NetworkChecker;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Registered as a NetworkChecker listener from onCreate until onDestroy, so onAuthStateChanged can
 * only be called on it in that span.
 */
public class WiFiAuthActivity extends BaseActivity implements NetworkChecker.NetworkCheckListener {
    /**
     * Patch hook read by every PatchProxy.isSupport check in this class; each anonymous inner
     * class declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The three views are assigned in onCreate and used later by the WebViewClient callbacks and
     * the retry click listener.
     */
    private WebView webView;
    private TextView errorTipsView;
    private FrameLayout loadingView;

    /**
     * Static entry point: the caller does not supply a URL, because the page is always the one in
     * tips_wifi_check_url.
     */
    public static void start(Activity activity) {
        // Same guard as every method here: when PatchProxy reports a patch for this method, the
        // call goes through accessDispatch and the body below is skipped.
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, true, "5897dec3270d14f5b341a235a8a31ed2", 4611686018427387904L, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, true, "5897dec3270d14f5b341a235a8a31ed2", new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, WiFiAuthActivity.class);
        // onCreate reads back this exact key, so the two strings must stay the same.
        intent.putExtra("extra_url", activity.getString(NewHomeResources.string.tips_wifi_check_url));
        activity.startActivity(intent);
    }

    /**
     * Set-up order matters: the client and settings are installed before loadUrl, so the first
     * page already runs with JavaScript enabled, no cache and the scheme handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "ab38b9464e9b5826f388d7fcdb7aed37", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "ab38b9464e9b5826f388d7fcdb7aed37", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(NewHomeResources.layout.activity_wifi_auth);
        webView = (WebView) findViewById(NewHomeResources.id.webView);
        loadingView = (FrameLayout) findViewById(NewHomeResources.id.loading_view);
        setPageTitle(getString(NewHomeResources.string.title_activity_wifi_auth));
        setupWebViewClient();
        setupWebSettings();
        // Read from the intent rather than the resource, so an activity started with another
        // extra_url loads that page instead.
        String url = getIntent().getStringExtra("extra_url");
        webView.loadUrl(url);
        // Looked up after loadUrl although onReceivedError uses it; this relies on WebView
        // callbacks arriving after onCreate has returned.
        errorTipsView = (TextView) findViewById(NewHomeResources.id.tv_error_tips);
        // Retry path: this undoes what onReceivedError did (WebView hidden, tip shown) and reloads
        // the failed page, and onPageStarted then shows the loading overlay again.
        errorTipsView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "301d26854d96d5dd6a8df4b7bf7b9016", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "301d26854d96d5dd6a8df4b7bf7b9016", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                errorTipsView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        // Paired with removeListener in onDestroy; without that call the checker would keep a
        // reference to a destroyed activity.
        NetworkChecker.getInstance().addListener(this);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Installs the client that drives the three views; it must run before the first loadUrl for
     * the first page to be covered.
     */
    private void setupWebViewClient() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6b8e89876651ce242199c43bc3f67d23", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6b8e89876651ce242199c43bc3f67d23", new Class[0], Void.TYPE);
            return;
        }
        webView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Returning true stops the WebView from loading the URL, and false lets it load in
            // place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false, "deaf619dfa25e757d810b8891d265224", 4611686018427387904L, new Class[]{WebView.class, String.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, url}, this, changeQuickRedirect, false, "deaf619dfa25e757d810b8891d265224", new Class[]{WebView.class, String.class}, Boolean.TYPE)).booleanValue();
                }
                // 以“//”开头的相对url，补全为https协议
                if (url.startsWith("//")) {
                    url = "https:" + url;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Needed because the intent is started from a context that may not have a
                        // task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent.resolveActivity(getPackageManager()) != null) {//仅在有应用可处理时打开
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                    // Returned even when no app resolves the intent or startActivity throws, so
                    // the WebView never tries to load a non-web scheme itself.
                    return true;
                }
                return false;
            }

            // Defers to WebViewClient's default handling, which cancels the load on a certificate
            // error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (PatchProxy.isSupport(new Object[]{view, handler, error}, this, changeQuickRedirect, false, "b48322248ce71ab2a5a711ae9460b93e", 4611686018427387904L, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, handler, error}, this, changeQuickRedirect, false, "b48322248ce71ab2a5a711ae9460b93e", new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE);
                    return;
                }
                super.onReceivedSslError(view, handler, error);
            }

            // Each new navigation, including a retry or a redirect, shows the loading overlay
            // again.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.isSupport(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, "1f888dcbd5e2b3279bcea0c46eb7a0dd", 4611686018427387904L, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, "1f888dcbd5e2b3279bcea0c46eb7a0dd", new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE);
                    return;
                }
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            // The page title replaces the fixed title set in onCreate. The overlay is hidden here
            // on success, and by onReceivedError on failure.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false, "b87c79a2eb5a0951b1cac1f9a26e77e7", 4611686018427387904L, new Class[]{WebView.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, url}, this, changeQuickRedirect, false, "b87c79a2eb5a0951b1cac1f9a26e77e7", new Class[]{WebView.class, String.class}, Void.TYPE);
                    return;
                }
                super.onPageFinished(view, url);
                setPageTitle(view.getTitle());
                loadingView.setVisibility(View.GONE);
            }

            // Swaps the WebView for the tappable error tip. The overlay is hidden here as well,
            // because onPageFinished is not relied on after an error.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (PatchProxy.isSupport(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, "5caa7a53f5d2bfcdb66b9946f134d0cd", 4611686018427387904L, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, "5caa7a53f5d2bfcdb66b9946f134d0cd", new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE);
                    return;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.setVisibility(View.GONE);
                errorTipsView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called before the first loadUrl in onCreate, so the settings cover every page that is
     * loaded.
     */
    private void setupWebSettings() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "84015aef191cd203553f51a3654e8987", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "84015aef191cd203553f51a3654e8987", new Class[0], Void.TYPE);
            return;
        }
        // App cache is turned off and the cache mode is LOAD_NO_CACHE, so each load, a reload
        // included, goes to the network and not to a stored copy.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web database files go under the app's own database directory, in a path named "webview".
        webView.getSettings().setDatabasePath(getApplication().getApplicationContext().getDatabasePath("webview").getAbsolutePath());
        webView.getSettings().setGeolocationEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The check means API 17 and above; any exception from this call is swallowed so that
        // setup can still finish.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//设置视频自动播放
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Handles only the up arrow enabled in onCreate; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "f36daa4a3c660c8d28b6d846478ef7ec", 4611686018427387904L, new Class[]{MenuItem.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "f36daa4a3c660c8d28b6d846478ef7ec", new Class[]{MenuItem.class}, Boolean.TYPE)).booleanValue();
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the shared checker to check again when the user comes back to this screen, for example
     * from an app opened by a non-web link.
     */
    @Override
    public void onRestart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6f28fbb6dec9d96cdb0a8c7f31a97cf4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6f28fbb6dec9d96cdb0a8c7f31a97cf4", new Class[0], Void.TYPE);
            return;
        }
        super.onRestart();
        NetworkChecker.getInstance().check();
    }

    /**
     * Runs one more check before unregistering, so this activity is no longer a listener when any
     * later result arrives.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8926b746f72d0d2045d1cc76672a4944", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8926b746f72d0d2045d1cc76672a4944", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        NetworkChecker.getInstance().check();
        NetworkChecker.getInstance().removeListener(this);
    }

    /**
     * Only the authenticated case (unAuth false) shows a toast, and an unauthenticated report does
     * nothing. Because of the else-if, a patched dispatch skips the toast.
     */
    @Override
    public void onAuthStateChanged(boolean unAuth) {
        if (PatchProxy.isSupport(new Object[]{new Byte(unAuth ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "8291e6f7b1d9d44123b1ba9fde16f28a", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(unAuth ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "8291e6f7b1d9d44123b1ba9fde16f28a", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (!unAuth) {
            ToastUtils2.show(NewHomeResources.string.tips_wifi_auth_success);
        }
    }

    /**
     * Unlike the other methods, this has no early return: the patch dispatch runs first and
     * construction then completes as normal.
     */
    public WiFiAuthActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "61a29e170ed9eb9652d278a0a7bd6931", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "61a29e170ed9eb9652d278a0a7bd6931", new Class[0], Void.TYPE);
        }
    }

    /**
     * Static accessors that give direct access to the private views; each one returns the field as
     * it is, and this may be null before onCreate.
     */
    public static TextView getErrorTipsView(WiFiAuthActivity wiFiAuthActivity) {
        return wiFiAuthActivity.errorTipsView;
    }

    public static WebView getWebView(WiFiAuthActivity wiFiAuthActivity) {
        return wiFiAuthActivity.webView;
    }

    public static FrameLayout getLoadingView(WiFiAuthActivity wiFiAuthActivity) {
        return wiFiAuthActivity.loadingView;
    }
}
