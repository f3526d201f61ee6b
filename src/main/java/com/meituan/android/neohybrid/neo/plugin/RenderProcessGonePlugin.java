/*
 * Watches for the WebView's render process dying and then either recreates the activity or
 * downgrades the page. The first page load that finds an adapter adds a WebViewClient to it. That
 * client routes onRenderProcessGone to handleRenderProcessGone, which reads the action from the
 * Horn config, reports it and acts on it.
 */
package com.meituan.android.neohybrid.neo.plugin;

import android.app.Activity;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.adapter.DelegatingWebViewClient;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;

import java.util.Map;

/**
 * When the page's render process dies, does what the remote render_process_gone_options say
 * under "action": "recreate" the activity, or (by default) "downgrade" to the native page.
 */
public final class RenderProcessGonePlugin extends NeoPlugin2 {
    public boolean registered;

    @Override
    public final String getName() {
        return "neo_render_process_gone_plugin";
    }

    @Override
    public final void onPageLoaded(WebView webView, String url) {
        NeoCompatDelegate host = getHost();
        DelegatingWebViewClient adapter = host == null ? null : host.getAdapter();
        // registered stays false while the host has no adapter, so a later page load tries again;
        // once it is set, later loads add no second client.
        if (registered || adapter == null) {
            return;
        }
        registered = true;
        adapter.addClient(new WebViewClient() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                handleRenderProcessGone();
                // Returning true tells the WebView the app handled the loss; returning false would
                // let the system end the app.
                return true;
            }
        });
    }

    public final void handleRenderProcessGone() {
        NeoCompatDelegate host = getHost();
        if (host == null) {
            return;
        }
        Map<String, Object> options = HornConfigManager.getInstance().getConfig(NeoHornConfig.class)
                .getRenderProcessGoneOptions();
        Object action = options == null ? null : options.get("action");
        NeoSceneReporter.reportMessage(host, "neo_render_process_gone", String.valueOf(action));
        Activity activity = getActivity2();
        // Any other value, a missing option map or action, or a missing activity falls to
        // downgrade. In those cases the report above may read "null".
        if ("recreate".equals(action) && activity != null) {
            activity.recreate();
        } else {
            host.downgrade("downgrade_render_process_gone");
        }
    }
}
