package com.meituan.mquic.base.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The UDP probe's start registers its connectivity receiver. The probe package is instrumented so
 * that its load of the native probe library (not on the JVM) is a no-op, as on a device that has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.mquic.base.probe")
public class ProbeStatusProviderTest {

    /** The broadcast at registration is swallowed; each later change re-reads the local address. */
    @Test
    public void connectivityChangesAfterStartRefreshTheLocalAddress() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WebViewPageContext.getInstance().probeEnabled = true;
        ProbeStatusProvider provider = ProbeStatusProvider.getInstance(app);
        provider.start();
        assertTrue(provider.isActive());
        CountDownLatch idle = new CountDownLatch(1);
        ProbeExecutor.getInstance().execute(idle::countDown);
        assertTrue(idle.await(5, TimeUnit.SECONDS));

        provider.localIp = "stale";
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stale", provider.localIp);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(provider.getLocalIp(), provider.localIp);
    }
}
