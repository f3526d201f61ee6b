/*
 * Sends front-end logs through sendBatchBabelLog and sendBabelLog and reads them back from
 * LogDispatcher's pending queue. The queue is a process-wide list, so it is cleared before and
 * after each test, and collect keeps only entries whose tag starts with msi.api. A Container
 * subclass supplies a bundle name, env and per-API sample rates, which decide which logs reach the
 * queue and with what $sr.
 */
package com.meituan.msi.api.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.LogDispatcher;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.ApiSampleContext;
import com.meituan.msi.defaultcontext.DefaultApiSampleContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * sendBabelLog and sendBatchBabelLog through the MSI bridge: the front end's logs reach Babel's
 * queue with the container's fields, sampled as ReportUtils rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportApiTest {
    /**
     * The singleton dispatcher's list; every test here shares it.
     */
    private final List<Log> pending = LogDispatcher.getInstance().pending;
    /** The queued front-end API reports (calls themselves may queue other logs). */
    private final List<Log> queued = new ArrayList<>();

    /**
     * Rebuilds queued from scratch, holding the list's monitor while copying so other threads
     * adding to it don't clash with the scan.
     */
    private void collect() {
        queued.clear();
        synchronized (pending) {
            for (Log log : pending) {
                if (log.tag != null && log.tag.startsWith("msi.api.")) {
                    queued.add(log);
                }
            }
        }
    }
    private Activity activity;

    /** A container of a known bundle, which samples getLocation's reports fully and getSystemInfo's not at all. */
    static final class Container extends TestContainer {
        final DefaultApiSampleContext sampling = new DefaultApiSampleContext();

        Container(Activity activity) {
            super(activity);
            // A rate of 10000 keeps every report, showing up as $sr 1.0; 0 keeps none.
            sampling.sampleRates.put("default.getLocation", 10000);
            sampling.sampleRates.put("default.getSystemInfo", 0);
        }

        @Override
        public ContainerInfo getContainerInfo() {
            ContainerInfo info = new ContainerInfo();
            info.bundleName = "shop";
            info.env = "msc";
            return info;
        }

        @Override
        public ApiSampleContext getApiSampleContext() {
            return sampling;
        }
    }

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pending.clear();
    }

    @After
    public void tearDown() {
        pending.clear();
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * The varargs are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * at the last key.
     */
    private static JsonObject log(String type, String... tags) {
        JsonObject log = new JsonObject();
        log.addProperty("category", "prism-report-knb");
        log.addProperty("type", type);
        JsonObject tagObject = new JsonObject();
        for (int i = 0; i < tags.length; i += 2) {
            tagObject.addProperty(tags[i], tags[i + 1]);
        }
        log.add("tags", tagObject);
        return log;
    }

    @Test
    public void theLogsReachBabelWithTheContainersFieldsAsSampled() {
        JsonArray logs = new JsonArray();
        logs.add(log("msi.api.exception", "scope", "default", "name", "chooseImage"));
        // The front end sampled it already: its rate is kept.
        logs.add(log("msi.api.duration", "scope", "default", "name", "chooseImage", "feSampleRate", "0.5"));
        // Sampled natively at the container's rate: kept at 10000, dropped at 0.
        logs.add(log("msi.api.duration", "scope", "default", "name", "getLocation"));
        logs.add(log("msi.api.duration", "scope", "default", "name", "getSystemInfo"));
        JsonObject args = new JsonObject();
        args.add("logs", logs);
        Container container = new Container(activity);
        container.call("default", "sendBatchBabelLog", args);
        assertNull(container.errorMsg);

        collect();
        // Four logs go in, three come out: getSystemInfo's rate of 0 drops its report. They stay
        // in order: the exception, chooseImage with $sr 0.5, then getLocation with $sr 1.0.
        assertEquals(3, queued.size());
        Log exception = queued.get(0);
        assertEquals("msi.api.exception", exception.tag);
        // The log's category becomes the report channel, and the container's bundle and env are
        // added as options.
        assertEquals("prism-report-knb", exception.reportChannel);
        assertEquals("shop", exception.option.get("bundle_name"));
        assertEquals("msc", exception.option.get("env"));
        assertEquals(0.5, ((Number) queued.get(1).option.get("$sr")).doubleValue(), 1e-6);
        assertEquals("getLocation", queued.get(2).option.get("name"));
        assertEquals(1.0, ((Number) queued.get(2).option.get("$sr")).doubleValue(), 1e-6);

        // One log: the fields report carries the bundle as its biz tag and its details.
        JsonObject fields = log("msi.api.fields");
        fields.addProperty("details", "{\"step\":2}");
        container.call("default", "sendBabelLog", fields);
        assertNull(container.errorMsg);
        collect();
        // The single log is added after the batch's three.
        assertEquals(4, queued.size());
        assertEquals("shop", queued.get(3).option.get("bizTag"));
        assertEquals("{\"step\":2}", queued.get(3).details);
    }

    @Test
    public void aSampleRateThatIsNoNumberLosesNoLogOfTheBatch() {
        JsonArray logs = new JsonArray();
        // A sample rate that is not a number; both logs of the batch are still expected in the
        // queue.
        logs.add(log("msi.api.duration", "scope", "default", "name", "chooseImage", "feSampleRate", "high"));
        logs.add(log("msi.api.exception", "scope", "default", "name", "chooseImage"));
        JsonObject args = new JsonObject();
        args.add("logs", logs);
        new Container(activity).call("default", "sendBatchBabelLog", args);
        collect();
        assertEquals(2, queued.size());
    }
}
