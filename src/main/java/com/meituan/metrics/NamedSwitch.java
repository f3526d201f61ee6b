/*
 * A named on/off flag that starts disabled; only the enabled state can change after construction.
 */
package com.meituan.metrics;

public class NamedSwitch {
    public final String name;
    public boolean enabled;

    public NamedSwitch(String name) {
        this.enabled = false;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }
}
