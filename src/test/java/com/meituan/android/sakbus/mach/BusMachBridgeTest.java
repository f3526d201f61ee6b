/*
 * Drives BusMachBridge through its invoke entry point as a card script would, collects each
 * callback result string in answers, and reads the nested data.meta object back out of it. The
 * first test follows one subscribed event through the shared ServiceManager. A posted event is
 * cached under the service id while no card exists, and each later post replaces it. The entry is
 * dropped once onMachCreated runs for the page mapped to that service, and nothing is recorded
 * after unsubscribe. The other two tests check the metadata echoed for a service never registered
 * and the failure answer for a call to a service that is not open.
 */
package com.meituan.android.sakbus.mach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.sakbus.service.ServiceManager;
import com.sankuai.waimai.mach.Mach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The bus's Mach card module, called as a card script calls "pay_bus_module". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BusMachBridgeTest {
    /**
     * The test keys the page's service id by this context's hashCode as a string, and
     * onMachCreated is expected to find the service under that same key.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Holds the result strings from the callbacks in arrival order; JUnit builds a fresh test
     * object per method, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Parses the answer at index as JSON and descends to data and then meta, throwing if either
     * level is absent. An entry that still carries a prefix, such as "cb1|", must be stripped
     * before it is passed here.
     */
    private JsonObject answer(int index) {
        return JsonParser.parseString(answers.get(index)).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("meta");
    }

    @Test
    public void eventsForACardWaitInTheServiceUntilItsCardIsCreated() {
        BusMachBridge bridge = new BusMachBridge(context);
        assertEquals("pay_bus_module", bridge.module());
        String pageKey = String.valueOf(context.hashCode());
        ServiceManager manager = ServiceManager.getInstance();
        // The finally block undoes what this test put into the shared singletons: the event
        // subscription, the s1 service and the page key.
        try {
            bridge.invoke("subscribe", "{\"eventName\":\"payResult_s1\",\"meta\":{\"serviceId\":\"s1\",\"traceId\":\"t1\"}}",
                    "cb1", (id, result) -> answers.add(id + "|" + result));
            assertEquals(1, answers.size());
            assertTrue(answers.get(0).startsWith("cb1|"));
            // Drops the four characters of "cb1|" so the rest parses as JSON.
            answers.set(0, answers.get(0).substring(4));
            assertEquals("s1", answer(0).get("serviceId").getAsString());

            // No card is stored for s1 yet, so the posted event is expected to be cached as a
            // success entry whose data carries the payload under eventData.
            EventCenter.getInstance().postEvent("payResult_s1", "paid");
            Map<String, Object> cached = (Map<String, Object>) manager.getObject("s1", "payResult_s1");
            assertEquals("success", cached.get("status"));
            assertEquals("paid", ((Map<String, Object>) cached.get("data")).get("eventData"));

            // Even with a card stored for s1 and onMachCreate called, a second post still replaces
            // the cached entry with the newest payload.
            manager.put("s1", "mach", new Mach(null));
            bridge.onMachCreate();
            EventCenter.getInstance().postEvent("payResult_s1", "paid again");
            assertEquals("paid again", ((Map<String, Object>) ((Map<String, Object>) manager.getObject("s1", "payResult_s1")).get("data")).get("eventData"));

            // Mapping the page key to s1 lets onMachCreated reach the service; it is expected to
            // drop the pending event and set mach_refresh for the page to false.
            manager.put(pageKey, "serviceId", "s1");
            bridge.onMachCreated();
            assertFalse(manager.getEvents("s1").containsKey("payResult_s1"));
            assertEquals(Boolean.FALSE, manager.get(Boolean.class, pageKey, "mach_refresh"));

            bridge.invoke("unsubscribe", "{\"eventName\":\"payResult_s1\",\"meta\":{\"serviceId\":\"s1\"}}",
                    "cb2", (id, result) -> answers.add(result));
            // Drains the main looper so any work the unsubscribe queued has run before the late
            // event is posted, which must then leave no cached entry.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            EventCenter.getInstance().postEvent("payResult_s1", "late");
            assertNull(manager.getObject("s1", "payResult_s1"));
        } finally {
            EventCenter.getInstance().unsubscribe("payResult_s1");
            manager.closeService("s1");
            manager.remove(pageKey, "serviceId");
        }
    }

    @Test
    public void aServiceNobodyRegisteredGetsNoId() {
        BusMachBridge bridge = new BusMachBridge(context);
        // The request's traceId comes back in meta, but no serviceId is added because no service
        // answers to that name.
        bridge.invoke("request_service", "{\"serviceName\":\"no.such.service\",\"serviceVersion\":\"1\",\"meta\":{\"traceId\":\"t2\"},\"args\":[{\"bizName\":\"b\"}]}",
                "cb3", (id, result) -> answers.add(result));
        assertEquals(1, answers.size());
        assertEquals("t2", answer(0).get("traceId").getAsString());
        assertFalse(answer(0).has("serviceId"));
    }

    @Test
    public void aCallToAServiceThatIsNotOpenAnswersWithItsFailure() {
        BusMachBridge bridge = new BusMachBridge(context);
        // The service id "closed" was never opened, so the answer is a fail status with error code
        // 404 that still carries the request's traceId.
        bridge.invoke("call_async", "{\"methodName\":\"pay\",\"meta\":{\"serviceId\":\"closed\",\"traceId\":\"t4\"},\"args\":[{}]}",
                "cb4", (id, result) -> answers.add(result));
        assertEquals(1, answers.size());
        JsonObject data = JsonParser.parseString(answers.get(0)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("fail", data.get("status").getAsString());
        assertEquals(404, data.getAsJsonObject("error").get("code").getAsInt());
        assertEquals("t4", answer(0).get("traceId").getAsString());
    }
}
