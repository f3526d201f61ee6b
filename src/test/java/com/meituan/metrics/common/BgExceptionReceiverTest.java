/*
 * Sends real "com.meituan.metrics.Bg_Exception" broadcasts and reads StateChangeMonitor's private
 * static scene stack by reflection to check its order. The stack is static, so the After method
 * empties it and one test's scenes never leak into the next.
 */
package com.meituan.metrics.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedList;

/**
 * The background-exception receiver, as the manifest registers it: a business marks the scene it
 * is in ("flag" true, the default) and unmarks it when done; the newest scene comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class BgExceptionReceiverTest {
    @SuppressWarnings("unchecked")
    private static LinkedList<String> scenes() throws Exception {
        // field.get(null) works because sceneStack is static; the unchecked cast assumes it is a
        // LinkedList of scene names.
        Field field = StateChangeMonitor.class.getDeclaredField("sceneStack");
        field.setAccessible(true);
        return (LinkedList<String>) field.get(null);
    }

    @After
    public void clear() throws Exception {
        scenes().clear();
    }

    private static void send(String scene, Boolean flag) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.meituan.metrics.Bg_Exception").putExtra("scene", scene);
        // Leaving the flag out exercises its default of true.
        if (flag != null) {
            intent.putExtra("flag", flag);
        }
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the stack has already changed when
        // send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scenesArePushedNewestFirstAndPoppedByName() throws Exception {
        send("pay", null);
        send("share", true);
        // Marking "pay" again moves it to the front instead of adding a copy: after pay, share,
        // pay the stack reads [pay, share].
        send("pay", true);
        assertEquals("[pay, share]", scenes().toString());

        // Unmarking removes "share" by name even though it is not on top.
        send("share", false);
        assertEquals("[pay]", scenes().toString());
    }
}
