/*
 * Keeps plugins in a name-keyed map whose insertion order is the order in which every event
 * reaches them. The manager is itself a NeoPlugin2, so a host can drive it like a single plugin.
 * Each lifecycle override wraps its event in a PluginAction, and dispatch applies it to each
 * plugin that is non-null, not disabled, and has a host whose NeoConfig is non-null. A plugin that
 * fails the host or config check is marked disabled at that point, so it stays skipped afterwards.
 * create fills the map; onDestroy empties it and drops the host.
 */
package com.meituan.android.neohybrid.neo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dianping.nvnetwork.shark.SharkCallbackDelegate;
import com.meituan.android.httpdns.BackgroundListener;
import com.meituan.android.httpdns.ConfigListener;
import com.meituan.android.httpdns.ForegroundListener;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.neo.bridge.BridgePlugin;
import com.meituan.android.neohybrid.neo.loading.LoadingPlugin;
import com.meituan.android.neohybrid.neo.plugin.MonitorPlugin;
import com.meituan.android.neohybrid.neo.plugin.RecoveryPlugin;
import com.meituan.android.neohybrid.neo.plugin.RenderProcessGonePlugin;
import com.meituan.android.neohybrid.neo.plugin.ReportPlugin;
import com.meituan.android.neohybrid.neo.plugin.TitleBarButtonPlugin;

import java.util.LinkedHashMap;

public final class PluginManager extends NeoPlugin2 {

    /**
     * LinkedHashMap keeps insertion order. Putting an existing name again replaces the plugin but
     * keeps its original slot.
     */
    public final LinkedHashMap<String, NeoPlugin2> plugins;

    public PluginManager() {
        this.plugins = new LinkedHashMap<>();
    }

    /**
     * Returns null for a null host. The host is stored before any addPlugin call because addPlugin
     * copies it into each plugin that has none. The host must also return a non-null NeoConfig, or
     * the getScene call below throws.
     */
    public static PluginManager create(NeoCompatDelegate host){

        if(host == null) {
            return null;
        }
        PluginManager manager = new PluginManager();
        if(manager.host == null){
            manager.host = host;
        }
        // Registration order below is dispatch order: loading, bridge, report, the optional
        // render-process-gone plugin, monitor, the optional recovery plugin, then title bar
        // buttons.
        manager.addPlugin(new LoadingPlugin());

        manager.addPlugin(new BridgePlugin());

        manager.addPlugin(new ReportPlugin());

        //仅在配置了渲染进程崩溃选项时加入
        if (HornConfigManager.getInstance().getConfig(NeoHornConfig.class).getRenderProcessGoneOptions() != null) {
            manager.addPlugin(new RenderProcessGonePlugin());
        }

        manager.addPlugin(new MonitorPlugin());

        if (RecoveryPlugin.isRecoveryEnabled(manager.getConfig().getScene())){
            manager.addPlugin(new RecoveryPlugin());
        }

        manager.addPlugin(new TitleBarButtonPlugin());

        for (NeoPlugin2 plugin : manager.plugins.values()) {
        }

        return manager;
    }

    /**
     * Runs the same filter as dispatch inline, then calls onCreate directly on each plugin that
     * passes, in registration order.
     */
    @Override
    public final void onCreate() {

        for (NeoPlugin2 plugin : this.plugins.values()) {

            // A plugin that is already disabled is skipped without its host being read.
            if (plugin == null || plugin.disabled) {
                continue;
            }
            boolean disabled = plugin.disabled;
            if (!disabled) {
                // A missing host, or a host without a NeoConfig, disables the plugin for good. For
                // example, if getNeoConfig returns null at the first event, the plugin is skipped
                // for that event and every later one, even once a config exists.
                NeoCompatDelegate host = plugin.host;
                if (host != null) {
                    disabled = host.getNeoConfig() == null;
                }
                else {
                    disabled = true;
                }
                if (disabled) {
                    plugin.disabled = true;
                    disabled = true;
                }
                else {
                    disabled = false;
                }
            }
            if (disabled) {
                continue;
            }
            plugin.onCreate();
        }
    }

    /**
     * Dispatches two actions to the plugins first, then empties the map and drops the manager's
     * host, so later events reach no plugin. The plugins keep their own host references.
     */
    @Override
    public final void onDestroy() {
        ForegroundListener foregroundListener = ForegroundListener.cachedInstance;
        this.dispatch(foregroundListener);
        dispatch(ConfigListener.configInstance);
        this.plugins.clear();
        this.host = null;
    }

    /**
     * Each method reference here acts as a PluginAction, calling the matching hook on each plugin
     * that passes the filter.
     */
    @Override
    public final void onStart() {
        this.dispatch(NeoPlugin2::onStart);
    }

