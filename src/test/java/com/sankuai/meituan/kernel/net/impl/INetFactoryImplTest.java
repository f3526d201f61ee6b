/*
 * Checks, under Robolectric, what the launch's NetworkTask starts. One test sends a request
 * through the shared client and waits for a local collector to receive a dns.httpdns report. The
 * other test seeds the cached remote configs, checks that the quality monitor starts, and checks
 * that the request controller's activity-start hook empties its pending-page map when an activity
 * starts. reset clears every static the task sets, so each test begins as a fresh process would.
 * await polls because the task finishes part of its work on other threads.
 */
package com.sankuai.meituan.kernel.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.m.b.AppHelper;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.NetMonitorRemoteConfig;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.httpdns.HttpDnsBootstrap;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.singleton.NetworkClientFactory;
import com.meituan.retail.core.android.launchtask.main.io.NetworkTask;
import com.meituan.retail.stub.RetailBackend;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;
import com.sankuai.meituan.kernel.net.controller.impl.ActivityStartInstrumentation;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.retrofit2.Request;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.collector.CollectorServer;

/** The kernel's start as the launch's NetworkTask runs it. */
@RunWith(RobolectricTestRunner.class)
public class INetFactoryImplTest {

    /**
     * Static state outlives a test in the same JVM, so clearing it both before and after keeps one
     * test's singletons and hooks from leaking into the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        NetworkClientFactory.setNetFactory(null);
        AppHelper.init(null, null, false);
        HttpDnsBootstrap.cityId = null;
        HttpDnsBootstrap.appContext = null;
        PayUtils.configInit = null;
        PayUtils.dnsListener = null;
        NetRequestController.instance = null;
        NetQualityMonitor.instance = null;
        ArbiterHook.instrumentations.clear();
        ArbiterHook.hook = null;
        ArbiterHook.original = null;
        resetStatics(NetTunnelConfig.class);
        NetMonitorConfig.instance = null;
        // The field is not accessible from here, so reflection reads it and resets the shared
        // AtomicBoolean's value to false.
        Field subscribed = NetMonitorRemoteConfig.class.getDeclaredField("subscribed");
        subscribed.setAccessible(true);
        ((AtomicBoolean) subscribed.get(null)).set(false);
    }

    /** Clears the tunnel config's cached values, as in a new process. */
    public static void resetStatics(Class<?> type) throws Exception {
        // Only non-final, non-primitive statics are touched, because primitives cannot take null.
        // AtomicReference fields get a fresh empty holder instead of null, so code that calls
        // get() on them sees null rather than failing on a null reference.
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                field.set(null, field.getType() == AtomicReference.class ? new AtomicReference<>() : null);
            }
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. The last assertTrue re-checks the condition once, so a
        // condition that turns true at the deadline still passes, and a timeout fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The task starts HTTP DNS with the environment's city, and the kernel's shared client resolves
     * hosts through it: a request to the backend is looked up by the resolver, whose listener
     * reports the lookup.
     */
    @Test
    public void theSharedClientResolvesThroughHttpDns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetailBackend backend = RetailBackend.start();
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            new NetworkTask().init(app);
            // The application is stored during init itself, while the city id appears only later,
            // hence the await on the next line.
            assertSame(app, AppHelper.getApplication());
            await(() -> HttpDnsBootstrap.getCityId() != null);

            Request request = new Request.Builder().url(backend.baseUrl() + "api/c/unknown").build();
            // Any positive status counts, even an error status for the unknown path, because the
            // test only needs a response to arrive through the resolver.
            assertTrue(NetworkClientFactory.createDefaultFactory().get(request).execute().code() > 0);
            // Waits up to 15000 ms for the collector to receive a report named dns.httpdns.
            assertNotNull(collector.await("", "dns.httpdns", 15000));
        } finally {
            // Runs in finally, so the backend stops even when an assertion fails.
            backend.stop();
        }
    }

    /**
     * With the configs of the last run cached, the task starts the network-quality monitor and the
     * request controller, which installs the activity-start hook: a started page is reported to it
     * as a page change.
     */
    @Test
    public void theControllerHearsOfStartedPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CIPStorageCenter horn = CIPStorageCenter.instance(app, "horn", CIPStorageCenter.MODE_MULTI_PROCESS);
        // Both configs are written to the "horn" storage before Horn.init and before the task
        // runs. The tunnel config enables one flag, and the monitor config turns the monitor on
        // and points its default HTTP ping host at loopback.
        horn.setString("network_tunnel_common_config_v1", "{\"enable_request_first_label_long_link\":true}");
        horn.setString("shark_net_monitor", "{\"NetMonitor.Enable\":true,\"NetMonitor.DefaultHttpPingHost\":\"127.0.0.1\"}");
        Horn.init(app);
        // The hook is injected before the task starts, so ArbiterHook.instrumentations already
        // exists when the controller adds its ActivityStartInstrumentation.
        ArbiterHook.injectInstrumentationHook(app);

        new NetworkTask().init(app);
        // The controller adds its instrumentation off the calling thread, so the test polls for it
        // rather than checking once.
        await(() -> ArbiterHook.instrumentations.stream().anyMatch(i -> i instanceof ActivityStartInstrumentation));
        assertTrue(NetQualityMonitor.getInstance(app).started.get());
        NetRequestController controller = NetRequestController.getInstance();
        assertSame(app, controller.application);

        // Seeds one pending entry, so the map's size goes from 1 to 0 only if the page change
        // reaches the controller.
        controller.requestedPages.put(1, true);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an Application
        // context rather than an Activity; Android refuses the start otherwise.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://www.shop.example/feedback"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(0, controller.requestedPages.size());
    }
}
