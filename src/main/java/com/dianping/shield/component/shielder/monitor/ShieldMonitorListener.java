/*
 * Single-method callback interface; implementers are notified with no event data passed.
 */
package com.dianping.shield.component.shielder.monitor;

public interface ShieldMonitorListener {
    void onMonitorEvent();
}
