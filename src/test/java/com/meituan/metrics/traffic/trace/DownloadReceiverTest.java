/*
 * Registers the download receiver and runs the main looper past its delayed start. It then waits
 * until the receiver is registered, broadcasts a finished download, and polls the receiver's
 * storage until the id shows up as reported. The held app context is nulled before and after each
 * test, so each test binds its own Application.
 */
package com.meituan.metrics.traffic.trace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The download receiver the traffic trace registers at its start (8 s later, on the traffic
 * thread): a finished download's id is marked reported, so that a repeated broadcast adds no
 * second record.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    private Application app;

    @Before
    public void holdThisApplication() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing first lets init bind this test's Application instead of one an earlier test
        // left in the holder.
        setHeldContext(null);
        AppContextHolder.INSTANCE.init(app);
    }

    @After
    public void forgetApplication() throws Exception {
        setHeldContext(null);
    }

    @Test
    public void aCompletedDownloadIsMarkedReported() throws Exception {
        DownloadReceiver.register();
        // Advancing the looper clock by 9 s passes the 8 s delay before the receiver is
        // registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Registration happens on the traffic thread, so this polls the Application's receivers
        // rather than checking once.
        waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver() instanceof DownloadReceiver));

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 42L));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        CIPStorageCenter storage = CIPStorageCenter.instance(app, "metrics_traffic_download_listener", 2);
        // A key set that prints as [42] means the map holds exactly the id 42.
        waitFor(() -> storage.getObject("reported_ids", new MapSerializer(), new HashMap<Long, Long>())
                .keySet().toString().equals("[42]"));
    }

    private static void setHeldContext(Object context) throws Exception {
        Field field = AppContextHolder.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(AppContextHolder.INSTANCE, context);
    }

    /**
     * Checks every 20 ms and fails with "timed out" once 5 s pass without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
