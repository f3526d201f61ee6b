package com.sankuai.xm.chatkit.panel.plugin;

import android.os.Bundle;

/**
 * One entry of the send panel's plug-in grid: its name, its icon and the arguments it is opened with.
 * A copy is made through the no-argument constructor and given the same arguments.
 */
public class PanelPlugin {
    private String name;
    private int iconResId;
    private Bundle arguments;

    public PanelPlugin() {
    }

    public PanelPlugin(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
