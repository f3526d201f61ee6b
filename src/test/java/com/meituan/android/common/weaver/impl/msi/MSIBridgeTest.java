/*
 * Calls MSI's metrics APIs through TestContainer against a real activity and checks the weaver
 * events that MSIBridge produces. Tags sent by ffpAddCustomTags are kept in MSIBridge.customTags
 * and report nothing by themselves. A later fspRecord for the same pageName then yields one
 * ContainerEvent carrying the timestamp, the pageName field, the stored tags and tType as the
 * container type. Static state in Weaver, MSIBridge and MsiEnvironment is set before each test and
 * reset after it.
 */
package com.meituan.android.common.weaver.impl.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.android.common.weaver.interfaces.EventReporter;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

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
 * MSI's metrics APIs fspRecord and ffpAddCustomTags, served by weaver's MSIBridge (the
 * ServiceLoader's "fspRecord"): the record reaches weaver's event reporter with the page's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class MSIBridgeTest {
    private final List<WeaverEvent> reported = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Gives MsiEnvironment the application context; tearDown nulls both of its context fields
        // again.
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Weaver.eventReporter = new EventReporter() {
            @Override
            public void report(WeaverEvent event) {
                reported.add(event);
            }

            @Override
            public <T> void track(T event, Class<T> target) {
            }

            @Override
            public <T> void trace(T event, Class<T> target) {
            }
        };
    }

    @After
    public void tearDown() {
        Weaver.eventReporter = null;
        // customTags is static and outlives the test, so tags added here would otherwise show up
        // on a later test's records.
        MSIBridge.customTags.clear();
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Builds call arguments holding pageName "pages/index" and a tags object with one entry. Both
     * calls use this pageName, so the added tags match the later record.
     */
    private static JsonObject page(String tagKey, String tagValue) {
        JsonObject args = new JsonObject();
        args.addProperty("pageName", "pages/index");
        JsonObject tags = new JsonObject();
        tags.addProperty(tagKey, tagValue);
        args.add("tags", tags);
        return args;
    }

    @Test
    public void theRecordCarriesTheAddedTagsToWeaver() {
        TestContainer added = new TestContainer(activity).call("metrics", "ffpAddCustomTags", page("abTest", "b"));
        assertNull(added.errorMsg);
        // Adding tags alone must produce no report.
        assertTrue(reported.isEmpty());

        // tType "msc" is sent as a tag but returns as the event's container type, while abTest "b"
        // comes from the earlier ffpAddCustomTags call.
        JsonObject record = page("tType", "msc");
        record.addProperty("timestamp", 1234L);
        TestContainer recorded = new TestContainer(activity).call("metrics", "fspRecord", record);
        assertNull(recorded.errorMsg);
        assertNotNull(recorded.result);
        assertEquals(1, reported.size());
        ContainerEvent event = (ContainerEvent) reported.get(0);
        assertEquals(1234L, event.getTime());
        assertEquals("pages/index", event.getFields().get("pageName"));
        assertEquals("b", event.getTags().get("abTest"));
        assertEquals("msc", event.getContainerType());

        // A record without its page is refused.
        TestContainer refused = new TestContainer(activity).call("metrics", "fspRecord", new JsonObject());
        // The refusal shows up as an error message on the container, and the report count stays at
        // 1.
        assertNotNull(refused.errorMsg);
        assertEquals(1, reported.size());
    }
}
