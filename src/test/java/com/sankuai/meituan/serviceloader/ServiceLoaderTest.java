package com.sankuai.meituan.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.metrics.IMetricsFragmentLifecycleDispatcher;
import com.meituan.metrics.MetricsAppEnvProvider;
import com.meituan.metrics.common.MetricsAppEnvImpl;
import com.meituan.metrics.lifecycle.MetricsFragmentLifecycleDispatcherImpl;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.FragmentLifecycleMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.PageLifecycleListener;
import com.sankuai.meituan.kernel.net.BrotliHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {

    /** Asking for an interface gives a new instance of the class the table names under the key. */
    @Test
    public void loadGivesTheTablesImplementation() {
        ServiceLoaderEntry.init(RuntimeEnvironment.getApplication(), null);
        List<MetricsAppEnvProvider> services = ServiceLoader.load(MetricsAppEnvProvider.class, "app_env");
        assertEquals(1, services.size());
        assertTrue(services.get(0) instanceof MetricsAppEnvImpl);

        ServiceHandle handle = ServiceLoaderHelper.createService(MetricsAppEnvProvider.class, "app_env");
        assertTrue(handle.loadService() instanceof MetricsAppEnvImpl);
    }

    /**
     * An unknown key finds nothing; a table class that is absent is reported and skipped, so a
     * caller such as BrotliHelper falls back to its default.
     */
    @Test
    public void unknownKeyOrAbsentClassFindsNothing() throws Exception {
        assertTrue(ServiceLoader.load(MetricsAppEnvProvider.class, "other").isEmpty());
        assertNull(ServiceLoaderHelper.createService(MetricsAppEnvProvider.class, "other"));

        final List<Throwable> reported = new ArrayList<>();
        ServiceLoaderHelper.errorListener = reported::add;
        try {
            assertFalse(BrotliHelper.isBrotliSupported());
            byte[] data = {1, 2, 3};
            assertSame(data, BrotliHelper.decode(data));
            assertTrue(reported.get(0) instanceof ClassNotFoundException);
            assertTrue(reported.get(reported.size() - 1).getMessage().contains("cronet_brotli_service"));
        } finally {
            ServiceLoaderHelper.errorListener = null;
        }
    }

    /**
     * The classes the table keeps a placeholder for are singletons: every lookup and the class's
     * own getInstance() get one instance, so the dispatcher FragmentLifecycleMonitor listens to is
     * the one that dispatches. Other classes get a new instance on each lookup.
     */
    @Test
    public void placeholderClassesAreCreatedOnce() {
        FragmentLifecycleMonitor monitor = new FragmentLifecycleMonitor((PageLifecycleListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PageLifecycleListener.class}, (proxy, method, args) -> null));
        monitor.initialize();
        MetricsFragmentLifecycleDispatcherImpl dispatcher = MetricsFragmentLifecycleDispatcherImpl.getInstance();
        try {
            assertTrue(dispatcher.listeners.contains(monitor));
            assertSame(dispatcher, ServiceLoader.load(IMetricsFragmentLifecycleDispatcher.class, "").get(0));
            assertNotSame(ServiceLoader.load(MetricsAppEnvProvider.class, "app_env").get(0),
                    ServiceLoader.load(MetricsAppEnvProvider.class, "app_env").get(0));
        } finally {
            dispatcher.listeners.remove(monitor);
        }
    }
}
