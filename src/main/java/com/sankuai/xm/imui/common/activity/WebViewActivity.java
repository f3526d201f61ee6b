/*
 * Hosts an in-app browser screen. onCreate reads a title and link from the launching intent,
 * builds the toolbar and its menu, configures the web view, and hands the link to the nested
 * helper. The helper either loads the link directly, wraps it in an auth URL with login cookies,
 * or dispatches it to another app. Two nested clients feed page events back into the activity:
 * page start hides navigation and applies the titlebarVisible flag, page finish restores
 * navigation from history, and progress and titles update the bar and toolbar. Links clicked in
 * the page pass through handleUrl, which ends in the same helper for web URLs.
 */
package com.sankuai.xm.imui.common.activity;

import android.app.Activity;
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
import com.sankuai.xm.base.util.DialogUtils;
import com.sankuai.xm.base.util.IntentUtils;
import com.sankuai.xm.base.util.HashUtils;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.base.util.ReflectUtils;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.base.BaseActivity;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;
import com.sankuai.xm.imui.common.util.ColorUtil;
import com.sankuai.xm.imui.common.util.ErrorReporter;
import com.sankuai.xm.imui.common.view.MoreDialog;
import com.sankuai.xm.imui.common.view.toolbar.ToolbarView;
import com.sankuai.xm.login.LoginManager;
import com.sankuai.xm.monitor.report.MonitorLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Acts as the click handler for the bottom refresh, back and forward buttons and as the web view's
 * download listener, so both kinds of callback land on this activity.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, DownloadListener {
    /**
     * Menu positions; they must match the order of the string array given to moreDialog, because
     * onItemClick switches on the raw position.
     */
    private static final int ITEM_COPY_LINK = 0;
    private static final int ITEM_OPEN_IN_APP = 1;
    private static final int ITEM_RELOAD = 2;
    public static final String TITLE_EXTRA = "title";
    public static final String LINK_URL_EXTRA = "link_url";
    public static final String MESSAGE_ID_EXTRA = "message_id";
    public static final String BODY_TYPE_EXTRA = "body_type";
    public static final String CLIENT_AGENT_HEADER = "Client-Agent";
    public static final String USER_AGENT_PREFIX = "XM/";
    public static final String DEFAULT_HOST = "www.vendor.example";
    private static final String BLANK_URL = "about:blank";

    /**
     * Written only in onPageFinished, so it holds the last fully loaded page; the menu reads the
     * live web view URL through getCurrentUrl instead.
     */
    public String currentUrl;
    private String title;
    private ProgressBar progressBar;
    /**
     * Created in onCreate after initWebView, since it captures the webView field; handleUrl relies
     * on it being set.
     */
    private PCMSHelper pcmsHelper;
    private SafeWebView webView;
    private View titleBar;
    private MoreDialog moreDialog;
    protected ToolbarView toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onReceivedTitle can fall back to it when a page reports no title.
        title = getIntent().getStringExtra(TITLE_EXTRA);
        String linkUrl = getIntent().getStringExtra(LINK_URL_EXTRA);

        setContentView(R.layout.xm_sdk_webview_activity);
        ViewGroup bar = findViewById(R.id.fragment_toolbar);
        // Same view as bar; kept as a field so showTitleBarAndToolBar can show or hide the whole
        // toolbar container per URL.
        titleBar = findViewById(R.id.fragment_toolbar);
        toolbar = new ToolbarView();
        toolbar.attach((Activity) this);
        toolbar.inflate(this, bar);
        toolbar.setTitle(title);
        toolbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.showRightButton();
        toolbar.setRightImage(R.drawable.xm_sdk_ic_title_more);
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreDialog is assigned further down in onCreate; this only runs on a later
                // click, by which time the field is set.
                moreDialog.show();
            }
        });

        moreDialog = new MoreDialog(this);
        DialogUtils.bind(moreDialog, this);
        moreDialog.setItems(getResources().getStringArray(R.array.xm_sdk_web_view_dialog_items_with_transmit));
        moreDialog.setOnItemClickListener(new MoreDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DialogUtils.dismiss(moreDialog);
                switch (position) {
                    case ITEM_COPY_LINK:
                        // Uses the live web view URL rather than currentUrl, so during a load the
                        // page being loaded is what gets copied.
                        ColorUtil.copyToClipboard(WebViewActivity.this, getCurrentUrl());
                        ToastUtils2.show(WebViewActivity.this, R.string.xm_sdk_web_view_copy_link_prompt);
                        break;
                    case ITEM_OPEN_IN_APP:
                        // An empty URL would give an intent with nothing to view, so it is
                        // rejected with the same toast used when no app resolves.
                        if (TextUtils.isEmpty(getCurrentUrl())) {
                            ToastUtils2.show(getBaseContext(), R.string.xm_sdk_open_app_fail);
                            break;
                        }
                        Uri uri = Uri.parse(getCurrentUrl());
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Checking resolution first means a URL no installed app handles shows a
                        // toast instead of startActivity throwing ActivityNotFoundException.
                        if (!IntentUtils.canResolve(getApplicationContext(), viewIntent)) {
                            ToastUtils2.show(getBaseContext(), R.string.xm_sdk_open_app_fail);
                        } else {
                            startActivity(viewIntent);
                        }
                        break;
                    case ITEM_RELOAD:
                        webView.reload();
                        break;
                    default: {
                    }
                }
            }
        });

        // The bar starts hidden; onProgressChanged shows it on the first value below 100 and hides
        // it again at 100.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Must run before the helper is built, because PCMSHelper keeps the webView reference it
        // is given.
        initWebView();

        pcmsHelper = new PCMSHelper(this, webView);
        // The launch link goes through the same routing as in-page clicks and its result is
        // ignored; a null or empty link loads nothing.
        pcmsHelper.checkUrl(linkUrl);

        loadChatBundle();
    }

    private void initWebView() {
        ImageView refreshButton = (ImageView) findViewById(R.id.refresh);
        ImageView backButton = (ImageView) findViewById(R.id.go_back);
        ImageView forwardButton = (ImageView) findViewById(R.id.go_forward);
        webView = (SafeWebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setDownloadListener(this);
        webView.setWebViewClient(new XMWebViewClient());
        webView.setWebChromeClient(new XMWebChromeClient());
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        // Back and forward start disabled since there is no history yet; showNavigationControls
        // sets them after each finished load.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
    }

    /**
     * Absent or "1" in the titlebarVisible query parameter shows the title bar and anything else
     * hides it, e.g. ...?titlebarVisible=0 hides it. The bottom tab is hidden on every call. A
     * null URL or one whose parsed Uri cannot answer getQueryParameter throws, which is logged and
     * leaves visibility unchanged.
     */
    private void showTitleBarAndToolBar(String url) {
        try {
            Uri uri = Uri.parse(url);
            String titleBarVisibleParam = uri.getQueryParameter("titlebarVisible");
            uri.getQueryParameter("toolbarVisible");
            boolean isTitleBarVisible = isTitleBarVisibleParam(titleBarVisibleParam);

            if (isTitleBarVisible) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }

            setBottomTabVisible(false);
        } catch (Exception e) {
            MonitorLogger.logException("imui", "WebViewActivity::showTitleBarAndToolBar", e);
            ErrorReporter.error(e);
        }
    }

    /**
     * 根据屏幕DPI返回一个ZoomDensity
     */
    private WebSettings.ZoomDensity getZoomDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // MEDIUM is the fallback for any density not listed, e.g. an xhdpi screen at 320 dpi stays
        // MEDIUM.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (metrics.densityDpi) {
            // Higher density maps to farther zoom: high (240 dpi) gives FAR, medium (160) MEDIUM,
            // low (120) CLOSE.
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        return zoomDensity;
    }

    @Override
    public void onResume() {
        super.onResume();
        SafeWebView webView = findViewById(R.id.webview);
        if (webView != null) {
            // Calls the web view's onResume by reflection with no arguments, mirroring onPause
            // below; the view is looked up again by id rather than read from the field.
            ReflectUtils.invokeMethod(webView, "onResume", null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SafeWebView webView = findViewById(R.id.webview);
        if (webView != null) {
            ReflectUtils.invokeMethod(webView, "onPause", null, null);
        }
    }

    @Override
    public void onDestroy() {
        SafeWebView webView = findViewById(R.id.webview);
        if (webView != null) {
            ViewGroup viewGroup = null;
            // The view is detached from its parent and its children removed before destroy(),
            // since a WebView is meant to be destroyed only after leaving the view hierarchy.
            if ((viewGroup = (ViewGroup) webView.getParent()) != null) {
                viewGroup.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the bottom bar's back, forward and refresh ids act; any other id does nothing. Back
        // and forward are only enabled when showNavigationControls found history in that
        // direction.
        SafeWebView webView = (SafeWebView) findViewById(R.id.webview);

        int id = v.getId();
        if (R.id.go_back == id) {
            webView.goBack();

        } else if (R.id.go_forward == id) {
            webView.goForward();

        } else if (R.id.refresh == id) {
            webView.reload();

        }
    }

    /**
     * 隐藏底部导航按钮
     */
    private void hideNavigationButtons() {
        findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
        findViewById(R.id.go_back).setEnabled(false);
        findViewById(R.id.go_forward).setEnabled(false);
        // Paired with setRightEnabled(true) in showNavigationControls, so the toolbar's right
        // button is off from page start until page finish.
        toolbar.setRightEnabled(false);
    }

    private void setBottomTabVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.bottom_tab).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_tab).setVisibility(View.GONE);
        }
    }

    private boolean isTitleBarVisibleParam(String titleBarVisibleParam) {
        // Only a missing parameter or exactly "1" counts as visible; "true", "0" or "" all return
        // false.
        if (titleBarVisibleParam == null|| titleBarVisibleParam.equals("1")) {
            return true;
        }
        return false;
    }

    private boolean isToolBarVisibleParam(String toolbarVisibleParam) {
        // Same rule as isTitleBarVisibleParam: null or "1" is true, any other value false.
        if (toolbarVisibleParam == null || toolbarVisibleParam.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * 显示底部导航按钮
     */
    private void showNavigationControls() {
        findViewById(R.id.refresh).setVisibility(View.VISIBLE);
        SafeWebView webView = (SafeWebView) findViewById(R.id.webview);
        // Follows the history after each finished load, e.g. after opening one link from the first
        // page back is enabled and forward disabled; going back then flips both.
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
        toolbar.setRightEnabled(true);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Matching is a plain prefix and suffix test, so an m3u8 URL with a query string after the
        // extension falls through to the generic viewer below.
        if (url.endsWith("m3u8") && url.startsWith("http")) {
            return; // 视频播放由XMWebViewClient中的shouldInterceptRequest中自动调用播放器
        }
        // Every other download is handed to whatever app views the URL, with a toast when none
        // resolves; nothing is saved by this activity.
        Uri uri = Uri.parse(url);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        if (!IntentUtils.canResolve(getBaseContext(), viewIntent)) {
            ToastUtils2.show(getBaseContext(), R.string.xm_sdk_open_download_fail);
        } else {
            startActivity(viewIntent);
        }
    }

    /**
     * Returns true when the URL was taken away from the web view. tel:, mailto: and map queries
     * starting geo:0,0?q= go to an external intent and return true only if one resolved and
     * started; if none resolves, a toast shows and false lets the web view load it itself.
     */
    private boolean handleUrl(String url) {
        boolean handled = false;
        if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!IntentUtils.canResolve(getBaseContext(), intent)) {
                    ToastUtils2.show(getBaseContext(), R.string.xm_sdk_open_app_fail);
                } else {
                    startActivity(intent);
                    handled = true;
                }
            } catch (Exception e) {
                MonitorLogger.logException("imui", "WebViewActivity::handleUrl", e);
                ErrorReporter.error(e);
            }
        } else {
            // checkUrl always returns true, so the web view never loads these URLs on its own; the
            // helper posts its own loadUrl when the URL should stay in the page.
            handled = pcmsHelper.checkUrl(url);
        }
        return handled;
    }

    private void goBackOrFinish() {
        if (webView != null) {
            // Finishes when there is no history or the current page is about:blank; otherwise
            // steps back one page.
            if (!webView.canGoBack() || webView.getUrl().equals(BLANK_URL)) {
                finish();
            } else {
                webView.goBack();
            }
        }
    }

    private String getCurrentUrl() {
        // WebView.getUrl can return null before any page has committed.
        return webView.getUrl();
    }

    @Override
    public void onNewMessage(ChatBundle chatBundle) {
        // Rebinds the toolbar to the bundle, then applies the activity style and the primary and
        // secondary type/value pairs to the root layout, in that order.
        toolbar.bind(chatBundle);
        ListenerRegistry.applyToActivity(chatBundle.getActivityStyle(), this);
        ListenerRegistry.applyToView(chatBundle.getPrimaryType(), chatBundle.getPrimaryValue(), getRootLayout());
        ListenerRegistry.applyToView(chatBundle.getSecondaryType(), chatBundle.getSecondaryValue(), getRootLayout());
    }

    /**
     * Feeds page title and load progress from the web view into the toolbar and progress bar.
     */
    private class XMWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String webTitle) {
            // An empty page title falls back to the title from the launch intent, so the intent's
            // title shows until the page supplies one.
            if (TextUtils.isEmpty(webTitle)) {
                toolbar.setTitle(title);
            } else {
                toolbar.setTitle(webTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 means the load is complete; a lower value shows the bar if it is hidden and sets
            // it, e.g. 40 sets the bar to 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Tracks whether a main page load is in progress and drives navigation and title-bar state
     * around each load.
     */
    private class XMWebViewClient extends WebViewClient {

        /**
         * volatile because shouldInterceptRequest runs on a web view worker thread while
         * onPageStarted and onPageFinished run on the UI thread.
         */
        private volatile boolean pageLoading = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Set first so requests intercepted during this load are not treated as m3u8 playback.
            pageLoading = true;
            super.onPageStarted(view, url, favicon);
            hideNavigationButtons();
            // Applies the titlebarVisible flag of each new page, including pages reached by
            // in-page navigation.
            showTitleBarAndToolBar(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showNavigationControls();
            currentUrl = url;
            pageLoading = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view from loading the URL itself; handleUrl decides
            // which URLs that covers.
            return handleUrl(url);
        }

        /**
         * 截取request以处理m3u8视频链接
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Acts only between loads: an http(s) URL ending in m3u8 requested while pageLoading
            // is false is sent to an external player as audio/x-mpegurl. Requests during a page
            // load and all other URLs pass through untouched.
            if (!pageLoading && !TextUtils.isEmpty(url) && url.endsWith("m3u8") && url.startsWith("http")) {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(Uri.parse(url), "audio/x-mpegurl");
                    if (!IntentUtils.canResolve(getBaseContext(), viewIntent)) {
                        ToastUtils2.show(getBaseContext(), R.string.xm_sdk_open_download_fail);
                    } else {
                        startActivity(viewIntent);
                    }
                } catch (Exception e) {
                    MonitorLogger.logException("imui", "WebViewActivity::XMWebViewClient::shouldInterceptRequest", e);
                    ErrorReporter.error(e);
                }
            }
            // The request is always passed on to default handling, so the web view still fetches
            // the m3u8 URL even after a player was started.
            return super.shouldInterceptRequest(view, url);
        }
    }

    //处理自定义url
    static class PCMSHelper {

        /**
         * URLs under this base load as they are, after the login cookies are written for it.
         */
        private static final String PUB_PLATFORM_BASE_URL = "https://pub.vendor.example/cms";
        /**
         * Filled as base then URL-encoded page, e.g. a page p?a=1&__SAit=1 becomes the base plus
         * /content/auth?url= and the encoded page.
         */
        private static final String AUTH_URL_FORMAT = "%s/content/auth?url=%s";
        private static final String AUTH_FLAG_PARAM = "&__SAit=1";
        private WebViewActivity activity;
        private SafeWebView webView;

        public PCMSHelper(WebViewActivity activity, SafeWebView webView) {
            super();
            this.activity = activity;
            this.webView = webView;
        }

        /**
         * Always returns true, whichever route is taken; empty input loads nothing. The branches
         * below are tried in order: pub platform base, then non-web schemes as intents, then a
         * direct or auth-wrapped load in the web view.
         */
        private boolean checkUrl(String url) {
            boolean hasHandled = true;
            ErrorReporter.info(new StringBuilder("WebViewActivity.checkUrl, ").append(url).toString());

            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith(PUB_PLATFORM_BASE_URL)) {
                    ErrorReporter.info("WebViewActivity.checkUrl,pub platform's page, open directly");
                    writeCookie(PUB_PLATFORM_BASE_URL);
                    openUrl(url);
                } else {
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                        //尝试解析
                        try {
                            // With flags 0, Intent.parseUri turns a plain URI such as a custom
                            // scheme into an ACTION_VIEW intent on that data. Adding
                            // CATEGORY_BROWSABLE and clearing component and selector leave
                            // resolution to intent filters that accept browsable links.
                            Intent intent = Intent.parseUri(url, 0);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            activity.startActivity(intent);
                            return hasHandled;
                        } catch (ActivityNotFoundException e) {
                            MonitorLogger.logException("imui", "WebViewActivity::PCMSHelper::checkUrl", e);
                            // A scheme no app handles that is also not a valid URL ends here with
                            // a toast; a valid one falls through to load in the web view.
                            if (!URLUtil.isValidUrl(url)) {
                                ToastUtils2.show(activity, R.string.xm_sdk_open_app_fail);
                                return hasHandled;
                            }
                        } catch (Exception e) {
                            // Other errors, such as a malformed intent URI, are logged and the URL
                            // still continues to the load path below.
                            MonitorLogger.logException("imui", "WebViewActivity::PCMSHelper::checkUrl", e);
                            ErrorReporter.error(e);
                        }
                    }

                    // The flag is matched as a literal substring including the leading &, so a URL
                    // whose first parameter is ?__SAit=1 is opened directly without auth.
                    if (!url.contains(AUTH_FLAG_PARAM)) {
                        ErrorReporter.info("WebViewActivity.checkUrl,do not need auth, open page directly");
                        openUrl(url);
                    } else {
                        String pcmsUrl = String.format(AUTH_URL_FORMAT, PUB_PLATFORM_BASE_URL, URLEncoder.encode(url));
                        // Cookies are written before openUrl so the auth endpoint request carries
                        // them; openUrl only posts the load, which runs after this method returns.
                        writeCookie(PUB_PLATFORM_BASE_URL);
                        openUrl(pcmsUrl);
                    }
                }
            }
            return hasHandled;
        }

        private void openUrl(final String url) {
            ErrorReporter.info("WebViewActivity.openUr,url= " + url);
            // Posting defers the load until after the current callback returns, e.g. after
            // shouldOverrideUrlLoading has returned true. The title-bar flag is applied before
            // loadUrl so the bar matches the new URL before onPageStarted fires.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Null or empty URLs are dropped inside the runnable, so nothing is loaded for
                    // them.
                    if (null != webView && !TextUtils.isEmpty(url)) {
                        activity.showTitleBarAndToolBar(url);
                        webView.loadUrl(url);
                    }
                }
            });
        }

        private void writeCookie(String hostAndPort) {
            // Enables cookie acceptance, then writes the login cookies for the given base. The
            // before and after log lines record only whether any cookie existed, not the values.
            if (!TextUtils.isEmpty(hostAndPort)) {
                CookieManager cookieManager = CookieManager.getInstance();
                ErrorReporter.info(new StringBuilder("WebViewActivity.writeCookie before,hasCookie: ").append(!TextUtils.isEmpty(cookieManager.getCookie(hostAndPort))).toString());
                cookieManager.setAcceptCookie(true);
                setAuthCookies(cookieManager, hostAndPort);
                ErrorReporter.info(new StringBuilder("WebViewActivity.writeCookie after,hasCookie: ").append(!TextUtils.isEmpty(cookieManager.getCookie(hostAndPort))).toString());
            }
        }

        private void setAuthCookies(CookieManager cookieManager, String host) {
            // Writes five cookies for the host from the current login: uid, appId, a fixed
            // deviceType of 1, the current time in milliseconds as date, and a hashed token. The
            // date cookie and the token use the same timestamp value.
            if (null != cookieManager && !TextUtils.isEmpty(host)) {
                LoginManager loginInfo = LoginManager.getInstance();
                long uid = loginInfo.getUid();
                short appId = loginInfo.getAppId();
                String sessKey = loginInfo.getAccessToken();
                byte deviceType = 1;
                long date = System.currentTimeMillis();
                // This is string concatenation because sessKey is a String, e.g. uid 42, key k and
                // date 1000 hash the text "42k1000"; a null key would appear as "null".
                String token = HashUtils.hash(uid + sessKey + date);

                cookieManager.setCookie(host, String.format("uid=%d", uid));
                cookieManager.setCookie(host, String.format("appId=%d", appId));
                cookieManager.setCookie(host, String.format("deviceType=%d", deviceType));
                cookieManager.setCookie(host, String.format("date=%d", date));
                cookieManager.setCookie(host, String.format("token=%s", token));
            }
        }

        private String getHostAndPort(String url) {
            URL uri = null;
            try {
                uri = new URL(url);
            } catch (MalformedURLException e) {
                MonitorLogger.logException("imui", "WebViewActivity::PCMSHelper::getHostAndPort", e);
                ErrorReporter.error(e);
            }
            if (null != uri) {
                return uri.getHost() + ":" + uri.getPort();
            } else {
                return null;
            }
        }
    }
}
