/*
 * Shows a web page inside a fragment and passes its events on to plug-ins. In onCreate it finds
 * the start URL, gathers the app's top plug-ins, the adapter's business plug-in and the app's tail
 * plug-ins in that order, and keeps one container and one page lifecycle from each. Two inner
 * classes pass each event along those lists. onCreateView builds the title bar and WebView and
 * loads the URL, and the WebView's two clients turn engine callbacks into page events or title bar
 * updates. The lifecycle lists are filled once in onCreate, and the WebView exists only between
 * onCreateView and onDestroyView.
 */
package com.sankuai.titans.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.sankuai.titans.base.titlebar.BaseTitleBar;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;
import com.sankuai.titans.protocol.adaptor.IAppTitansPlugin;
import com.sankuai.titans.protocol.context.ITitansContainerContext;
import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.context.ITitansWebPageContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;
import com.sankuai.titans.protocol.lifecycle.WebPageLifeCycleAdapter;
import com.sankuai.titans.protocol.lifecycle.WebOverrideUrlLoadingParam;
import com.sankuai.titans.protocol.lifecycle.WebUrlLoadParam;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.services.IContainerProvider;
import com.sankuai.titans.protocol.utils.SslErrorHandler;
import com.sankuai.titans.protocol.utils.WebResourceError;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;

/**
 * The web container's page, on Android's own WebView (the container's engine is not rebuilt): it
 * loads the URL found under the adapter's parameter name, shows the title bar the adapter asks for,
 * opens links of other schemes through the system, goes back in the page's history on back, and
 * tells the host plugin each container and page event.
 */
public class TitansFragment extends Fragment {
    /**
     * Set by newInstance, or else taken from the host context in onAttach; it is never null once
     * onAttach has run.
     */
    private IContainerAdapter adapter;
    /**
     * The adapter's business plug-in, which may be null; the loop in onCreate skips a null entry.
     */
    private ITitansPlugin plugin;
    /**
     * Passes events on to containerLifeCycles; it stays null when no plug-in gives a container
     * lifecycle, so each event site checks for null.
     */
    private IContainerLifeCycle containerLifeCycle;
    /**
     * Passes events on to pageLifeCycles; it is null in the same case.
     */
    private IWebPageLifeCycle pageLifeCycle;
    /**
     * Filled only in onCreate, in plug-in order, so each later event reaches the same set in the
     * same order.
     */
    private final List<IContainerLifeCycle> containerLifeCycles = new ArrayList<>();
    private final List<IWebPageLifeCycle> pageLifeCycles = new ArrayList<>();
    /**
     * Set in onCreateView and cleared in onDestroyView; each method that uses it checks for null
     * first.
     */
    private WebView webView;
    /**
     * Null when the adapter hides the title bar, so the page callbacks then skip title and
     * progress updates.
     */
    private ITitleBar titleBar;
    /**
     * The start URL found in onCreate; null when no source had one.
     */
    private String url;

    private final ITitansContext titansContext = new ITitansContext() {
        @Override
        public IAppTitansInfo getAppInfo() {
            // App info is null when no Titans adapter is set.
            TitansAdapter titansAdapter = Titans.getAdapter();
            return titansAdapter == null ? null : titansAdapter.getAppInfo();
        }

        @Override
        public Titans.ServiceManager getServiceManager() {
            return Titans.serviceManager();
        }
    };

    private final ITitansContainerContext containerContext = new ITitansContainerContext() {
        @Override
        public Activity getActivity() {
            return TitansFragment.this.getActivity();
        }

        @Override
        public ITitansContext getTitansContext() {
            return titansContext;
        }

        @Override
        public IContainerAdapter getContainerAdapter() {
            return adapter;
        }
    };

    private final ITitansWebPageContext pageContext = new ITitansWebPageContext() {
        @Override
        public String getUrl() {
            // The WebView's own URL follows redirects and in-page navigation; before the first
            // load, or after the view is destroyed, the start URL is used instead.
            String current = webView == null ? null : webView.getUrl();
            return current != null ? current : url;
        }

        @Override
        public ITitansContainerContext getContainerContext() {
            return containerContext;
        }
    };

