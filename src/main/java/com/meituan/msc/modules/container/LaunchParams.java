package com.meituan.msc.modules.container;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * The launch settings an intent carries: reload, debug build and debugger, the JS engine asked for,
 * and whether the page opens as the fused home page.
 */
public final class LaunchParams {

    public final boolean reload;
    public final String devBuild;
    public final String wsDebug;
    public final String jsEngineType;
    public final boolean fusionHome;
    public final String appId;
    public final boolean visible;
    public final String route;

    public LaunchParams(Intent intent) {
        this.reload = intent != null && intent.getBooleanExtra("reload", false);
        this.devBuild = intent != null ? intent.getStringExtra("devBuild") : null;
        this.wsDebug = intent != null ? intent.getStringExtra("wsDebug") : null;
        this.jsEngineType = intent != null ? intent.getStringExtra("launchJSEngineType") : null;
        this.fusionHome = intent != null && intent.getBooleanExtra("fusionHome", false);
        String id = intent != null ? intent.getStringExtra("appId") : null;
        if (TextUtils.isEmpty(id) && intent != null && intent.getData() != null && intent.getData().isHierarchical()) {
            id = intent.getData().getQueryParameter("appId");
        }
        this.appId = id;
        this.visible = intent == null || intent.getBooleanExtra("visible", true);
        this.route = intent != null && intent.getData() != null ? intent.getData().toString() : null;
    }

    public String getAppId() {
        return appId;
    }

    /** Whether the launched app shows (false for a preview launched in the background). */
    public boolean isVisible() {
        return visible;
    }

    /** The uri the launch came through, reported with preview launches. */
    public String getRoute() {
        return route;
    }

    public boolean isReload() {
        return reload;
    }

    public String getDevBuild() {
        return devBuild;
    }

    public String getWsDebug() {
        return wsDebug;
    }

    public boolean isLaunchQuickJs() {
        return TextUtils.equals(PackageInfoWrapper.QUICKJS_ENGINE_TYPE, jsEngineType);
    }
}
