/*
 * NsfRegistry keeps fetch entries per owner object: getOrCreate makes or returns the owner's
 * registry, addUrlEntry registers a url with headers, a callback, preset data and a flag, and the
 * static getData, invoke and clear find entries by owner and url. Every test uses a new Object as
 * owner, so entries cannot carry over between tests. RecordingCallback logs each call as success:
 * or failure: plus the key and returns true.
 */
package com.meituan.android.neohybrid.neo.nsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NsfRegistryTest {

    private static final class RecordingCallback implements NsfCallback {
        /**
         * Events in the order the registry reports them, so a list equality pins both count and
         * order.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public boolean onSuccess(String key, JSONObject data) {
            events.add("success:" + key);
            return true;
        }

        @Override
        public boolean onFailure(String key, String err) {
            events.add("failure:" + key);
            return true;
        }
    }

    /**
     * A container's native fetch with preset data answers its container at once, and the page's
     * later request for that url gets the same data.
     */
    @Test
    public void presetDataAnswersTheContainerAndThePage() throws Exception {
        Object owner = new Object();
        String url = "https://hybrid.example/pay/info?scene=cashier";
        JSONObject preset = new JSONObject().put("status", "success");
        RecordingCallback callback = new RecordingCallback();

        NsfRegistry.getOrCreate(owner).addUrlEntry(url, Collections.emptyMap(), callback, preset, true);

        // Exactly one success, keyed by the url, and already delivered when addUrlEntry returns.
        assertEquals(Collections.singletonList("success:" + url), callback.events);
        // assertSame: the registry hands back the very preset object, not an equal copy.
        assertSame(preset, NsfRegistry.getData(owner, url));
        final JSONObject[] answered = new JSONObject[1];
        // The one-slot array lets the lambda store what it receives; it is read right after
        // invoke, so the page's callback must run before invoke returns.
        assertTrue(NsfRegistry.invoke(owner, url, (data, error) -> answered[0] = data));
        assertSame(preset, answered[0]);
    }

    /** Urls of hosts other than the container's are never fetched nor registered. */
    @Test
    public void otherHostsAreNotFetched() {
        Object owner = new Object();
        RecordingCallback callback = new RecordingCallback();

        // No preset data here, so nothing could answer without a fetch.
        NsfRegistry.getOrCreate(owner).addUrlEntry("https://other.example/data", Collections.emptyMap(),
                callback, null, true);

        // Neither success nor failure is reported for a host that is not fetched.
        assertTrue(callback.events.isEmpty());
        assertNull(NsfRegistry.getData(owner, "https://other.example/data"));
        // invoke returns false when no entry exists, and the page's callback is then not the
        // source of an answer.
        assertFalse(NsfRegistry.invoke(owner, "https://other.example/data", (data, error) -> { }));
    }

    /** Clearing a container drops its fetches, so the page's requests find nothing. */
    @Test
    public void clearedContainerAnswersNothing() throws Exception {
        Object owner = new Object();
        String url = "https://hybrid.example/pay/info";
        // Null headers are accepted when adding an entry.
        NsfRegistry.getOrCreate(owner).addUrlEntry(url, null, new RecordingCallback(),
                new JSONObject().put("a", 1), true);

        NsfRegistry.clear(owner);

        // After clear, invoke finds no entry for the same owner and url and returns false.
        assertFalse(NsfRegistry.invoke(owner, url, (data, error) -> { }));
    }
}