    /** The page URL goes in the arguments under the adapter's h5UrlParameterName. */
    public static TitansFragment newInstance(Bundle arguments, IContainerAdapter adapter) {
        TitansFragment fragment = new TitansFragment();
        fragment.setArguments(arguments);
        // The adapter is kept only in a field, not in the arguments, so a fragment that the system
        // recreates through the no-arg constructor has no adapter, and onAttach must find one.
        fragment.adapter = adapter;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used only when no adapter was passed in; the host activity can supply one by
        // implementing IContainerProvider.
        if (adapter == null && context instanceof IContainerProvider) {
            adapter = ((IContainerProvider) context).getIContainerAdapter();
        }
        if (adapter == null) {
            // An anonymous class with an empty body compiles only because every method of
            // IContainerAdapter has a default, so in this case the container runs entirely on
            // those defaults.
            adapter = new IContainerAdapter() {
            };
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findUrl reads getActivity(), which is set by now because onAttach runs before onCreate.
        url = findUrl();
        plugin = adapter.getBusinessPlugin();
        // The app's top plug-ins hear each event first, then the page's business plug-in, then
        // the app's tail plug-ins.
        List<ITitansPlugin> plugins = new ArrayList<>();
        // When there is no app adapter, only the business plug-in takes part.
        IAppTitansPlugin appPlugins = Titans.getAdapter() == null ? null : Titans.getAdapter().getAppPlugin();
        if (appPlugins != null && appPlugins.getTopPlugins() != null) {
            plugins.addAll(appPlugins.getTopPlugins());
        }
        // Added even when null; the loop below skips null entries, so the list itself may hold
        // one.
        plugins.add(plugin);
        if (appPlugins != null && appPlugins.getTailPlugins() != null) {
            plugins.addAll(appPlugins.getTailPlugins());
        }
        for (ITitansPlugin each : plugins) {
            if (each == null) {
                continue;
            }
            // Each plug-in gets the shared context before it is asked for its lifecycle objects.
            each.onTitansReady(titansContext);
            // Asked once: a plugin may hand out a new lifecycle object on each call, and the
            // container's events must reach the one that saw it created.
            IContainerLifeCycle container = each.getContainerLifeCycle();
            if (container != null) {
                containerLifeCycles.add(container);
            }
            IWebPageLifeCycle page = each.getWebPageLifeCycle();
            if (page != null) {
                pageLifeCycles.add(page);
            }
        }
        // The dispatchers are built only when there is at least one listener, so a null field
        // means that no plug-in listens.
        if (!containerLifeCycles.isEmpty()) {
            containerLifeCycle = new ContainerLifeCycles();
        }
        if (!pageLifeCycles.isEmpty()) {
            pageLifeCycle = new PageLifeCycles();
        }
        // Created fires from onCreate, before any view exists, so a plug-in handling it cannot
        // reach the WebView yet.
        IContainerLifeCycle lifeCycle = containerLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.onContainerCreated(containerContext);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A title bar from the adapter takes priority; when the adapter returns none, the plain
        // BaseTitleBar is used.
        if (adapter.showTitleBar()) {
            titleBar = adapter.getTitleBar(context);
            if (titleBar == null) {
                titleBar = new BaseTitleBar(context);
            }
            // A title bar that is not a View still receives title and progress calls, but it is
            // not added to the layout.
            if (titleBar instanceof View) {
                root.addView((View) titleBar, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Both clients are set before the loadUrl below, so the callbacks of the first load reach
        // the plug-ins.
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new PageChromeClient());
        // A height of 0 with weight 1 makes the WebView fill whatever space the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // A missing or empty URL leaves the page blank, because loadUrl returns early.
        loadUrl(url);
        return root;
    }

    /** Loads a URL in the page unless the host plugin takes it. */
    public void loadUrl(String target) {
        // Does nothing before onCreateView or after onDestroyView.
        if (webView == null || TextUtils.isEmpty(target)) {
            return;
        }
        IWebPageLifeCycle lifeCycle = pageLifeCycle();
        // When a page plug-in returns true, the WebView does not load the URL at all.
        if (lifeCycle != null && lifeCycle.onWebUrlLoad(pageContext, new WebUrlLoadParam(target))) {
            return;
        }
        webView.loadUrl(target);
    }

    /** True when the page went back in its own history; false lets the activity handle back. */
    public boolean onBackPressed() {
        // Fragment has no back callback of its own, so the host activity must call this and act on
        // the result.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        IContainerLifeCycle lifeCycle = containerLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.onContainerStart(containerContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView resumes before plug-ins hear resume, and in onPause plug-ins hear pause
        // before the WebView pauses, so plug-ins see the page running during both events.
        if (webView != null) {
            webView.onResume();
        }
        IContainerLifeCycle lifeCycle = containerLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.onContainerResume(containerContext);
        }
    }

    @Override
    public void onPause() {
        IContainerLifeCycle lifeCycle = containerLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.onContainerPause(containerContext);
        }
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        IContainerLifeCycle lifeCycle = containerLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.onContainerStop(containerContext);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Clearing the field turns loadUrl and onBackPressed into no-ops and makes pageContext
            // fall back to the start URL.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // onDestroyView has already run at this point, so plug-ins hear destroy after the WebView
        // is gone.
        IContainerLifeCycle lifeCycle = containerLifeCycle();
        if (lifeCycle != null) {
            lifeCycle.onContainerDestroy(containerContext);
        }
        super.onDestroy();
    }

    private String findUrl() {
        // Lookup order is the fragment arguments, then the activity intent's extra of the same
        // name, then the same-named query parameter of the intent's data URI; the first non-empty
        // value wins, and null comes back when no source has one.
        String name = adapter.h5UrlParameterName();
        Bundle arguments = getArguments();
        String found = arguments == null ? null : arguments.getString(name);
        if (TextUtils.isEmpty(found) && getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            found = intent.getStringExtra(name);
            // Uri.getQueryParameter throws on an opaque URI, which is why the isHierarchical check
            // comes first.
            if (TextUtils.isEmpty(found) && intent.getData() != null && intent.getData().isHierarchical()) {
                found = intent.getData().getQueryParameter(name);
            }
        }
        return found;
    }

    /**
     * Every caller null-checks the result.
     */
    private IContainerLifeCycle containerLifeCycle() {
        return containerLifeCycle;
    }

    private IWebPageLifeCycle pageLifeCycle() {
        return pageLifeCycle;
    }

    /** Opens a link the page can't load itself (another scheme) with the app or the system. */
    private boolean openOutside(Uri uri) {
        // Web schemes and a missing scheme return false, so the WebView loads them itself. Every
        // other scheme returns true, so the WebView never tries to load it, even when no activity
        // or app opens it.
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            // When the fragment is detached from its activity, the link is dropped but still
            // counts as handled.
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String own = adapter.scheme();
        // A link that starts with the adapter's own scheme stays inside this app's package; any
        // other link can go to any app that handles it.
        if (!TextUtils.isEmpty(own) && uri.toString().startsWith(own)) {
            intent.setPackage(activity.getPackageName());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app takes this link: the page stays where it is
        }
        return true;
    }

    private final class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            if (lifeCycle != null) {
                lifeCycle.onWebPageStarted(pageContext, pageUrl, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            // The title is also set here from the finished page, in addition to onReceivedTitle;
            // an empty title leaves the old text in place.
            if (titleBar != null && !TextUtils.isEmpty(view.getTitle())) {
                titleBar.setTitleText(view.getTitle());
            }
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            if (lifeCycle != null) {
                lifeCycle.onWebPageFinish(pageContext);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String target = request.getUrl().toString();
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            // Plug-ins decide first. Only links they leave go to openOutside, and a false result
            // there lets the WebView navigate.
            if (lifeCycle != null && lifeCycle.onWebOverrideUrlLoading(pageContext, new WebOverrideUrlLoadingParam(target))) {
                return true;
            }
            return openOutside(request.getUrl());
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String pageUrl, boolean isReload) {
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            if (lifeCycle != null) {
                lifeCycle.onWebDoUpdateVisitedHistory(pageContext, pageUrl, isReload);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            // A null response lets the WebView fetch the resource itself.
            return lifeCycle == null ? null : lifeCycle.onWebShouldInterceptRequest(pageContext, request);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            if (lifeCycle != null) {
                lifeCycle.onWebReceivedHttpError(pageContext, request, errorResponse);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            if (lifeCycle == null) {
                return;
            }
            // The detailed form is sent for every failing resource; the form with URL and code is
            // sent only for the main frame.
            lifeCycle.onWebReceivedError(pageContext, request, new WebResourceError(error.getErrorCode(), error.getDescription()));
            if (request.isForMainFrame()) {
                lifeCycle.onWebReceivedError(pageContext, request.getUrl().toString(), error.getErrorCode(),
                        String.valueOf(error.getDescription()));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            // The system handler is cancelled, which stops the load, unless a page plug-in returns
            // true.
            if (lifeCycle == null || !lifeCycle.onWebReceivedSslError(pageContext, new SslErrorHandler() {
            }, error)) {
                handler.cancel();
            }
        }
    }

    private final class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (titleBar != null) {
                // Progress goes only to the title bar; plug-ins do not receive it.
                titleBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleBar != null && !TextUtils.isEmpty(title)) {
                titleBar.setTitleText(title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            IWebPageLifeCycle lifeCycle = pageLifeCycle();
            // True tells the WebView that the message was handled.
            return lifeCycle != null && lifeCycle.onConsoleMessage(pageContext, consoleMessage);
        }
    }

    /** Each container event goes to every plug-in, in order. */
    private final class ContainerLifeCycles implements IContainerLifeCycle {
        @Override
        public void onContainerCreated(ITitansContainerContext context) {
            // An exception from one plug-in ends the loop, so later plug-ins miss that event; the
            // other container events behave the same way.
            for (IContainerLifeCycle each : containerLifeCycles) {
                each.onContainerCreated(context);
            }
        }

        @Override
        public void onContainerStart(ITitansContainerContext context) {
            for (IContainerLifeCycle each : containerLifeCycles) {
                each.onContainerStart(context);
            }
        }

        @Override
        public void onContainerResume(ITitansContainerContext context) {
            for (IContainerLifeCycle each : containerLifeCycles) {
                each.onContainerResume(context);
            }
        }

        @Override
        public void onContainerPause(ITitansContainerContext context) {
            for (IContainerLifeCycle each : containerLifeCycles) {
                each.onContainerPause(context);
            }
        }

        @Override
        public void onContainerStop(ITitansContainerContext context) {
            for (IContainerLifeCycle each : containerLifeCycles) {
                each.onContainerStop(context);
            }
        }

        @Override
        public void onContainerDestroy(ITitansContainerContext context) {
            for (IContainerLifeCycle each : containerLifeCycles) {
                each.onContainerDestroy(context);
            }
        }
    }

    /**
     * Each page event goes to every plug-in in order; the first plug-in that takes a load or
     * answers a request ends the round.
     */
    private final class PageLifeCycles extends WebPageLifeCycleAdapter {
        @Override
        public void onWebPageStarted(ITitansWebPageContext context, String pageUrl, Bitmap favicon) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                each.onWebPageStarted(context, pageUrl, favicon);
            }
        }

        @Override
        public void onWebPageFinish(ITitansWebPageContext context) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                each.onWebPageFinish(context);
            }
        }

        @Override
        public boolean onWebUrlLoad(ITitansWebPageContext context, WebUrlLoadParam param) {
            // Example: with plug-ins A, B and C where B returns true, C is never asked, and
            // loadUrl does not load the page.
            for (IWebPageLifeCycle each : pageLifeCycles) {
                if (each.onWebUrlLoad(context, param)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onWebOverrideUrlLoading(ITitansWebPageContext context, WebOverrideUrlLoadingParam param) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                if (each.onWebOverrideUrlLoading(context, param)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onWebDoUpdateVisitedHistory(ITitansWebPageContext context, String pageUrl, boolean isReload) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                each.onWebDoUpdateVisitedHistory(context, pageUrl, isReload);
            }
        }

        @Override
        public boolean onConsoleMessage(ITitansWebPageContext context, ConsoleMessage consoleMessage) {
            // The first true marks the message as handled, and later plug-ins never see it.
            for (IWebPageLifeCycle each : pageLifeCycles) {
                if (each.onConsoleMessage(context, consoleMessage)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public WebResourceResponse onWebShouldInterceptRequest(ITitansWebPageContext context, WebResourceRequest request) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                WebResourceResponse response = each.onWebShouldInterceptRequest(context, request);
                if (response != null) {
                    return response;
                }
            }
            return null;
        }

        @Override
        public void onWebReceivedHttpError(ITitansWebPageContext context, WebResourceRequest request, WebResourceResponse errorResponse) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                each.onWebReceivedHttpError(context, request, errorResponse);
            }
        }

        @Override
        public void onWebReceivedError(ITitansWebPageContext context, WebResourceRequest request, WebResourceError error) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                each.onWebReceivedError(context, request, error);
            }
        }

        @Override
        public void onWebReceivedError(ITitansWebPageContext context, String failingUrl, int errorCode, String description) {
            for (IWebPageLifeCycle each : pageLifeCycles) {
                each.onWebReceivedError(context, failingUrl, errorCode, description);
            }
        }

        @Override
        public boolean onWebReceivedSslError(ITitansWebPageContext context, SslErrorHandler handler, SslError error) {
            // A true result from any plug-in ends the round and keeps the system handler from
            // being cancelled.
            for (IWebPageLifeCycle each : pageLifeCycles) {
                if (each.onWebReceivedSslError(context, handler, error)) {
                    return true;
                }
            }
            return false;
        }
    }
}
