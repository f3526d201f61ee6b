/*
 * Checks that DebugEvent.dispatchEvent and dispatchEmptyEvent reach subscribers of the shared
 * PasswordEventBus only after NVGlobal.setDebug(true). The test subscribes for DebugEvent before
 * anything is posted, so each delivered event lands in the list in order. tearDown turns debugging
 * off and drops the subscription, so the global flag and the bus subscriber do not carry over into
 * later tests.
 */
package com.dianping.nvnetwork.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.util.PasswordEventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Subscription;

/** Debug events of the NV network reach the bus's subscribers only while debugging is on. */
@RunWith(RobolectricTestRunner.class)
public class DebugEventTest {
    private Subscription subscription;

    @After
    public void tearDown() {
        // The debug flag is global, and this reset runs even when an assertion fails midway.
        NVGlobal.setDebug(false);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Test
    public void debugEventsReachSubscribersOnlyWhileDebugging() {
        List<DebugEvent> received = new ArrayList<>();
        subscription = PasswordEventBus.getInstance().observe(DebugEvent.class).subscribe(received::add);
        // Other event types on the bus are not handed to DebugEvent subscribers.
        PasswordEventBus.getInstance().post("not a debug event");

        NVGlobal.setDebug(false);
        DebugEvent.dispatchEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD, "dropped");
        // With debugging off, the dispatch is dropped and the list stays empty.
        assertEquals(0, received.size());

        NVGlobal.setDebug(true);
        DebugEvent.dispatchEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD, "count");
        DebugEvent.dispatchEmptyEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_HTTP_REQUEST_COUNT_ADD);
        assertEquals(2, received.size());
        assertEquals("count", received.get(0).payload);
        // dispatchEmptyEvent delivers an event whose payload is null.
        assertNull(received.get(1).payload);
    }
}
