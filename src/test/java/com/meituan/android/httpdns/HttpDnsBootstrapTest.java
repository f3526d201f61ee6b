/*
 * Checks HttpDnsBootstrap's start paths, the config source PayUtils returns, the defaults of
 * HttpDnsResolver.Builder and the resolver's NetStateMonitor. Stub servers stand in for the
 * network: a Horn server serves a JSON file named by the horn.data property, and a collector
 * receives the reported lookup. The DNS config, the bootstrap's static fields and PayUtils' config
 * source and listener are static. tearDown resets them before and after each test, so no test sees
 * another's state.
 */
package com.meituan.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.httpdns.business.ConfigInitImpl;
import com.meituan.android.httpdns.business.DefaultDnsListener;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.collector.CollectorServer;
import stubs.horn.HornConfigServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsBootstrapTest {
    /**
     * The current test's Horn stub, stopped by tearDown.
     */
    private HornConfigServer horn;

    /**
     * Runs both before and after each test, so state left by any earlier test is cleared before
     * this one starts.
     */
    @Before
    @After
    public void tearDown() {
        if (horn != null) {
            horn.stop();
        }
        System.clearProperty("horn.data");
        System.clearProperty("cat.report.url");
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("metricx.upload.url");
        // A fresh Config2 puts the DNS settings back to their defaults.
        DnsConfig.getInstance().updateConfig(new DnsConfig.Config2());
        // Nulling these forces the next start to run its setup again.
        HttpDnsBootstrap.cityId = null;
        HttpDnsBootstrap.appContext = null;
        PayUtils.configInit = null;
        PayUtils.dnsListener = null;
    }

    /**
     * For example, {"enable":false} is written as {"configs":{"httpdns_sdk":{"enable":false}}}.
     * The property must be set before start, since the server is given the file path only through
     * it.
     */
    private void serveDnsConfig(String config) throws Exception {
        File data = File.createTempFile("horn", ".json");
        Files.write(data.toPath(), ("{\"configs\":{\"httpdns_sdk\":" + config + "}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("horn.data", data.getPath());
        horn = HornConfigServer.start();
    }

    /**
     * The config arrives asynchronously, so this polls every 50 ms for up to 10 s; on timeout it
     * returns quietly and the caller's assertion fails.
     */
    private static void awaitDnsEnabled(boolean enabled) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (DnsConfig.getInstance().getConfig().enable != enabled && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    /**
     * The start with a city looks up the registered config source (ConfigInitImpl), which takes
     * the DNS settings from the Horn key httpdns_sdk; a bad city id falls back to the stored one.
     */
    @Test
    public void cityStartAppliesTheHornDnsConfig() throws Exception {
        serveDnsConfig("{\"enable\":false,\"whiteList\":[\"shop.example\"]}");
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(PayUtils.getConfigInit(app) instanceof ConfigInitImpl);

        HttpDnsBootstrap.initWithCity(app, "10");
        awaitDnsEnabled(false);
        assertFalse(DnsConfig.getInstance().getConfig().enable);
        assertEquals(Collections.singletonList("shop.example"), DnsConfig.getInstance().getConfig().whiteList);
        // "not-a-city" is not accepted, so the stored "10" stays.
        HttpDnsBootstrap.initWithCity(app, "not-a-city");
        assertEquals("10", HttpDnsBootstrap.getCityId());
    }

    /** The explicit start installs HornConfigInit as the config source, which reads the same Horn key. */
    @Test
    public void explicitStartUsesHornConfigInit() throws Exception {
        serveDnsConfig("{\"enable\":false}");
        Application app = ApplicationProvider.getApplicationContext();
        HttpDnsBootstrap.init(0, "20");
        // After the explicit start, PayUtils is expected to return HornConfigInit as the config
        // source.
        assertTrue(PayUtils.getConfigInit(app) instanceof HornConfigInit);
        HttpDnsBootstrap.initWithCity(app, "20");
        awaitDnsEnabled(false);
        assertFalse(DnsConfig.getInstance().getConfig().enable);
    }

    /** A resolver built with defaults tells the registered listener (DefaultDnsListener), which reports the lookup. */
    @Test
    public void resolvedHostIsReportedByTheRegisteredListener() throws Exception {
        // Port 0 lets the collector take a free port; try-with-resources closes it even when an
        // assertion fails.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            Application app = ApplicationProvider.getApplicationContext();
            HttpDnsResolver.Builder builder = new HttpDnsResolver.Builder();
            HttpDnsResolver resolver = builder.build(app);
            assertTrue(builder.listener instanceof DefaultDnsListener);
            assertNotNull(builder.netStateMonitor);

            List<InetAddress> addresses = resolver.lookup("localhost");
            assertTrue(addresses.get(0).isLoopbackAddress());
            // Waits up to 15 s for a "dns.httpdns" report caused by the lookup.
            assertNotNull(collector.await("", "dns.httpdns", 15000));
        }
    }

    /**
     * The resolver's net-state monitor (NetStateMonitor) hears the connectivity broadcast through
     * the receiver the build registers, and follows the device going offline.
     */
    @Test
    public void netStateMonitorFollowsConnectivityBroadcasts() throws Exception {
        java.lang.reflect.Field registered = NetworkStateReceiver.class.getDeclaredField("registered");
        registered.setAccessible(true);
        // Cleared so build registers a new receiver with this test's application.
        registered.set(null, null); // a receiver of an earlier test's application
        Application app = ApplicationProvider.getApplicationContext();
        HttpDnsResolver.Builder builder = new HttpDnsResolver.Builder();
        builder.build(app);
        NetStateMonitor monitor = builder.netStateMonitor;
        assertTrue(monitor.connected);

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow now reports a disconnected Wi-Fi network as the active one.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the receiver; the loop below then polls
        // for up to 10 s for the monitor to follow.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        long deadline = System.currentTimeMillis() + 10000;
        while (monitor.connected && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(monitor.connected);
        // Offline, the state is expected to fall back to NET_UNKNOWN.
        assertEquals(NetState.NET_UNKNOWN, monitor.netState);
    }
}
