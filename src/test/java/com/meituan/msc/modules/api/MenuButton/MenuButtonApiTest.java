/*
 * Puts NavigationBarApiTest's RecordingBar, with a fixed menu rect, into a real activity's
 * content. It then calls getMenuButtonBoundingClientRect through a TestContainer. MsiEnvironment
 * and MSCEnvHelper get the application context first, and tearDown clears MsiEnvironment's static
 * contexts. The main looper is idled before each result is read. A second call, made after the bar
 * is removed, checks the error.
 */
package com.meituan.msc.modules.api.MenuButton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.api.NavigationBarApiTest;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getMenuButtonBoundingClientRect through the bridge: the bar's menu rect in dp, or not found. */
@RunWith(RobolectricTestRunner.class)
public class MenuButtonApiTest {

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theMenuRectOfThePagesBarOrNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        MSCEnvHelper.setContext(app);
        MSCEnvHelper.init(new MscEnvInfo(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);
        FrameLayout page = new FrameLayout(activity);
        NavigationBarApiTest.RecordingBar bar = new NavigationBarApiTest.RecordingBar(activity);
        // These are pixels: left 300, top 30, right 390, bottom 62.
        bar.menuRect = new Rect(300, 30, 390, 62);
        page.addView(bar);
        activity.setContentView(page);

        container.call("default", "getMenuButtonBoundingClientRect", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        MenuButtonApi.MenuButtonRect rect = (MenuButtonApi.MenuButtonRect) container.result;
        // Each edge is divided by density and rounded. At density 1.5, left 300 becomes 200 and
        // bottom 62 becomes 41.33, which rounds to 41.
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(300 / density), rect.left);
        assertEquals(Math.round(62 / density), rect.bottom);
        // Width and height must equal differences of the already converted edges, not a separately
        // rounded pixel size.
        assertEquals(rect.right - rect.left, rect.width);
        assertEquals(rect.bottom - rect.top, rect.height);

        // Replacing the content view drops the bar, so the lookup must fail.
        activity.setContentView(new View(activity));
        container.call("default", "getMenuButtonBoundingClientRect", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("navigationBar not found", container.errorMsg);
    }
}
