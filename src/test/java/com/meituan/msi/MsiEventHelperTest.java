/*
 * MsiEventHelper keeps listeners per event name and appId in static state, so registrations
 * outlive a test; each test therefore uses its own event names. Events are JSON objects, and the
 * lambdas read key k to show which send reached them. A send with supportHistory true is kept for
 * listeners that register later, and sendFfpEvent sends an event that is not kept.
 */
package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * There is no Robolectric runner here, because this class touches no Android classes.
 */
public class MsiEventHelperTest {

    private static JsonObject data(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    /** An event reaches the listeners of its name and appId only, until they unregister. */
    @Test
    public void sendEventReachesRegisteredListenersOfThatEventAndApp() {
        List<String> received = new ArrayList<>();
        // Each entry joins the name, the appId and the value of k, so one string shows that all
        // three matched.
        MsiEventListener listener = (name, appId, json, cbId) -> received.add(name + "/" + appId + "/" + json.get("k").getAsString());

        assertTrue(MsiEventHelper.registerEventListener("xx_msc_home_fst", "imaicai", listener));
        assertFalse("a second registration of the same listener is refused",
                MsiEventHelper.registerEventListener("xx_msc_home_fst", "imaicai", listener));

        MsiEventHelper.sendEvent("xx_msc_home_fst", "imaicai", data("k", "1"), false);
        // Same event but another appId, so it is not delivered.
        MsiEventHelper.sendEvent("xx_msc_home_fst", "other_app", data("k", "2"), false);
        // Same appId but another event, so it is not delivered.
        MsiEventHelper.sendEvent("another_event", "imaicai", data("k", "3"), false);
        assertEquals(List.of("xx_msc_home_fst/imaicai/1"), received);

        MsiEventHelper.unregisterEventListener("xx_msc_home_fst", "imaicai", listener);
        MsiEventHelper.sendEvent("xx_msc_home_fst", "imaicai", data("k", "4"), false);
        // Still one entry: the send after unregistering reached nobody.
        assertEquals(1, received.size());
    }

    /** An event sent with supportHistory is handed to a listener that registers after it; one without is not. */
    @Test
    public void historyEventReachesLaterListener() {
        // Sent before any listener exists; supportHistory true keeps it.
        MsiEventHelper.sendEvent("xx_splash_finish_test", "imaicai", data("k", "kept"), true);
        MsiEventHelper.sendFfpEvent("ffp_no_history_test", data("k", "dropped"));

        List<String> received = new ArrayList<>();
        MsiEventHelper.registerEventListener("xx_splash_finish_test", "imaicai",
                (name, appId, json, cbId) -> received.add(json.get("k").getAsString()));
        // Even a listener registered for the ffp event gets nothing, so dropped never appears.
        MsiEventHelper.registerEventListener("ffp_no_history_test", "ffp",
                (name, appId, json, cbId) -> received.add(json.get("k").getAsString()));

        // Only kept arrives, and it must arrive during registration, since nothing is sent after
        // the listeners are added.
        assertEquals(List.of("kept"), received);
    }
}
