/*
 * Gives ReccePlugin implementations defaults, so a subclass overrides only what it needs. The name
 * defaults to the class's simple name and the version to the SDK version. Dependencies, modules,
 * custom APIs, view managers and supported containers default to empty, the bundle name to an
 * empty string, and every lifecycle callback does nothing. getPluginName and getPluginVersion
 * delegate to getName and getVersion, so overriding those changes what the interface reports.
 */
package com.meituan.android.recce;

import android.content.Context;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A Recce SDK plugin: its name, version, the plugins it needs first, and its start. Every
 * callback of a run does nothing unless the plugin overrides it; a plugin adds no module, API or
 * view manager and serves no container unless it names them.
 */
public abstract class RecceBasePlugin implements ReccePlugin {
    @Override
    public void init(Context context) {
    }

    public String[] getDependencies() {
        // Each call returns a new empty array, so no two callers share one default array.
        return new String[0];
    }

    public String getVersion() {
        return RecceAppInfo.RECCE_VERSION;
    }

    public String getName() {
        // Example: a subclass named MapPlugin reports "MapPlugin". An anonymous subclass reports
        // an empty string, because its simple name is empty.
        return getClass().getSimpleName();
    }

    @Override
    public String getPluginName() {
        // Delegates to getName, so overriding getName alone also changes the name that ReccePlugin
        // callers see.
        return getName();
    }

    @Override
    public String getPluginVersion() {
        // Delegates to getVersion in the same way, so a subclass sets its version in one place.
        return getVersion();
    }

    @Override
    public String[] getModuleNames() {
        return new String[0];
    }

    @Override
    public Map<String, RecceCustomApi> getCustomApis() {
        // The empty map can't be changed, so a plugin that adds APIs must override this and return
        // its own map.
        return Collections.emptyMap();
    }

    @Override
    public List<RecceViewManager> createViewManagers(RecceContext context) {
        return Collections.emptyList();
    }

    @Override
    public String[] getSupportedContainers() {
        return new String[0];
    }

    @Override
    public String getBundleName() {
        // An empty string rather than null, so callers can compare it without a null check.
        return "";
    }

    @Override
    public void setBundleVersion(String bundleVersion) {
    }

    @Override
    public void attachRootView(RecceRootView rootView) {
    }

    @Override
    public void onRootViewInit(RecceRootView rootView) {
    }

    @Override
    public void onBundleLoaded(String bundleVersion, String bundleName) {
    }

    @Override
    public void onSoReady() {
    }

    @Override
    public void onResourceReady(String url, String version) {
    }

    @Override
    public void onBundleInitFinished() {
    }

    @Override
    public void onBundleMainFinished() {
    }

    @Override
    public void onLoadUrl(String url) {
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPageAppear() {
    }

    @Override
    public void onPageDisappear() {
    }

    @Override
    public void onRenderFinished(String url) {
    }

    @Override
    public void onFinish(String tag) {
    }

    @Override
    public void onDestroy() {
    }

    public void onPageStarted() {
    }

    public void onWasmFinished() {
    }

    public void onPageFinished(String message) {
    }

    public void onStop() {
    }

    public void onException(String message) {
    }

    /**
     * Like every hook in this class, it does nothing until a subclass overrides it.
     */
    public void onError(String message, String raw) {
    }
}
