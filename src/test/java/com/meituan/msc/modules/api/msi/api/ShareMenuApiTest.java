/*
 * Checks that showShareMenu and hideShareMenu, sent through a TestContainer's bridge, turn the
 * more-menu flag of NavigationBarApiTest's RecordingBar on and off, and that the call fails once
 * the bar is no longer in the activity. All setup runs inside the test itself, and tearDown clears
 * the static MsiEnvironment contexts afterwards.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** showShareMenu and hideShareMenu through the bridge, by their metadata entries, on the page's bar. */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuApiTest {

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theShareMenuShowsAndHidesInTheBar() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);
        FrameLayout page = new FrameLayout(activity);
        NavigationBarApiTest.RecordingBar bar = new NavigationBarApiTest.RecordingBar(activity);
        page.addView(bar);
        activity.setContentView(page);

        // errorMsg is never cleared between these calls, so the final error assertion depends on
        // the earlier successful calls having left it null.
        container.call("default", "showShareMenu", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.moreMenu);
        assertNull(container.errorMsg);
        container.call("default", "hideShareMenu", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.moreMenu);

        // With a plain View as the content there is no bar to find, and the container receives the
        // error message.
        activity.setContentView(new View(activity));
        container.call("default", "showShareMenu", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("navigationBar not found", container.errorMsg);
    }
}