    @Override
    public final void onStop() {
        this.dispatch(NeoPlugin2::onStop);
    }

    @Override
    public final void onResume() {
        this.dispatch(BackgroundListener.cachedInstance);
    }

    /**
     * ApiErrorConverter.apply calls onError on each plugin that passes the filter.
     */
    @Override
    public final void onError() {
        dispatch(ApiErrorConverter.INSTANCE);
    }

    /**
     * ResumeAction.apply calls onPause on each plugin that passes the filter.
     */
    @Override
    public final void onPause() {
        this.dispatch(ResumeAction.INSTANCE);
    }

    /**
     * UpdateCallbacks.apply calls onBackPressed on each plugin that passes the filter.
     */
    @Override
    public final void onBackPressed() {
        this.dispatch(UpdateCallbacks.UPDATE_ACTION);
    }

    /**
     * Filters inline like onCreate, then hands the view to each remaining plugin through
     * notifyViewCreated.
     */
    @Override
    public final void onContentViewAttached(View contentView) {
        for (NeoPlugin2 plugin : this.plugins.values()) {
            if (plugin == null || plugin.disabled) {
                continue;
            }

            boolean disabled = plugin.disabled;
            if (!disabled) {
                NeoCompatDelegate host = plugin.host;
                if (host != null) {
                    disabled = host.getNeoConfig() == null;
                }
                else {
                    disabled = true;
                }
                if (disabled) {
                    plugin.disabled = true;
                    disabled = true;
                }
                else {
                    disabled = false;
                }
            }
            if (disabled) {
                continue;
            }
            notifyViewCreated(contentView, plugin);
        }
    }

    @Override
    public final void onPageLoaded(WebView webView, String url) {
        this.dispatch(new PageLoadAction(webView, url));
    }

    @Override
    public final void onLoadingStatusChanged(WebLoadingStatus status) {
        this.dispatch(new SharkCallbackDelegate(status));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.dispatch(new ActivityResultAction(requestCode, resultCode, data));
    }

    /**
     * Gives the plugin this manager's host only if it has none, so a plugin already bound to a
     * host keeps it. If the manager has no host either, the plugin is disabled at the first event.
     * getName supplies the key, so a second plugin with the same name replaces the first in its
     * slot.
     */
    public final void addPlugin(NeoPlugin2 plugin) {
        NeoCompatDelegate host = this.host;
        if (plugin.host == null) {
            plugin.host = host;
        }
        String name = plugin.getName();
        this.plugins.put(name, plugin);
    }

    public final void dispatch(PluginAction action) {
        // A null action is ignored. Example: with plugins A (valid host and config), B (null host)
        // and C (valid), apply runs on A and then C, and B's disabled flag is set so it is skipped
        // from then on.
        if (action == null) {
            return;
        }

        for (NeoPlugin2 plugin : this.plugins.values()) {
            if (plugin == null || plugin.disabled) {
                continue;
            }
            boolean disabled = plugin.disabled;
            if (!disabled) {
                NeoCompatDelegate host = plugin.host;
                if (host != null) {
                    disabled = host.getNeoConfig() == null;
                }
                else {
                    disabled = true;
                }
                if (disabled) {
                    plugin.disabled = true;
                    disabled = true;
                }
                else {
                    disabled = false;
                }
            }
            if (disabled) {
                continue;
            }

            action.apply(plugin);
        }
    }

    /**
     * One event applied to one plugin at a time. dispatch calls apply once per plugin that passes
     * the filter, so the event's arguments travel in the action's fields, as ActivityResultAction
     * and PageLoadAction do.
     */
    public interface PluginAction {
        void apply(NeoPlugin2 plugin);
    }

    @Override
    public final String getName() {
        return "manager";
    }

    /**
     * Looks up by the key that getName supplied. Returns null when the map is empty or has no such
     * name, which includes every name after onDestroy.
     */
    @Nullable
    public final NeoPlugin2 getPlugin(String name) {
        if (this.plugins != null) {
            if (!this.plugins.isEmpty()) {
                return this.plugins.get(name);
            }
        }
        return null;
    }

    /**
     * Calls the hook directly, without the disabled, host and config checks that dispatch applies.
     */
    public static void notifyLoadingStatus(WebLoadingStatus webLoadingStatus, NeoPlugin2 plugin) {
        plugin.onLoadingStatusChanged(webLoadingStatus);
    }

    /**
     * Also unchecked; onContentViewAttached runs the filter before calling this.
     */
    public static void notifyViewCreated(View view, NeoPlugin2 plugin) {
        plugin.onContentViewAttached(view);
    }

}
