package com.sankuai.meituan.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.metrics.MetricsAppEnvProvider;
import com.meituan.metrics.common.MetricsAppEnvImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {

    /** Asking for an interface gives a new instance of the class the table names under the key. */
    @Test
    public void loadGivesTheTablesImplementation() {
        c_2.g(RuntimeEnvironment.getApplication(), null);
        List<MetricsAppEnvProvider> services = ServiceLoader.load(MetricsAppEnvProvider.class, "app_env");
        assertEquals(1, services.size());
        assertTrue(services.get(0) instanceof MetricsAppEnvImpl);

        ServiceHandle handle = ServiceLoaderHelper.createService(MetricsAppEnvProvider.class, "app_env");
        assertTrue(handle.loadService() instanceof MetricsAppEnvImpl);
    }

    /** An unknown key finds nothing: an empty list and no handle, and a class that can't be built is reported. */
    @Test
    public void unknownKeyOrClassFindsNothing() {
        assertTrue(ServiceLoader.load(MetricsAppEnvProvider.class, "other").isEmpty());
        assertNull(ServiceLoaderHelper.createService(MetricsAppEnvProvider.class, "other"));

        final Throwable[] reported = new Throwable[1];
        ServiceLoaderHelper.errorListener = error -> reported[0] = error;
        try {
            assertNull(ServiceFactory.newInstance(null, "com.example.Absent"));
            assertTrue(reported[0] instanceof ClassNotFoundException);
        } finally {
            ServiceLoaderHelper.errorListener = null;
        }
    }
}
