/*
 * Exercises CellularNetworkManager against Robolectric's shadowed ConnectivityManager. The static
 * instance is cleared before and after each test, so getInstance builds a fresh manager on the
 * current Application. Before state is read, the test submits an empty task to broadcastExecutor
 * and waits on its future. This relies on the executor finishing earlier queued work before that
 * task.
 */
package com.dianping.nvnetwork.shark.cellular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.nvnetwork.shark.cellular.CellularProbeManager.CellularModeReason;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class CellularNetworkManagerTest {

    @Before
    @After
    public void reset() {
        // Without this, a manager from an earlier test would keep that test's Application and
        // Wi-Fi state.
        CellularNetworkManager.instance = null;
    }

    /** The manager's connectivity receiver re-reads the Wi-Fi state on each connectivity broadcast. */
    @Test
    public void connectivityBroadcastRefreshesWifiState() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        CellularNetworkManager manager = CellularNetworkManager.getInstance(app);
        // Waits for work already queued on broadcastExecutor before reading wifiConnected.
        manager.broadcastExecutor.submit(() -> { }).get();
        assertFalse(manager.wifiConnected);

        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Marks the active network as Wi-Fi in the shadow only; the manager is expected to notice
        // it through the broadcast that follows.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast. The executor is then drained again, so
        // any work the receiver queued there has finished before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        manager.broadcastExecutor.submit(() -> { }).get();
        assertTrue(manager.wifiConnected);
    }

    /** In the foreground the reason comes from the network checks, not from the background check. */
    @Test
    public void foregroundAppOffWifiGivesNotUnderWifi() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        CellularNetworkManager manager = CellularNetworkManager.getInstance(app);
        manager.broadcastExecutor.submit(() -> { }).get();
        // The test Application has no Wi-Fi network active here, so the recomputed reason is
        // expected to be NOT_UNDER_WIFI.
        manager.updateModeReason();
        assertEquals(CellularModeReason.NOT_UNDER_WIFI, manager.getModeReason());
    }
}
