package com.sankuai.xm.ui.sendpanel.plugins;

import com.sankuai.xm.chatkit.panel.plugin.PanelPlugin;

/**
 * Makes the plug-in that a send panel entry opens, and names it.
 */
public interface PluginProvider {
    PanelPlugin getPlugin();

    String getPluginName();
}
