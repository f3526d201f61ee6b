/*
 * Implements PageWebView with empty bodies, so callers can hold a PageWebView that does nothing
 * and keeps no state. Each void method ignores its arguments, and each getter returns a fixed
 * value. Callers must tolerate null from tag, getWebView, getUrl, getUserAgentString,
 * getPreloadState, getRenderProcessGoneTimeList and getWebViewCreateScene. They must also tolerate
 * 0 or -1 from the numeric getters and false from isReady.
 */
package com.meituan.msc.modules.page.render.webview.impl;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import com.meituan.msc.modules.manager.JSCallbackInvoker;

import com.cmic.sso.sdk.c.b.g;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleManager2;
import com.meituan.msc.modules.page.render.webview.EventCallback;
import com.meituan.msc.modules.page.render.webview.FullScreenListener;
import com.meituan.msc.modules.page.render.webview.PageWebView;
import com.meituan.msc.modules.page.render.webview.ReloadListener;
import com.meituan.msc.modules.page.render.webview.ScrollChangeListener;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.msc.modules.page.render.webview.WebViewFirstPreloadStateManager;

import java.util.List;

/**
 * Web view stand-in whose methods do nothing and return empty defaults.
 */
public final class NoOpWebView implements PageWebView {
    @Override
    public final void resetState() {
    }

    @Override
    public final String tag() {
        return null;
    }

    /**
     * Reports not ready on every call, so logic that waits for readiness before sending work to
     * this view will keep waiting.
     */
    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final void attachEngine(MSCEngine service) {

    }

    @Override
    public final void setCreateScene(WebViewCacheManager.WebViewCreateScene createScene) {
    }

    /**
     * No Android view exists behind this object, so anything that adds the result to a layout must
     * check for null first.
     */
    @Override
    public final View getWebView() {
        return null;
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onHide() {

    }

    @Override
    public final void setPreloadState(WebViewFirstPreloadStateManager.PreloadState preloadState) {

    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void setVisibilityState(int visibilityState) {

    }

    /**
     * The result callback is never invoked, so code waiting on a script result from this view gets
     * nothing.
     */
    @Override
    public final void evaluateJavascript(g webOutData, @Nullable ValueCallback<String> resultCallback) {
    }

    @Override
    public final String getUrl() {
        return null;
    }

    @Override
    public final void loadUrl(String url) {
    }

    @Override
    public final void loadHtml(String templateName) {
    }

    @Override
    public final void postMessage(g webOutData) {
    }

    @Override
    public final void addJavascriptInterface(Object object, String name) {

    }

    @Override
    public final void setUserAgentString(String userAgent) {

    }

    @Override
    public final void setWebViewBackgroundColor(int color) {

    }

    @Override
    public final String getUserAgentString() {
        return null;
    }

    @Override
    public final void onDestroy() {

    }

    /**
     * Returns an empty string rather than null, so callers can append it or test it with isEmpty
     * without a null check.
     */
    @Override
    public final String getConsoleLogErrorMessage() {
        return "";
    }

    @Override
    public final void setRenderMode(int renderMode) {

    }

    /**
     * Neither the module manager nor the callback invoker is kept, so no JS callbacks are routed
     * through this view.
     */
    @Override
    public final void bindModule(ModuleManager2 moduleManager2, JSCallbackInvoker changeBounds) {
    }

    @Override
    public final void setOnReloadListener(ReloadListener reloadListener) {
    }

    @Override
    public final void setOnPageFinishedListener(EventCallback pageLoadListener) {

    }

    /**
     * The listener is dropped, so no content scroll events are ever delivered to it.
     */
    @Override
    public final void setOnContentScrollChangeListener(ScrollChangeListener scrollChangeListener) {

    }

    @Override
    public final int getContentHeight() {
        return 0;
    }

    @Override
    public final int getContentScrollY() {
        return 0;
    }

    @Override
    public final long getWebViewInitializationDuration() {
        return 0;
    }

    @Override
    public final WebViewFirstPreloadStateManager.PreloadState getPreloadState() {
        return null;
    }

    /**
     * Returns null, not an empty list, so callers must check for null before iterating or calling
     * size.
     */
    @Override
    public final List<Long> getRenderProcessGoneTimeList() {
        return null;
    }

    /**
     * A value of -1 marks that no creation time exists. Subtracting it from a current timestamp,
     * for example 1000 - (-1) = 1001, yields a number that is not an age.
     */
    @Override
    public final long getCreateTimeMillis() {
        return -1;
    }

    @Override
    public final WebViewCacheManager.WebViewCreateScene getWebViewCreateScene() {
        return null;
    }

    @Override
    public final void setOnFullScreenListener(FullScreenListener onFullScreenListener) {

    }
}
