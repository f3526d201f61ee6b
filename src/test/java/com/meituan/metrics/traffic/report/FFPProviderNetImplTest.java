/*
 * Checks the net report cache's FFP hooks. A start widens the cache to its extended capacity, and
 * the matching call shrinks it to the reduced one. With nested starts, the cache only shrinks at
 * the last match. The "net" report provider filters cached requests by their end time. Each test
 * saves the cache's enable flag and the remote feature switches, turns them on, and loads the
 * ServiceLoader table; After puts the saved values back.
 */
package com.meituan.metrics.traffic.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.listener.FFPNotifier;
import com.meituan.metrics.AbsNetReportProvider;
import com.meituan.metrics.FFPProvider;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The network report's first-screen provider, as the ServiceLoader table names it under
 * FFPProvider/"net": between a page's FFP start and its match the report cache keeps more and
 * older requests. Its report provider (AbsNetReportProvider/"net") reads the requests that ended
 * in a time range from the same cache.
 */
@RunWith(RobolectricTestRunner.class)
public class FFPProviderNetImplTest {
    /**
     * The shared cache instance; its capacity is read straight from it.
     */
    private final NetReportCache cache = NetReportCache.getInstance();
    private boolean enable;
    private Map<String, Boolean> switches;

    @Before
    public void switchOn() {
        enable = NetReportCache.config.enable;
        switches = RemoteConfig.instance.featureSwitch;
        NetReportCache.config.enable = true;
        // ffp_callback set to true is the only switch, and it replaces the whole map for the test.
        RemoteConfig.instance.featureSwitch = Collections.singletonMap("ffp_callback", true);
        // Loads the ServiceLoader table so that createAll can find the FFPProvider and
        // AbsNetReportProvider entries.
        ServiceLoaderHelper.loadMeta();
    }

    @After
    public void restore() {
        NetReportCache.config.enable = enable;
        RemoteConfig.instance.featureSwitch = switches;
    }

    private static void drainReports() throws Exception {
        // Waits up to 5 s for an empty task on the report executor, relying on it finishing only
        // after the notifications queued before it.
        FFPNotifier.reportExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void ffpStartWidensTheCacheUntilItsMatch() throws Exception {
        List<FFPProvider> providers = ServiceLoaderHelper.createAll(FFPProvider.class, null);
        // The net implementation must be among the registered FFP providers.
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
        // Trace: start 1, then start 2, then match 1 leaves the cache extended; match 2 then
        // brings it back to reduced.
        provider.ffpStart(1L);
        provider.ffpStart(2L);
        provider.ffpMatch(1L, 3L, null);
        assertEquals(NetReportCache.config.extendedCapacity, cache.capacity);
        provider.ffpMatch(2L, 4L, null);
        assertEquals(NetReportCache.config.reducedCapacity, cache.capacity);
    }

    @Test
    public void theReportProviderGivesTheCachedRequestsThatEndedInTheRange() {
        AbsNetReportProvider provider = ServiceLoaderHelper.createAll(AbsNetReportProvider.class, "net").get(0);
        // A fixed clock keeps the time range exact.
        long now = 5_000_000L;
        // The requests end at now - 200 and now - 50; only the second lies in [now - 150, now].
        cache.addRecord(request(now - 300L, now - 200L), now);
        cache.addRecord(request(now - 100L, now - 50L), now);

        List<AbsNetReportProvider.NetReportItem> found = provider.getByTimeRange(now - 150L, now);
        assertEquals(1, found.size());
        assertEquals(now - 50L, found.get(0).metrics.get("request_end_time"));
    }

    /**
     * Builds an item with only the start, end and color tag metrics and an empty JSON object.
     */
    private static AbsNetReportProvider.NetReportItem request(long start, long end) {
        Map<String, Object> metrics = new HashMap<>();
        metrics.put("request_start_time", start);
        metrics.put("request_end_time", end);
        metrics.put("color_tag", "page");
        return new AbsNetReportProvider.NetReportItem(metrics, new JSONObject());
    }
}
