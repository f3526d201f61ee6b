/*
 * Declares the contract for a Recce extension: identity and version getters, the modules, custom
 * APIs and view managers it contributes, the containers it supports, and callbacks along loading
 * and display, from onSoReady and onRootViewInit through bundle init, main and load, content ready
 * and render finished, to page appear, disappear, finish and destroy.
 */
package com.meituan.android.recce;

import android.content.Context;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import java.util.List;
import java.util.Map;

public interface ReccePlugin {

    void onDestroy();

    String[] getModuleNames();

    Map<String, com.meituan.android.recce.bridge.RecceCustomApi> getCustomApis();

    List<RecceViewManager> createViewManagers(RecceContext context);

    String getPluginName();

    void init(Context context);

    void attachRootView(RecceRootView rootView);

    void onBundleLoaded(String bundleVersion, String bundleName);

    void onContentReady();

    void onShow();

    void onFinish(String tag);

    void onPageAppear();

    void onPageDisappear();

    void setBundleVersion(String bundleVersion);

    String getBundleName();

    String getPluginVersion();

    /** The container types (as RecceContextCompat names them) that the plugin serves. */
    String[] getSupportedContainers();

    void onSoReady();

    void onBundleInitFinished();

    void onBundleMainFinished();

    void onLoadUrl(String url);

    void onPageShow();

    void onRenderFinished(String url);

    void onResourceReady(String url, String version);

    void onRootViewInit(RecceRootView rootView);
}
