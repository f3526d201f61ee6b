/*
 * Represents a send-panel plugin entry with a name, an icon resource and a numeric position, and
 * gets the real plugin from a PluginProvider each time getPlugin is called. One constructor builds
 * that provider around an existing plugin: each call makes a reflective copy of it, and the
 * provider is named after the position. The other constructor stores any provider as given. Each
 * constructor and every method except getPluginFactory first asks PatchProxy.isSupport whether a
 * redirect exists; if so, it returns through PatchProxy.accessDispatch instead of running its own
 * body.
 */
package com.sankuai.xm.ui.sendpanel.plugins;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.panel.plugin.PanelPlugin;
import com.sankuai.xm.monitor.report.MonitorLogger;

public class PluginDetail extends PanelPlugin {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * This field is public and mutable, and the provider built by the first constructor reads it
     * on every getPluginName call, so position 3 gives the name "3" and a later change renames the
     * plugin.
     */
    public int position;
    /**
     * getPlugin delegates to this provider. It is not null-checked, so a null provider passed to
     * the second constructor shows up only when getPlugin runs.
     */
    private PluginProvider pluginFactory;

    public PluginDetail(String name, int iconResId, final PanelPlugin panelPlugin, int position) {
        super(name, iconResId);
        // When a redirect is reported, the dispatched call replaces the rest of this constructor,
        // so position and pluginFactory are not assigned here.
        if (PatchProxy.isSupport(new Object[]{name, new Integer(iconResId), panelPlugin, new Integer(position)}, this, patchRedirect, false, "dc8e74056a9e79a51486d0e985250046", 4611686018427387904L, new Class[]{String.class, Integer.TYPE, PanelPlugin.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name, new Integer(iconResId), panelPlugin, new Integer(position)}, this, patchRedirect, false, "dc8e74056a9e79a51486d0e985250046", new Class[]{String.class, Integer.TYPE, PanelPlugin.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.position = position;
        // Hands out a fresh copy of the given plugin with its arguments, or the plugin itself if copying fails.
        this.pluginFactory = new PluginProvider() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public PanelPlugin getPlugin() {
                PanelPlugin result;
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "578e2f5af04b762f575e5e6818e65bdd", 4611686018427387904L, new Class[0], PanelPlugin.class)) {
                    return (PanelPlugin) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "578e2f5af04b762f575e5e6818e65bdd", new Class[0], PanelPlugin.class);
                }
                // Starts as the original plugin, so if reflection fails the caller gets that same
                // plugin back.
                result = panelPlugin;
                try {
                    // Arguments are read before instantiating so the copy gets whatever Bundle the
                    // original reports.
                    Bundle arguments = panelPlugin.getArguments();
                    // newInstance on the runtime class keeps the subclass type but needs an
                    // accessible no-arg constructor; otherwise the exception is logged and result
                    // stays the original. If setArguments throws afterwards, result is already the
                    // new instance and is returned as is.
                    result = (PanelPlugin) panelPlugin.getClass().newInstance();
                    result.setArguments(arguments);
                } catch (Exception e) {
                    MonitorLogger.logError("imkit", "PluginDetail::PluginDetail", e);
                }
                return result;
            }

            @Override
            public String getPluginName() {
                return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d1144c32b62007418fbcf03cfe0417fb", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d1144c32b62007418fbcf03cfe0417fb", new Class[0], String.class) : String.valueOf(PluginDetail.this.position);
            }
        };
    }

    public PluginDetail(String name, int iconResId, PluginProvider pluginProvider, int position) {
        super(name, iconResId);
        if (PatchProxy.isSupport(new Object[]{name, new Integer(iconResId), pluginProvider, new Integer(position)}, this, patchRedirect, false, "54b7f3f87d7efc5084ac38289e429c88", 4611686018427387904L, new Class[]{String.class, Integer.TYPE, PluginProvider.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name, new Integer(iconResId), pluginProvider, new Integer(position)}, this, patchRedirect, false, "54b7f3f87d7efc5084ac38289e429c88", new Class[]{String.class, Integer.TYPE, PluginProvider.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.pluginFactory = pluginProvider;
        this.position = position;
    }

    public PanelPlugin getPlugin() {
        // Delegates on every call, so with the first constructor each call yields a separate copy
        // of the wrapped plugin.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7bba0eafe09a7241f30dc5f510a34fee", 4611686018427387904L, new Class[0], PanelPlugin.class) ? (PanelPlugin) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7bba0eafe09a7241f30dc5f510a34fee", new Class[0], PanelPlugin.class) : this.pluginFactory.getPlugin();
    }

    public PluginProvider getPluginFactory() {
        // Returns the stored provider itself, including one built in the first constructor.
        return this.pluginFactory;
    }
}
