/*
 * Checks the mini-program navigation calls sent through a TestContainer whose bridge carries a
 * MsiHookInterceptor for a freshly made engine. navigateToMiniProgram starts an MSCActivity with
 * the target app id and path as extras and refuses a request with no appId, while
 * navigateBackMiniProgram and exitMiniProgram finish the calling activity. containerOf pairs an
 * activity with such a container, and call clears the last error and idles the main looper before
 * the test asserts.
 */
package com.meituan.msc.modules.api.msi.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mini-program navigation entries through the bridge: open another app's page, go back, exit. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramApiTest {

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private static TestContainer containerOf(Activity activity) {
        TestContainer container = new TestContainer(activity);
        container.bridge.addInterceptor(new MsiHookInterceptor(new MSCEngine("shop_app")));
        return container;
    }

    private static void call(TestContainer container, String name, JsonObject args) {
        container.errorMsg = null;
        container.call("default", name, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anotherAppOpensInItsContainerAndBackOrExitClosesThisOne() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = containerOf(activity);

        JsonObject target = new JsonObject();
        target.addProperty("appId", "other_app");
        target.addProperty("path", "pages/goods");
        call(container, "navigateToMiniProgram", target);
        assertNull(container.errorMsg);
        // Robolectric records started intents instead of launching them, and this reads the one
        // the call started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MSCActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("other_app", opened.getStringExtra("appId"));
        assertEquals("pages/goods", opened.getStringExtra("targetPath"));

        // With no appId an error comes back and the activity keeps running; this is checked before
        // the back call, so a later finish can only come from that call.
        call(container, "navigateToMiniProgram", new JsonObject());
        assertEquals("appId is empty", container.errorMsg);
        assertFalse(activity.isFinishing());

        call(container, "navigateBackMiniProgram", new JsonObject());
        assertTrue(activity.isFinishing());

        // exitMiniProgram runs on a second activity because the first is already finishing, so
        // only a fresh activity can show this call's effect.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        call(containerOf(other), "exitMiniProgram", new JsonObject());
        assertTrue(other.isFinishing());
    }
}
