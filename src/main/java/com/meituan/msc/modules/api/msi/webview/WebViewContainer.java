/*
 * Hosts one web view component inside a FrameLayout. The constructor picks an MTWebView or Chrome
 * delegate based on the app ID, stacks the delegate's web view under a thin loading bar, and links
 * a progress controller to that bar. It then reports the startup time together with the concrete
 * web view type. Page hide, show and back events go to the delegate's lifecycle interceptor when
 * one exists. Size, visibility and focus changes refresh the outline. Later calls cast the web
 * view to IWebView2 or WebViewScriptRunner, so the created view must implement both.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.PageContext;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.msc.modules.reporter.ReportUtils;
import com.meituan.msc.modules.reporter.WebViewInitReporter;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.view.NativeLifecycleInterceptor;
import com.meituan.mtwebkit.MTWebView;

public final class WebViewContainer extends FrameLayout implements NativeLifecycleInterceptor {
    /**
     * Created by the delegate in the constructor; the accessor methods below cast it, so a view
     * lacking IWebView2 or WebViewScriptRunner fails with ClassCastException.
     */
    public View webView;
    public WebViewDelegate webViewDelegate;
    public LoadingBar progressBar;
    /**
     * Stays null if the delegate supplies no interceptor; every lifecycle method checks for null
     * before forwarding.
     */
    public NativeLifecycleInterceptor viewDelegate = null;

    public WebViewContainer(MSCEngine mscEngine, MsiContext iMsiContext, JsonObject arg, WebViewComponentParam webViewComponentParam, PageContext pageContext) {
        super(iMsiContext.getActivity());
        // Taken before the delegate is chosen and the view is created, so the reported interval
        // covers the whole setup.
        long startTime = SystemClock.elapsedRealtime();
        boolean useMTWebView = WebViewCacheManager.getInstance().useMtWebView(mscEngine.getAppId());

        if (useMTWebView) {
            //mtwebview路径
            webViewDelegate = new MTWebViewDelegate(iMsiContext.getActivity(), mscEngine, pageContext);
        } else {
            //chrome路径
            webViewDelegate = new ChromeWebViewDelegate(iMsiContext.getActivity(), mscEngine, pageContext);
        }
        // The delegate builds the view from the call arguments and component parameters;
        // everything below depends on this view.
        View webView = webViewDelegate.createWebView(iMsiContext, arg, webViewComponentParam);
        NativeLifecycleInterceptor viewDelegate = webViewDelegate.getViewDelegate();

        //处理webview结构关系
        this.webView = webView;
        // The web view is added first so it sits at the bottom of the stack; the progress bar
        // added next draws above it.
        LayoutParams webViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 将webview添加到FrameLayout的最底层
        this.addView(webView, webViewLayoutParams);
        // 初始化进度条
        progressBar = new LoadingBar(getContext());
        // The bar fills the full width and is 4 dp tall, converted to pixels.
        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(4.0F));
        //将进度条添加到FrameLayout的顶层
        this.addView(progressBar, progressBarLayoutParams);

        this.viewDelegate = viewDelegate;

        //进度条处理
        WebViewProgressController progressController = new WebViewProgressController();
        // The controller drives the bar, and the delegate feeds it page load progress.
        progressController.setWebView(progressBar);
        webViewDelegate.setProgressController(progressController);

        //埋webview开启时间点
        final WebViewCacheManager.WebViewType webViewType;
        if (useMTWebView) {
            // The cast is valid only on the MTWebView path. The type string "MTWebView2" maps to
            // MT_WEB_VIEW, and any other value maps to MT_WEB_VIEW_SYSTEM.
            webViewType = "MTWebView2".equals(((MTWebView) webView).getMTWebViewType()) ?
                    WebViewCacheManager.WebViewType.MT_WEB_VIEW:
                    WebViewCacheManager.WebViewType.MT_WEB_VIEW_SYSTEM;
        } else {
            webViewType = WebViewCacheManager.WebViewType.CHROME;
        }
        // Sends the view type, the delegate's own init time, the "COMPONENT" source label and the
        // start time captured above.
        new WebViewInitReporter(ReportUtils.getCommonTags(mscEngine)).reportWebViewInit(webViewType, webViewDelegate == null ? -1L : webViewDelegate.getWebViewInitTime(), "COMPONENT", startTime);
    }

    /**
     * @description: 刷新native view视图
     */
    public final void refreshOutline() {
        // Runs only on Android Q or later with hardware acceleration, and only when the config
        // switch is on; otherwise the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isHardwareAccelerated()) {
            if (MSCHornRollbackConfig.enableRefreshOutline()) {
                invalidateOutline();
                // Schedules a redraw on the next animation frame so the recomputed outline
                // actually shows.
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public final void onPageHide(int reason) {
        if (this.viewDelegate != null) {
            this.viewDelegate.onPageHide(reason);
        }
    }

    /**
     * 页面显示时的处理
     */
    @Override
    public final void onPageShow() {
        if (this.viewDelegate != null) {
            this.viewDelegate.onPageShow();
        }
    }

    /**
     * backpress时的处理
     */
    @Override
    public final boolean onBackPressed() {
        // Returns false when there is no interceptor, meaning the back press was not consumed
        // here.
        if (this.viewDelegate != null) {
            return this.viewDelegate.onBackPressed();
        }
        return false;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.refreshOutline();
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes only when the view becomes VISIBLE; hiding needs no new outline.
        if (visibility == VISIBLE) {
            this.refreshOutline();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            this.refreshOutline();
        }
    }

    //销毁webview
    public final void destroyWebView() {
        IWebView2 webViewImpl = (IWebView2) webView;
        webViewImpl.destroy();
    }

    public final void notifyInputFocus(String js) {
        WebViewScriptRunner webViewScriptRunner = (WebViewScriptRunner) webView;
        // The script takes the focused element, ignoring body and the root element, and only while
        // the document has focus. It calls onInputFocusDispatcher(-1,0,0) when nothing is focused,
        // otherwise (1, rect.bottom, rect.top).
        webViewScriptRunner.runScript("var fs = (\n" +
                "document.hasFocus() &&\n" +
                "document.activeElement !== document.body &&\n" +
                "document.activeElement !== document.documentElement &&\n" +
                "document.activeElement\n" +
                ") || null;\n" +
                "if(fs==null){\n" +
                "__msc__plugin_webview.onInputFocusDispatcher(-1,0,0);\n" +
                "}else{\n" +
                "var rect=fs.getBoundingClientRect();\n" +
                "__msc__plugin_webview.onInputFocusDispatcher(1,rect.bottom,rect.top);\n" +
                "}");
    }

    public final boolean canExecute(String action) {
        return webViewDelegate.canExecute(action);
    }

    public final boolean canGoBack() {
        IWebView2 webViewImpl = (IWebView2) webView;
        return webViewImpl.canGoBack();
    }

    public String getUrl() {
        IWebView2 webViewImpl = (IWebView2) webView;
        return webViewImpl.getUrl();
    }

    @Override
    public final void scrollBy(int x, int y) {
        // Scrolls the inner web view rather than the container itself.
        webView.scrollBy(x, y);
    }

    public View getWebView() {
        return this.webView;
    }

    public int getWebHeight() {
        // Returns 0 until the web view has been laid out.
        return this.webView.getHeight();
    }
}
