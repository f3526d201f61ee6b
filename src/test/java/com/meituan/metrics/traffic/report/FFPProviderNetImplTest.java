package com.meituan.metrics.traffic.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.listener.FFPNotifier;
import com.meituan.metrics.FFPProvider;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The network report's first-screen provider, as the ServiceLoader table names it under
 * FFPProvider/"net": between a page's FFP start and its match the report cache keeps more and
 * older requests.
 */
@RunWith(RobolectricTestRunner.class)
public class FFPProviderNetImplTest {
    private final NetReportCache cache = NetReportCache.getInstance();
    private boolean enable;
    private Map<String, Boolean> switches;

    @Before
    public void switchOn() {
        enable = NetReportCache.config.enable;
        switches = RemoteConfig.instance.featureSwitch;
        NetReportCache.config.enable = true;
        RemoteConfig.instance.featureSwitch = Collections.singletonMap("ffp_callback", true);
        ServiceLoaderHelper.loadMeta();
    }

    @After
    public void restore() {
        NetReportCache.config.enable = enable;
        RemoteConfig.instance.featureSwitch = switches;
    }

    private static void drainReports() throws Exception {
        FFPNotifier.reportExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void ffpStartWidensTheCacheUntilItsMatch() throws Exception {
        List<FFPProvider> providers = ServiceLoaderHelper.createAll(FFPProvider.class, null);
        assertTrue(providers.stream().anyMatch(p -> p instanceof FFPProviderNetImpl));

        FFPNotifier.notifyFFPStart(1000L);
        drainReports();
        assertEquals(NetReportCache.config.extendedCapacity, cache.capacity);

        FFPNotifier.notifyFFPMatch(1000L, 2000L, Collections.singletonMap("fType", "failure"));
        drainReports();
        assertEquals(NetReportCache.config.reducedCapacity, cache.capacity);
    }

    @Test
    public void onlyTheOutermostOfNestedStartsIsUndoneByTheLastMatch() {
        FFPProviderNetImpl provider = new FFPProviderNetImpl();
        provider.ffpStart(1L);
        provider.ffpStart(2L);
        provider.ffpMatch(1L, 3L, null);
        assertEquals(NetReportCache.config.extendedCapacity, cache.capacity);
        provider.ffpMatch(2L, 4L, null);
        assertEquals(NetReportCache.config.reducedCapacity, cache.capacity);
    }
}
