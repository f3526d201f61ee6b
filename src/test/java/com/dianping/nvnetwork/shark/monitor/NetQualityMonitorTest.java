/*
 * Tests three parts of the network monitoring. First, LongLinkMonitor's round-trip samples feed
 * NetQualityMonitor and NetStatusMonitor. Second, the RetryScheduler behind the quality monitor's
 * long-link checks. Third, NetworkMonitorHelper's broadcast path as on an API 23 device.
 * LongLinkMonitor is reset and NetQualityMonitor's static instance is cleared around each test,
 * since both are process-wide and would otherwise carry samples and status over. The scheduler
 * test polls real time against a five-second deadline, and the helper test rewrites
 * Build.VERSION.SDK_INT and restores it in finally.
 */
package com.dianping.nvnetwork.shark.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkMonitor;
import com.dianping.nvnetwork.shark.monitor.longlink.RetryScheduler;
import com.dianping.nvnetwork.shark.monitor.util.NetworkMonitorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetQualityMonitorTest {

    @Before
    @After
    public void reset() {
        // Reset drops stored samples, so the sample count starts from zero in each test.
        LongLinkMonitor.getInstance().reset();
        NetQualityMonitor.instance = null;
    }

    /**
     * Long-link round trips are evaluated once four samples are in: fast ones rate the network
     * GOOD, slow ones BAD, and the quality monitor passes each change to NetStatusMonitor.
     */
    @Test
    public void longLinkRoundTripsRateTheNetwork() {
        Application app = ApplicationProvider.getApplicationContext();
        NetQualityMonitor monitor = NetQualityMonitor.getInstance(app);
        LongLinkMonitor longLink = LongLinkMonitor.getInstance();
        // Four equal results of 50 for one link name: the number of samples at which evaluation
        // happens, all of them fast.
        for (int i = 0; i < 4; i++) {
            longLink.addLongLinkResult("shark", 50);
        }
        assertEquals(NetMonitorStatus.GOOD, monitor.currentStatus);
        // NetStatusMonitor reports the same status, so the change was passed on and not only kept
        // in the quality monitor.
        assertEquals(NetMonitorStatus.GOOD, NetStatusMonitor.getInstance().getNetStatus());

        // Clearing the samples keeps the earlier fast results out of the slow run's evaluation.
        longLink.reset();
        for (int i = 0; i < 4; i++) {
            longLink.addLongLinkResult("shark", 5000);
        }
        assertEquals(NetMonitorStatus.BAD, monitor.currentStatus);
        assertEquals(NetMonitorStatus.BAD, NetStatusMonitor.getInstance().getNetStatus());
    }

    /** The long-link check scheduler runs its first check at once on start, and only once per start. */
    @Test
    public void retrySchedulerRunsTheFirstCheckOnStart() throws Exception {
        RetryScheduler scheduler = NetQualityMonitor.getInstance(ApplicationProvider.getApplicationContext()).getLongLinkMonitor();
        scheduler.start();
        // Keeps the future from the first start so the loop can tell when the check has
        // rescheduled itself.
        java.util.concurrent.ScheduledFuture<?> first = scheduler.scheduledTask;
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 20 ms until a check has run and replaced the task, or five seconds pass; the
        // asserts after the loop show which condition was not met.
        while ((scheduler.lastAttemptMillis == 0 || scheduler.scheduledTask == first) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(scheduler.lastAttemptMillis > 0);
        // the check schedules the next one
        assertTrue(scheduler.scheduledTask != first);
        java.util.concurrent.ScheduledFuture<?> next = scheduler.scheduledTask;
        // A second start while a task is pending leaves the same future in place, so repeated
        // starts do not add extra checks.
        scheduler.start();
        assertTrue(scheduler.scheduledTask == next);
        // Cancels the pending check so it does not run after the test ends.
        next.cancel(false);
    }

    /**
     * Below API 24 the network helper watches the connectivity broadcast through its
     * ConnectivityReceiver (the test runs the helper as on such a device): the state at
     * registration, then a lost network, reach the listeners.
     */
    @Test
    public void connectivityBroadcastReachesTheListenersBeforeApi24() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 23 so the helper takes its pre-API-24 path; the finally block restores
        // the real value for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            Application app = ApplicationProvider.getApplicationContext();
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            // Wi-Fi is connected at registration, so the listener's first call reports true.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            List<Boolean> heard = new ArrayList<>();
            NetworkMonitorHelper.registerNetworkListener(app, (type, subtype, connected) -> heard.add(connected));

            // Clearing the active network and then sending the broadcast produces the second call,
            // with connected false.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(true, false), heard);
            // After the loss, the helper's snapshot holds type -1.
            assertEquals(-1, NetworkMonitorHelper.getSnapshot().type);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
