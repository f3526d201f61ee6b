/*
 * Holds one process-wide on/off flag in a shared static instance, starting as off. Its getter and
 * setter are synchronized, and the field is volatile.
 */
package com.meituan.msc.modules.container;

public final class ToggleState {

    public static ToggleState instance = new ToggleState();

    public volatile boolean enabled = false;

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
