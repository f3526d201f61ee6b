package com.meituan.android.common.aidata.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.android.common.aidata.AIData;
import com.meituan.msi.TestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The blue scope's APIs as a page calls them through the MSI bridge. */
@RunWith(RobolectricTestRunner.class)
public class BlueMsiModuleTest {

    /** An Lx event as a page sends it to writeLXEvent. */
    private static JsonObject event(String nm, boolean custom, String bid) {
        JsonObject bean = new JsonObject();
        bean.addProperty("nm", nm);
        bean.addProperty("category", "retail");
        bean.addProperty("bid", bid);
        bean.addProperty("cid", "c_home");
        bean.addProperty("isCustomEvent", custom);
        return bean;
    }

    /**
     * writeLXEvent records a custom event under its own name and a module event under its mapped
     * event name; an event without bid, or with an unknown name, is dropped.
     */
    @Test
    public void lxEventsAreRecordedByKind() {
        int before = AIData.recentEvents.size();
        TestContainer page = new TestContainer(null);
        page.call("blue", "writeLXEvent", event("my_custom", true, "b_1"));
        page.call("blue", "writeLXEvent", event("MC", false, "b_1"));
        page.call("blue", "writeLXEvent", event("XX", false, "b_1"));
        page.call("blue", "writeLXEvent", event("MV", false, null));

        List<Map<String, Object>> events = AIData.recentEvents;
        assertEquals(before + 2, events.size());
        assertEquals("my_custom", events.get(events.size() - 2).get("nm"));
        assertEquals("b_1", events.get(events.size() - 1).get("bid"));
    }

    /** executeJSBundle answers the page with the engine's error. */
    @Test
    public void executeJSBundleReportsTheEngineError() {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("bundleID", "bundle_x");
        TestContainer page = new TestContainer(null).call("blue", "executeJSBundle", bundle);
        assertTrue(page.errorMsg, page.errorMsg.contains("bundle_x"));
    }
}
