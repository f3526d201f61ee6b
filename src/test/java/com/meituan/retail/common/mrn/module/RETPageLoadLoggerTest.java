/*
 * Checks that each of the page-load logger's two logError forms emits one RETPageLoadError metric
 * through EventHub. Each test swaps the global EventHub.instance for one that feeds a blocking
 * queue, and sets the app config and account manager globals. nextTags then takes the next metric,
 * checks its name and its value of 1, and flattens its tags for the assertions. tearDown puts the
 * previous hub back and clears the account manager.
 */
package com.meituan.retail.common.mrn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.config.MRNViewErrorCode;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The retail RN page-load logger: JS and native load failures each become one RETPageLoadError metric with their own tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RETPageLoadLoggerTest {
    /**
     * A blocking queue lets nextTags wait for a metric that the logger may emit from another
     * thread.
     */
    private final BlockingQueue<MetricSet> metrics = new LinkedBlockingQueue<>();
    private EventHub previous;

    @Before
    public void setUp() {
        // The old hub is kept so tearDown can restore it. Without that, later test classes would
        // keep sending metrics into this queue.
        previous = EventHub.instance;
        EventHub.instance = new EventHub(metrics::add);
        MSCEnvHelper.setContext(ApplicationProvider.getApplicationContext());
        AppConfig.getInstance().init(ApplicationProvider.getApplicationContext(), "main");
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
    }

    @After
    public void tearDown() {
        EventHub.instance = previous;
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * poll returns null after 10 s with no metric, so a missing report fails here rather than
     * blocking. A tag key that appears twice keeps its last value in the map.
     */
    private Map<String, String> nextTags() throws InterruptedException {
        MetricSet metric = metrics.poll(10, TimeUnit.SECONDS);
        assertEquals("RETPageLoadError", metric.getName());
        // The metric's first value is the count of 1 for one failure.
        assertEquals(1.0f, metric.getValues().get(0), 0f);
        Map<String, String> tags = new HashMap<>();
        for (MetricSet.MetricTag tag : metric.getTags()) {
            tags.put(tag.key, tag.value);
        }
        return tags;
    }

    @Test
    public void jsFailureIsReportedAsTypeOneWithItsCoreInfo() throws Exception {
        RETPageLoadLogger logger = new RETPageLoadLogger(new ReactApplicationContext(ApplicationProvider.getApplicationContext()));
        // Integer fields come back as their string form: 2 and 5 become "2" and "5". The second
        // map is passed but none of its entries are asserted.
        logger.logError(JavaOnlyMap.of("error_type", 2, "error_desc", 5, "component_name", "rn_maicai_home",
                "load_status", "timeout"), JavaOnlyMap.of("page", "home"));
        Map<String, String> tags = nextTags();
        assertEquals("1", tags.get("type"));
        assertEquals("2", tags.get("error_type"));
        assertEquals("5", tags.get("error_desc"));
        assertEquals("rn_maicai_home", tags.get("component_name"));
        assertEquals("timeout", tags.get("load_status"));
        // A JS failure carries mrn_error_code "0", since it has no MRN error code of its own.
        assertEquals("0", tags.get("mrn_error_code"));
    }

    @Test
    public void nativeFailureIsReportedAsTypeZeroWithItsMrnErrorCode() throws Exception {
        int jsException = MRNViewErrorCode.ERROR_CODE_RUNTIME_JS_EXCEPTION.getCode();
        // The static form takes the component name, an MRN error code and two more values; only
        // the first two are checked here.
        RETPageLoadLogger.logError("rn_maicai_cart", jsException, 500, "rn_maicai_cart_bundle");
        Map<String, String> tags = nextTags();
        assertEquals("0", tags.get("type"));
        assertEquals(String.valueOf(jsException), tags.get("mrn_error_code"));
        assertEquals("rn_maicai_cart", tags.get("component_name"));
        // An empty queue right after one poll shows the call produced a single metric.
        assertTrue(metrics.isEmpty());
    }
}
