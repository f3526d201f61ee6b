/*
 * Shows a web page inside an activity. onCreate reads a link and a title from the launching
 * intent, builds the title bar and a SafeWebView, and hands the link to UrlHelper. UrlHelper does
 * one of three things: it starts another app for non-web schemes, sends pages marked with an auth
 * parameter through a login endpoint after writing login cookies, or posts a load onto the
 * WebView. PageWebViewClient sends every navigation back through handleUrl and UrlHelper, locks
 * the back, forward and refresh controls while a page loads, and unlocks them from the WebView
 * history when it finishes. The titlebarVisible and toolbarVisible query parameters of each
 * address show or hide the title bar and bottom tab, and downloads and HTTP m3u8 streams go to
 * other apps through VIEW intents. Each constructor and instance method first asks PatchProxy
 * whether a patch replaces it, and skips its own body when one does.
 */
package com.sankuai.xm.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meituan.SafeWebView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.HashUtils;
import com.sankuai.xm.base.util.IntentUtils;
import com.sankuai.xm.base.util.ReflectUtils;
import com.sankuai.xm.base.util.ToastUtils;
import com.sankuai.xm.chatkit.util.ChatKitLogger;
import com.sankuai.xm.login.LoginManager;
import com.sankuai.xm.monitor.report.MonitorLogger;
import com.sankuai.xm.ui.R;
import com.sankuai.xm.ui.titlebar.ImagePickTitleBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Acts as its own click listener for the bottom refresh, back and forward buttons, and as the
 * WebView's download listener.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, DownloadListener {
    public static final String LINK_URL_KEY = "link_url";
    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_ID_KEY = "message_id";
    public static final String BODY_TYPE_KEY = "body_type";
    public static final String DEFAULT_HOST = "www.company.example";
    public static final String CLIENT_AGENT_HEADER = "Client-Agent";
    public static final String USER_AGENT_PREFIX = "XM/";
    /**
     * Patch slot passed to PatchProxy.isSupport at the top of this class's constructor and
     * instance methods; when a patch is reported, accessDispatch runs it and the method's own body
     * is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to the address of each page when it finishes loading; stays null until the first page
     * finishes.
     */
    public String currentUrl;
    /**
     * Taken from the layout in initWebView; UrlHelper holds this same instance, so initWebView
     * must run before UrlHelper is built.
     */
    private SafeWebView webView;
    private UrlHelper urlHelper;
    private ProgressBar progressBar;
    /**
     * Title from the launching intent, used again as the fallback whenever a page reports an empty
     * title.
     */
    private String title;
    /**
     * The same container that ImagePickTitleBar draws into, kept so the whole title bar can be
     * shown or hidden for each page.
     */
    private View titleBarView;
    protected ImagePickTitleBar toolbar;

    public WebViewActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "58145392541e65dfd9380903dee9d047", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "58145392541e65dfd9380903dee9d047", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this,
                changeQuickRedirect, false, "5e2acdf7b00fa62d80a250ecc5ca6558",
                4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this,
                    changeQuickRedirect, false, "5e2acdf7b00fa62d80a250ecc5ca6558",
                    new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Either extra may be null; a null link reaches checkUrl, which treats an empty address as
        // nothing to load.
        this.title = getIntent().getStringExtra(TITLE_KEY);
        String linkUrl = getIntent().getStringExtra(LINK_URL_KEY);

        setContentView(R.layout.chat_activity_webview);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fragment_toolbar);
        this.titleBarView = findViewById(R.id.fragment_toolbar);
        this.toolbar = new ImagePickTitleBar(this, viewGroup);
        this.toolbar.setTitle(this.title);
        this.toolbar.setBackIcon(R.drawable.webview_ic_title_back);
        this.toolbar.setTitleColor(R.color.black);
        // The title bar's back arrow closes the activity instead of stepping back in page history;
        // history steps use the bottom go_back button.
        this.toolbar.setOnBackClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false,
                        "971cadb3bb5de295016959a2768b7cfe", 4611686018427387906L,
                        new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this,
                            changeQuickRedirect, false, "971cadb3bb5de295016959a2768b7cfe",
                            new Class[]{View.class}, Void.TYPE);
                } else {
                    finish();
                }
            }
        });
        // The progress bar starts hidden; onProgressChanged shows it again when a load reports
        // less than 100.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Must come before the UrlHelper construction below, which captures this.webView; with a
        // null view, openUrl's posted task would skip every load.
        initWebView();

        this.urlHelper = new UrlHelper(this, this.webView);
        // The first load goes through the same routing as in-page navigations; its boolean result
        // is ignored here.
        this.urlHelper.checkUrl(linkUrl);
    }

    private void initWebView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect,
                false, "297c7fda18967c94028cc6b3ba81fba2",
                4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, "297c7fda18967c94028cc6b3ba81fba2",
                    new Class[0], Void.TYPE);
            return;
        }
        ImageView refresh = (ImageView) findViewById(R.id.refresh);
        ImageView back = (ImageView) findViewById(R.id.go_back);
        ImageView forward = (ImageView) findViewById(R.id.go_forward);
        this.webView = (SafeWebView) findViewById(R.id.webview);
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript and DOM storage are on for script-driven pages; wide viewport with overview
        // mode fits wide pages to the screen on first load, and built-in zoom lets the user zoom.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Content the WebView hands off as a download is passed to onDownloadStart.
        this.webView.setDownloadListener(this);
        this.webView.setWebViewClient(new PageWebViewClient());
        this.webView.setWebChromeClient(new ProgressChromeClient());
        refresh.setOnClickListener(this);
        back.setOnClickListener(this);
        forward.setOnClickListener(this);
        // Back and forward stay disabled until the first page finishes and updateNavigation checks
        // the history.
        back.setEnabled(false);
        forward.setEnabled(false);
    }

    private void showTitleBarAndToolBar(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false,
                "a7b3af0f1d83eba2b8651992b1cc29b4", 4611686018427387904L,
                new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect,
                    false, "a7b3af0f1d83eba2b8651992b1cc29b4",
                    new Class[]{String.class}, Void.TYPE);
            return;
        }
        // A parsing failure is logged and leaves both bars as they were.
        try {
            Uri uri = Uri.parse(url);
            // A missing parameter counts as visible, so only a value other than "1" hides a bar.
            // For example, titlebarVisible=0 hides the title bar and keeps the bottom tab, and
            // titlebarVisible=true also hides it because only "1" matches.
            String titleBarVisible = uri.getQueryParameter("titlebarVisible");
            String toolBarVisible = uri.getQueryParameter("toolbarVisible");
            if (isTitleBarVisible(titleBarVisible)) {
                this.titleBarView.setVisibility(View.VISIBLE);
            } else {
                this.titleBarView.setVisibility(View.GONE);
            }
            if (isToolBarVisible(toolBarVisible)) {
                setBottomTabVisible(true);
            } else {
                setBottomTabVisible(false);
            }
        } catch (Exception e) {
            MonitorLogger.logError("imkit", "WebViewActivity::showTitleBarAndToolBar", e);
        }
    }

    private WebSettings.ZoomDensity getZoomDensity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "e16682ce846b13c44657f54ee2ab55c1", 4611686018427387904L,
                new Class[0], WebSettings.ZoomDensity.class)) {
            return (WebSettings.ZoomDensity) PatchProxy.accessDispatch(new Object[0],
                    this, changeQuickRedirect, false, "e16682ce846b13c44657f54ee2ab55c1",
                    new Class[0], WebSettings.ZoomDensity.class);
        }
        // Maps screen density to a zoom density: low gives CLOSE, medium gives MEDIUM, high gives
        // FAR, and any other density, such as xhdpi, falls to the MEDIUM default.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return WebSettings.ZoomDensity.CLOSE;
            case DisplayMetrics.DENSITY_MEDIUM:
                return WebSettings.ZoomDensity.MEDIUM;
            case DisplayMetrics.DENSITY_HIGH:
                return WebSettings.ZoomDensity.FAR;
            default:
                return zoomDensity;
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "9a21665f67cfa16746f69c1c4c92dc28", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, "9a21665f67cfa16746f69c1c4c92dc28",
                    new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Looks the WebView up again instead of using the field; the null check covers a layout
        // without that view.
        SafeWebView webView = (SafeWebView) findViewById(R.id.webview);
        if (webView != null) {
            // Forwards the activity lifecycle to the WebView by calling its onResume method by
            // name through ReflectUtils.
            ReflectUtils.invokeMethod(webView, "onResume", null, null);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "865b56869e6c0db6b06ffc5f75e42d17",
                4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, "865b56869e6c0db6b06ffc5f75e42d17",
                    new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        SafeWebView webView = (SafeWebView) findViewById(R.id.webview);
        if (webView != null) {
            // Pairs with onResume: the WebView's onPause is called by name each time the activity
            // pauses.
            ReflectUtils.invokeMethod(webView, "onPause", null, null);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "1577d940379f737e973e5ca8d6ae555d",
                4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, "1577d940379f737e973e5ca8d6ae555d",
                    new Class[0], Void.TYPE);
            return;
        }
        SafeWebView webView = (SafeWebView) findViewById(R.id.webview);
        if (webView != null) {
            // The WebView is detached from its parent and cleared of child views before destroy,
            // and all of this happens before super.onDestroy, while the activity is still alive.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect,
                false, "c79797dd9e627f04888d4cad57d3973e", 4611686018427387906L,
                new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect,
                    false, "c79797dd9e627f04888d4cad57d3973e",
                    new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Each button maps to one history action, and clicks from any other view do nothing; back
        // and forward are only enabled when updateNavigation found history in that direction.
        WebView webView = (SafeWebView) findViewById(R.id.webview);
        int i = view.getId();
        if (R.id.go_back == i) {
            webView.goBack();
        } else if (R.id.go_forward == i) {
            webView.goForward();
        } else if (R.id.refresh == i) {
            webView.reload();
        }
    }

    private void disableNavigation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "4b0b8145a98676f366d6f2af121b5a20", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, "4b0b8145a98676f366d6f2af121b5a20",
                    new Class[0], Void.TYPE);
            return;
        }
        // Called as each page starts. Refresh becomes INVISIBLE so it keeps its space in the
        // bottom tab, and back, forward and the title bar action stay off until updateNavigation
        // runs on page finish.
        findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
        findViewById(R.id.go_back).setEnabled(false);
        findViewById(R.id.go_forward).setEnabled(false);
        this.toolbar.setActionEnabled(false);
    }

    private void setBottomTabVisible(boolean visible) {
        // The boolean is boxed as a Byte of 1 or 0 for the patch check; with no patch, the
        // branches below show or hide the bottom tab.
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "28dfc68837f56effae65583f8e9a1ede",
                4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, "28dfc68837f56effae65583f8e9a1ede",
                    new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (visible) {
            findViewById(R.id.bottom_tab).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_tab).setVisibility(View.GONE);
        }
    }

    private boolean isTitleBarVisible(String value) {
        // Null or "1" means visible; any other value, including "" or "0", hides the title bar.
        return PatchProxy.isSupport(new Object[]{value}, this, changeQuickRedirect,
                false, "6e4ca3730fdbb1a843857897f663f769", 4611686018427387904L,
                new Class[]{String.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.
                accessDispatch(new Object[]{value}, this, changeQuickRedirect, false,
                        "6e4ca3730fdbb1a843857897f663f769", new Class[]{String.class},
                        Boolean.TYPE)).booleanValue() : value == null || value.equals("1");

    }

    private boolean isToolBarVisible(String value) {
        // Same rule as isTitleBarVisible, applied to the bottom tab.
        return PatchProxy.isSupport(new Object[]{value}, this, changeQuickRedirect,
                false, "d9fae05eb342011d72a178f59eb93615",
                4611686018427387904L, new Class[]{String.class}, Boolean.TYPE) ?
                ((Boolean) PatchProxy.accessDispatch(new Object[]{value}, this,
                        changeQuickRedirect, false, "d9fae05eb342011d72a178f59eb93615",
                        new Class[]{String.class}, Boolean.TYPE)).booleanValue() :
                value == null || value.equals("1");

    }

    private void updateNavigation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "d47fc2fa7d4fc261f407540e5bfc7c0a",
                4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this,
                    changeQuickRedirect, false, "d47fc2fa7d4fc261f407540e5bfc7c0a",
                    new Class[0], Void.TYPE);
            return;
        }
        // Runs on page finish and undoes disableNavigation: refresh reappears, back and forward
        // follow the WebView history, and the title bar action is enabled again.
        findViewById(R.id.refresh).setVisibility(View.VISIBLE);
        WebView webView = (SafeWebView) findViewById(R.id.webview);
        if (webView.canGoBack()) {
            findViewById(R.id.go_back).setEnabled(true);
        } else {
            findViewById(R.id.go_back).setEnabled(false);
        }
        if (webView.canGoForward()) {
            findViewById(R.id.go_forward).setEnabled(true);
        } else {
            findViewById(R.id.go_forward).setEnabled(false);
        }
        this.toolbar.setActionEnabled(true);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        if (PatchProxy.isSupport(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)},
                this, changeQuickRedirect, false, "b2bf39b3db6790718cb4a39216b01ebd",
                4611686018427387904L, new Class[]{String.class, String.class, String.class,
                        String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, userAgent, contentDisposition, mimetype,
                            new Long(contentLength)}, this,
                    changeQuickRedirect, false, "b2bf39b3db6790718cb4a39216b01ebd", new Class[]{String.class,
                            String.class, String.class, String.class, Long.TYPE}, Void.TYPE);
        } else if (!TextUtils.isEmpty(url) && (!url.endsWith("m3u8") || !url.startsWith("http"))) {
            // Reached only for a non-empty address that does not both start with http and end with
            // m3u8. An http stream ending in m3u8 is left to shouldInterceptRequest, while the
            // same file fetched over ftp is still sent out here.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // Checks first that some app can handle the intent; with no handler the user sees a
            // toast and startActivity is never called.
            if (!IntentUtils.isIntentAvailable(getBaseContext(), intent)) {
                ToastUtils.show(getBaseContext(), R.string.xmui_open_download_fail);
            } else {
                startActivity(intent);
            }
        }
    }

    private boolean handleUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect,
                false, "a23ee6ee9eea9be8d59a513d469c9d7b",
                4611686018427387904L, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, this,
                    changeQuickRedirect, false, "a23ee6ee9eea9be8d59a513d469c9d7b",
                    new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // url must be non-null here. Phone, mail and map addresses go straight to an external app.
        // Everything else goes to UrlHelper.checkUrl, which returns true on every path, so
        // shouldOverrideUrlLoading cancels the WebView's own load and checkUrl decides what
        // happens to the address.
        if (!url.startsWith("tel:") && !url.startsWith("mailto:") && !url.startsWith("geo:0,0?q=")) {
            return this.urlHelper.checkUrl(url);
        }
        try {
            // Returns true when the intent starts; if startActivity throws, the error is logged
            // and false lets the WebView load the address itself.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return true;
        } catch (Exception e) {
            MonitorLogger.logError("imkit", "WebViewActivity::handleUrl", e);
            return false;
        }
    }

    /**
     * A static nested class, so it reaches the activity's private members only through the static
     * accessors at the end of the outer class, such as applyBarVisibility.
     */
    static class UrlHelper {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Filled with BASE_URL and then the URL-encoded page address.
         */
        private static final String AUTH_URL_FORMAT = "%s/content/auth?url=%s";
        private static final String BASE_URL = "https://cms.company.example/cms";
        /**
         * Marker in a page address that sends the load through the auth endpoint.
         */
        private static final String AUTH_PARAM = "&__SAit=1";
        private WebViewActivity activity;
        private SafeWebView webView;

        public UrlHelper(WebViewActivity appCompatActivity, SafeWebView webView) {
            if (PatchProxy.isSupport(new Object[]{appCompatActivity, webView}, this,
                    changeQuickRedirect, false, "ed00f04f01bf9bf9455d4e373dfc9735", 4611686018427387904L,
                    new Class[]{WebViewActivity.class, SafeWebView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{appCompatActivity, webView}, this,
                        changeQuickRedirect, false, "ed00f04f01bf9bf9455d4e373dfc9735",
                        new Class[]{WebViewActivity.class, SafeWebView.class}, Void.TYPE);
                return;
            }
            // Keeps the activity for starting intents and showing toasts, and the WebView that
            // openUrl loads into.
            activity = appCompatActivity;
            this.webView = webView;
        }

        private boolean checkUrl(String url) {
            if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false,
                    "42c96caf089b4ea37f14c4c010995e47", 4611686018427387904L,
                    new Class[]{String.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{url},
                        this, changeQuickRedirect, false, "42c96caf089b4ea37f14c4c010995e47",
                        new Class[]{String.class}, Boolean.TYPE)).booleanValue();
            }
            ChatKitLogger.info("WebViewActivity.checkUrl, " + url);
            // Null or empty addresses load nothing but still report as handled.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            // Pages under BASE_URL load unchanged, after login cookies have been written for
            // BASE_URL.
            if (url.startsWith(BASE_URL)) {
                ChatKitLogger.info("WebViewActivity.checkUrl,pub platform's page, open directly");
                writeCookie(BASE_URL);
                openUrl(url);
                return true;
            }
            // Any address starting with none of http or ftp (https already matches http) is
            // treated as an intent URI for another app.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                try {
                    // parseUri with flag 0 reads the address as an intent URI. The BROWSABLE
                    // category and the cleared component and selector limit the launch to
                    // activities that accept browsable links, rather than a fixed target.
                    Intent intent = Intent.parseUri(url, 0);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    MonitorLogger.logError("imkit", "PCMSHelper::checkUrl", e);
                    // With no matching app, an address that URLUtil rejects ends here with a
                    // toast. An address URLUtil accepts, or any other exception, falls through and
                    // is loaded in the WebView below.
                    if (!URLUtil.isValidUrl(url)) {
                        ToastUtils.show(activity, R.string.xm_sdk_open_app_fail);
                        return true;
                    }
                } catch (Exception e) {
                    ChatKitLogger.error("webview : " + e.toString());
                    MonitorLogger.logError("imkit", "PCMSHelper::checkUrl", e);
                }
            }
            // An address containing the auth marker is wrapped as BASE_URL, "/content/auth?url="
            // and the encoded address, so ':' becomes %3A, '/' becomes %2F, '?' becomes %3F and
            // '&' becomes %26. URLEncoder.encode without a charset uses the platform default
            // encoding.
            if (url.contains(AUTH_PARAM)) {
                // Pages that need auth are opened through the auth endpoint, with login cookies set for that endpoint
                String authUrl = String.format(AUTH_URL_FORMAT, BASE_URL,
                        URLEncoder.encode(url));
                writeCookie(BASE_URL);
                openUrl(authUrl);
            } else {
                ChatKitLogger.info("WebViewActivity.checkUrl,do not need auth, open page directly");
                openUrl(url);
            }
            // Every path returns true, so callers always see the address as handled.
            return true;
        }

        private void openUrl(String url) {
            if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false,
                    "01ffb95b48b94592a71ffde525830b49", 4611686018427387904L,
                    new Class[]{String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false,
                        "01ffb95b48b94592a71ffde525830b49", new Class[]{String.class},
                        Void.TYPE);
                return;
            }
            ChatKitLogger.info("WebViewActivity.openUr,url= " + url);
            // The load is posted to the WebView's queue rather than run at once, so it runs on the
            // UI thread after the current callback returns, both from onCreate and from
            // shouldOverrideUrlLoading.
            this.webView.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                            "5b3cc6ad1121c25589a1167d97b4fcdd", 4611686018427387904L,
                            new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                                "5b3cc6ad1121c25589a1167d97b4fcdd", new Class[0], Void.TYPE);
                    } else if (webView != null && !TextUtils.isEmpty(url)) {
                        // The bars are set from the address about to load; onPageStarted sets them
                        // again from the address the WebView actually starts.
                        WebViewActivity.applyBarVisibility(activity, url);
                        webView.loadUrl(url);
                    }
                }
            });
        }

        private void writeCookie(String url) {
            if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false,
                    "364bb0abbc90db2b1dc50661e6feebe9",
                    4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false,
                        "364bb0abbc90db2b1dc50661e6feebe9", new Class[]{String.class},
                        Void.TYPE);
            } else if (!TextUtils.isEmpty(url)) {

                // CookieManager.getInstance returns the process-wide manager, so cookies written
                // here are shared by every WebView in the app.
                CookieManager cookieManager = CookieManager.getInstance();
                // The before and after logs record only whether any cookie exists for the address,
                // never the values.
                ChatKitLogger.info("WebViewActivity.writeCookie before,hasCookie: "
                        + (cookieManager.getCookie(url) != null));
                // Cookies must be accepted for the setCookie calls in setCookies to take effect.
                cookieManager.setAcceptCookie(true);
                setCookies(cookieManager, url);
                ChatKitLogger.info("WebViewActivity.writeCookie after,hasCookie: "
                        + (cookieManager.getCookie(url) != null));
            }
        }

        private void setCookies(CookieManager cookieManager, String url) {
            if (PatchProxy.isSupport(new Object[]{cookieManager, url}, this,
                    changeQuickRedirect, false, "c653dc4af25888d64f416b7c3ea5ce15",
                    4611686018427387904L, new Class[]{CookieManager.class, String.class},
                    Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{cookieManager, url}, this, changeQuickRedirect,
                        false, "c653dc4af25888d64f416b7c3ea5ce15", new Class[]
                                {CookieManager.class, String.class}, Void.TYPE);
            } else if (cookieManager != null && !TextUtils.isEmpty(url)) {
                LoginManager loginManager = LoginManager.getInstance();
                long uid = loginManager.getUid();
                short appId = loginManager.getAppId();
                String accessToken = loginManager.getAccessToken();
                long currentTimeMillis = System.currentTimeMillis();
                // uid, accessToken and the time are joined as text before hashing; for example uid
                // 42, token "abc" and time 1000 give "42abc1000". The same time value is also sent
                // as the date cookie.
                String token = HashUtils.hash(uid + accessToken + currentTimeMillis);
                // Each setCookie call adds one name=value pair for the address, five in all, with
                // deviceType fixed at 1.
                cookieManager.setCookie(url, String.format("uid=%d", Long.valueOf(uid)));
                cookieManager.setCookie(url, String.format("appId=%d", Short.valueOf(appId)));
                cookieManager.setCookie(url, String.format("deviceType=%d", (byte) 1));
                cookieManager.setCookie(url, String.format("date=%d", Long.valueOf(currentTimeMillis)));
                cookieManager.setCookie(url, String.format("token=%s", token));
            }
        }

        private String getHostAndPort(String url) {
            if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false,
                    "cd2fd28c198ad39500bdcc8d11f781a5",
                    4611686018427387904L, new Class[]{String.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{url},
                        this, changeQuickRedirect, false, "cd2fd28c198ad39500bdcc8d11f781a5",
                        new Class[]{String.class}, String.class);
            }
            // Returns host and port joined by ':'. URL.getPort gives -1 when the address names no
            // port, so such an address yields "host:-1"; a malformed address yields null after the
            // error is logged.
            URL parsedUrl = null;
            try {
                parsedUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                MonitorLogger.logError("imkit", "WebViewActivity::getHostAndPort", e);
            }
            return parsedUrl != null ? parsedUrl.getHost() + ":" + parsedUrl.getPort() : null;
        }
    }

    /**
     * An inner, non-static class, so it reads the activity's toolbar, title and progressBar
     * directly.
     */
    private class ProgressChromeClient extends WebChromeClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ProgressChromeClient() {
            if (PatchProxy.isSupport(new Object[]{WebViewActivity.this}, this,
                    changeQuickRedirect, false, "62d9d05f27786b6b1264f4edbe9fb242",
                    4611686018427387904L, new Class[]{WebViewActivity.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{WebViewActivity.this},
                        this, changeQuickRedirect, false, "62d9d05f27786b6b1264f4edbe9fb242",
                        new Class[]{WebViewActivity.class}, Void.TYPE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String receivedTitle) {
            if (PatchProxy.isSupport(new Object[]{view, receivedTitle}, this, changeQuickRedirect, false,
                    "d0c51e70a37c7471f1180113a1d0fa15",
                    4611686018427387904L, new Class[]{WebView.class, String.class},
                    Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, receivedTitle}, this, changeQuickRedirect, false,
                        "d0c51e70a37c7471f1180113a1d0fa15", new Class[]{WebView.class,
                                String.class}, Void.TYPE);
            } else if (TextUtils.isEmpty(receivedTitle)) {
                // An empty page title falls back to the title from the launching intent, which may
                // itself be null.
                toolbar.setTitle(title);
            } else {
                toolbar.setTitle(receivedTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (PatchProxy.isSupport(new Object[]{webView, new Integer(newProgress)}, this,
                    changeQuickRedirect, false, "b0c92c394411eb615d8663cea66d236c",
                    4611686018427387904L, new Class[]{WebView.class, Integer.TYPE},
                    Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{webView, new Integer(newProgress)},
                        this, changeQuickRedirect, false, "b0c92c394411eb615d8663cea66d236c",
                        new Class[]{WebView.class, Integer.TYPE}, Void.TYPE);
            } else if (newProgress == 100) {
                // At 100 the bar is hidden. Any lower value shows it if hidden and sets its level,
                // so each new load reveals it again.
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    private class PageWebViewClient extends WebViewClient {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * True from onPageStarted until onPageFinished. It is volatile so shouldInterceptRequest,
         * which WebView runs off the main thread, sees the value written by the page callbacks.
         */
        private volatile boolean pageLoading;

        public PageWebViewClient() {
            if (PatchProxy.isSupport(new Object[]{WebViewActivity.this}, this,
                    changeQuickRedirect, false, "58fe26ece8eaab3e3c82ad40d1813c80",
                    4611686018427387904L, new Class[]{WebViewActivity.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{WebViewActivity.this},
                        this, changeQuickRedirect, false, "58fe26ece8eaab3e3c82ad40d1813c80",
                        new Class[]{WebViewActivity.class}, Void.TYPE);
            } else {
                this.pageLoading = false;
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (PatchProxy.isSupport(new Object[]{webView, url, bitmap}, this, changeQuickRedirect, false,
                    "fc2c4e8b5127e78c71f634150ab794e3", 4611686018427387904L,
                    new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{webView, url, bitmap}, this,
                        changeQuickRedirect, false, "fc2c4e8b5127e78c71f634150ab794e3",
                        new Class[]{WebView.class, String.class, Bitmap.class},
                        Void.TYPE);
                return;
            }
            // The flag is set first, so m3u8 requests made while this page loads are not handed to
            // an external player.
            this.pageLoading = true;
            super.onPageStarted(webView, url, bitmap);
            // Navigation is locked for the load, and the bars follow the query parameters of the
            // address actually starting, which can differ from the one given to openUrl.
            disableNavigation();
            showTitleBarAndToolBar(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (PatchProxy.isSupport(new Object[]{webView, url}, this, changeQuickRedirect, false,
                    "6118537967ca52f5700693a20e16fecb", 4611686018427387904L,
                    new Class[]{WebView.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{webView, url}, this, changeQuickRedirect,
                        false, "6118537967ca52f5700693a20e16fecb",
                        new Class[]{WebView.class, String.class}, Void.TYPE);
                return;
            }
            super.onPageFinished(webView, url);
            // Once the flag is cleared below, m3u8 requests are intercepted again.
            updateNavigation();
            currentUrl = url;
            this.pageLoading = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Sends each navigation to handleUrl. For addresses that are not phone, mail or map,
            // that returns true, so the WebView cancels its own load and UrlHelper loads the
            // address, or its auth wrapper, through openUrl.
            return PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect,
                    false, "ea1efc3bb147945e270887e5afa70b6b", 4611686018427387904L,
                    new Class[]{WebView.class, String.class}, Boolean.TYPE) ?
                    ((Boolean) PatchProxy.accessDispatch(new Object[]{view, url}, this, changeQuickRedirect,
                            false, "ea1efc3bb147945e270887e5afa70b6b", new Class[]{WebView.class,
                                    String.class}, Boolean.TYPE)).booleanValue() : handleUrl(url);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false,
                    "7389523a44719d9f170a81347fa86420", 4611686018427387904L,
                    new Class[]{WebView.class, String.class}, WebResourceResponse.class)) {
                return (WebResourceResponse) PatchProxy.accessDispatch(new Object[]{view, url},
                        this, changeQuickRedirect, false, "7389523a44719d9f170a81347fa86420", new Class[]
                                {WebView.class, String.class}, WebResourceResponse.class);
            }
            // Only while no page is loading, an http address ending in m3u8 is offered to another
            // app as audio/x-mpegurl; startActivity is called from this request thread.
            if (!this.pageLoading && !TextUtils.isEmpty(url) && url.endsWith("m3u8") && url.startsWith("http")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setDataAndType(uri, "audio/x-mpegurl");
                    if (!IntentUtils.isIntentAvailable(getBaseContext(), intent)) {
                        ToastUtils.show(getBaseContext(), R.string.xmui_open_download_fail);
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    MonitorLogger.logError("imkit", "WebViewActivity::shouldInterceptRequest", e);
                }
            }
            // The request always goes on to the default handling, so the WebView still fetches the
            // address even after it was handed to another app.
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Static accessors that reach the activity's private members from outside the class;
     * UrlHelper.openUrl uses applyBarVisibility.
     */
    public static void resetNavigationFromActivity(WebViewActivity webViewActivity) {
        webViewActivity.disableNavigation();
    }

    public static void applyBarVisibility(WebViewActivity webViewActivity, String url) {
        webViewActivity.showTitleBarAndToolBar(url);
    }

    public static void updateNavigationFromActivity(WebViewActivity webViewActivity) {
        webViewActivity.updateNavigation();
    }

    public static boolean handleUrlFromActivity(WebViewActivity webViewActivity, String url) {
        return webViewActivity.handleUrl(url);
    }

    /**
     * Returns the title from the launching intent, not one reported by the page.
     */
    public static String getActivityTitle(WebViewActivity webViewActivity) {
        return webViewActivity.title;
    }

    public static ProgressBar getProgressBar(WebViewActivity webViewActivity) {
        return webViewActivity.progressBar;
    }
}
