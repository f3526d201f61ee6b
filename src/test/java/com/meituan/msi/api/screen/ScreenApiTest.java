/*
 * Drives the screen APIs through a TestContainer and checks their effect on the window of a real
 * activity built by Robolectric. A brightness of 2 is refused, a brightness of 0.5 is read back,
 * and the keep-on and secure flags end up set on the window's layout params. The test sets
 * MsiEnvironment's static context at its start, and tearDown clears it, so each test starts from a
 * fresh environment.
 */
package com.meituan.msi.api.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The MSI table's screen APIs, through the bridge: they act on the calling page's window. */
@RunWith(RobolectricTestRunner.class)
public class ScreenApiTest {
    @After
    public void tearDown() {
        // Both static fields are cleared so one test's application context does not leak into the
        // next test run in the same JVM.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void brightnessKeepOnAndCaptureHidingGoToTheWindow() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);

        JsonObject brightness = new JsonObject();
        brightness.addProperty("value", 2);
        container.call("default", "setScreenBrightness", brightness);
        // A value of 2 must be refused with error code 10001; the test fixes only the code.
        assertEquals(10001, container.error.getCode());

        // The first container still holds the error from the refused call, so a fresh one is used
        // before the calls whose errorMsg is later asserted null.
        container = new TestContainer(activity);
        // The same JsonObject is reused; addProperty replaces "value", so this request carries 0.5
        // instead of 2.
        brightness.addProperty("value", 0.5);
        container.call("default", "setScreenBrightness", brightness);
        container.call("default", "getScreenBrightness", new JsonObject());
        assertNull(container.errorMsg);
        // The answer is compared as a float with a 0.001 tolerance, not for exact equality.
        assertEquals(0.5f, ((ScreenBrightnessValue) container.result).value, 0.001f);

        JsonObject keepOn = new JsonObject();
        keepOn.addProperty("keepScreenOn", true);
        container.call("default", "setKeepScreenOn", keepOn);
        JsonObject hidden = new JsonObject();
        hidden.addProperty("visualEffect", "hidden");
        container.call("default", "setVisualEffectOnCapture", hidden);
        // Both flags are read from one snapshot taken after both calls, which also proves the
        // second call did not clear the first call's flag.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertNull(container.errorMsg);
    }
}
