/*
 * Feeds HandlerCallbackHook three messages and records which ones reach the callback it wraps. The
 * hook must swallow only the message that pairs what 134 with the undeliverable-broadcast text,
 * answering true, and hand every other message on.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main-thread handler hook FixSystemCrashTask installs on the affected devices.
 */
@RunWith(RobolectricTestRunner.class)
public class FixSystemCrashTaskTest {

    @Test
    public void onlyTheUndeliverableBroadcastMessageIsDroppedTheRestReachTheOriginalCallback() {
        List<Integer> passed = new ArrayList<>();
        FixSystemCrashTask.HandlerCallbackHook hook = new FixSystemCrashTask.HandlerCallbackHook(msg -> {
            passed.add(msg.what);
            // Answering false lets a passed message be told apart from a swallowed one, which
            // answers true.
            return false;
        });

        assertTrue(hook.handleMessage(Message.obtain(null, 134, "can't deliver broadcast to receiver")));
        assertFalse(hook.handleMessage(Message.obtain(null, 134, "another remote failure")));
        assertFalse(hook.handleMessage(Message.obtain(null, 110, "can't deliver broadcast")));
        assertEquals(java.util.Arrays.asList(134, 110), passed);
    }
}
