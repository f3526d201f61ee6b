/*
 * Collects business bridge handlers into the host's action map when the plugin is created, then
 * exposes the plugin to the page's WebView once the content view is attached. Page calls reach
 * invoke, which looks the action up in that same map, so the map must be filled before the page
 * starts calling.
 */
package com.meituan.android.neohybrid.neo.bridge;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.bridge.handler.NeoBridgeCustomizeInterface;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;
import java.util.Map;

/**
 * Gives the page the bridge actions that businesses register (NeoBridgeCustomizeInterface
 * services, by action name): the page calls window.NeoBridge.invoke(action, jsonArgs) and gets the
 * action's JSON answer, or null for an unknown action.
 */
public final class BridgePlugin extends NeoPlugin2 {
    public static final String JS_NAME = "NeoBridge";

    @Override
    public final String getName() {
        return "neo_bridge_plugin";
    }

    @Override
    public final void onCreate() {
        NeoCompatDelegate host = getHost();
        List<NeoBridgeCustomizeInterface> handlers = ServiceLoaderHelper.createAll(NeoBridgeCustomizeInterface.class, null);
        // Returns with nothing registered when there is no host or the service loader finds no
        // handlers.
        if (host == null || handlers == null) {
            return;
        }
        Map<String, NeoBridgeCustomizeInterface> customizers = host.getBridgeCustomizers();
        for (NeoBridgeCustomizeInterface handler : handlers) {
            // The first handler for an action wins: if two handlers share an action, or the host
            // already maps it, the later one is skipped.
            if (handler != null && !customizers.containsKey(handler.getAction())) {
                customizers.put(handler.getAction(), handler);
            }
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public final void onContentViewAttached(View contentView) {
        NeoCompatDelegate host = getHost();
        WebView webView = host == null ? null : host.getWebView();
        if (webView != null) {
            // Only the methods marked @JavascriptInterface, here just invoke, are reachable from
            // the page.
            webView.addJavascriptInterface(this, JS_NAME);
        }
    }

    @JavascriptInterface
    public final String invoke(String action, String args) {
        NeoCompatDelegate host = getHost();
        // The map is read on every call, so handlers added after onCreate are found too; an
        // unknown action or a missing host answers null.
        NeoBridgeCustomizeInterface handler = host == null ? null : host.getBridgeCustomizers().get(action);
        return handler == null ? null : handler.handle(host, args);
    }
}
