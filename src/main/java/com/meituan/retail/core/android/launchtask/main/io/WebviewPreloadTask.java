/*
 * Launch task named retail_v_webview_preload that asks the WebViewPreloader singleton to load its
 * configuration. It overrides neither priority nor ordering, so both are inherited from
 * MainAuroraTask.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.elephant.web.preload.WebViewPreloader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.jetbrains.annotations.NotNull;

public final class WebviewPreloadTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2221209)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2221209);
        }
        return "retail_v_webview_preload";
    }

    @Override
    public final void init(@NonNull @NotNull Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 5167306)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 5167306);
        } else {
            // Only loadConfig is called here, and the preloader is reached through its getInstance
            // singleton rather than through the passed Application.
            WebViewPreloader.getInstance().loadConfig();
        }
    }
}
