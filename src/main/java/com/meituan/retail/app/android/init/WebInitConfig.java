/*
 * Configures the web container on top of DefaultWebContainerConfig. It decorates page URLs and
 * supplies a per-page monitor, a lifecycle provider and title bar settings. The container passes
 * appendUrlParams a builder plus the original Uri. The builder then gains a default app tag, the
 * offline and pre-network markers from WebViewUrlUtils, and finally a preload flag worked out from
 * the URL as built so far. The other overrides each return a new object on every call, so no
 * handler, provider or settings instance is shared between pages.
 */
package com.meituan.retail.app.android.init;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.init.webpage.WebPageMonitor;
import com.meituan.retail.android.web.TitleBarSettings;
import com.meituan.retail.elephant.init.ContainerHandler;
import com.meituan.retail.elephant.init.DefaultWebContainerConfig;
import com.meituan.retail.elephant.init.LifeCycleProvider;
import com.meituan.retail.elephant.web.preload.WebViewPreloader;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBarUISettings;

public final class WebInitConfig extends DefaultWebContainerConfig {

    /**
     * Static redirect hook read by each method's PatchProxy guard: when PatchProxy reports the
     * call as supported for that method, accessDispatch handles it and the method's own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does no work at container start-up.
     */
    @Override
    public final void initContainer() {
    }

    @Override
    public final void appendUrlParams(@NonNull Uri.Builder builder, @NonNull Uri uri) {
        Object[] objArr = {builder, uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5170304)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5170304);
            return;
        }
        // The original uri is checked, not the builder. A caller's non-empty app_tag is kept,
        // while a missing or empty one (for example "app_tag=") makes the builder gain
        // app_tag=union.
        if (TextUtils.isEmpty(uri.getQueryParameter("app_tag"))) {
            builder.appendQueryParameter("app_tag", "union");
        }
        WebViewUrlUtils.appendOfflineFlag(builder, uri);
        WebViewUrlUtils.appendPreNetworkKey(builder, uri);
        // Runs last so that the preload lookup sees every parameter appended above.
        appendPreloadFlag(builder);
    }

    @Nullable
    @Override
    public final ContainerHandler createPageHandler(@NonNull String url, @NonNull Context context) {
        Object[] objArr = {url, context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4675328)) {
            return (ContainerHandler) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4675328);
        }
        // Each page gets its own monitor, bound to that page's url and context.
        return new WebPageMonitor(url, context);
    }

    @Nullable
    @Override
    public final LifeCycleProvider getLifeCycleProvider() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15184630)) {
            return (LifeCycleProvider) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15184630);
        }
        // Returns a fresh provider on every call, so each container gets its own lifecycle
        // objects.
        return new WebLifeCycleProvider();
    }

    @Override
    public final ITitleBarUISettings getTitleBarUISettings() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14351824)) {
            return (ITitleBarUISettings) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14351824);
        }
        return new TitleBarSettings();
    }

    // Marks whether the page can be served from the preloaded web view.
    private void appendPreloadFlag(Uri.Builder builder) {
        Object[] objArr = {builder};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7024380)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7024380);
        } else {
            // Both lookups use the builder's current string, which already includes the parameters
            // appended earlier. isMCPreload is 1 only when the page is allowed and also preloaded;
            // in the other three combinations it is 0.
            boolean isPageAllowed = WebViewPreloader.getInstance().isPageAllowed(builder.toString());
            boolean isPreloaded = WebViewPreloader.getInstance().isPreloaded(builder.toString());
            if (isPageAllowed && isPreloaded) {
                builder.appendQueryParameter("isMCPreload", "1");
            } else {
                builder.appendQueryParameter("isMCPreload", "0");
            }
        }
    }
}
