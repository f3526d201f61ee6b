/*
 * Turns on the monitor's config, stores a counting listener under the key "ON_SCROLL" and
 * dispatches the ON_SCROLL event. It expects exactly one call.
 */
package com.dianping.shield.component.shielder;

import static org.junit.Assert.assertEquals;

import com.dianping.shield.component.shielder.monitor.ShieldMonitorEvent;
import com.dianping.shield.component.shielder.monitor.ShieldMonitorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Monitor events reach the listeners kept under the event's name. */
@RunWith(RobolectricTestRunner.class)
public class ShieldMonitorTest {

    @Test
    public void anEventReachesItsListeners() {
        ShieldMonitor monitor = new ShieldMonitor();
        boolean wasEnabled = monitor.config.enabled;
        monitor.config.enabled = true;
        final int[] heard = {0};
        ShieldMonitorListener listener = () -> heard[0]++;
        // The map key is the event's name as a string, which is how dispatch finds the listener.
        monitor.listeners.put("ON_SCROLL", Collections.singletonList(listener));

        try {
            monitor.dispatchEvent(ShieldMonitorEvent.ON_SCROLL, null);
        } finally {
            // Restoring in finally puts the flag back even when dispatch throws.
            monitor.config.enabled = wasEnabled;
        }

        assertEquals(1, heard[0]);
    }
}
