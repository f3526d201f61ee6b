/*
 * Builds a runtime with a small app config, places the capsule navigation bar in an activity, and
 * calls the MSI APIs by name through a test container. Each call posts UI work, so the main looper
 * is idled before the bar's views are checked. The config's white text style sets the starting
 * colour, a later colour call turns the title and share button black, and the share menu is shown
 * and then hidden. Clicking the back icon finishes the activity. tearDown destroys the runtime and
 * clears the static MSI contexts.
 */
package com.meituan.msc.modules.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.MenuButton.MenuButtonApi;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's own navigation bar answers the navigation bar, share menu and menu button APIs. */
@RunWith(RobolectricTestRunner.class)
public class CapsuleNavigationBarTest {

    /**
     * Held in a field so tearDown can destroy it even if the test fails part way.
     */
    private MSCEngine runtime;

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
        // MsiEnvironment keeps its contexts in static fields, so they are cleared or they would
        // carry into other tests.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theBarTakesTitleShareMenuAndBack() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("bar_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // navigationBarTextStyle white is the source of the Color.WHITE share button checked
        // below.
        runtime.getAppConfigModule().setConfig(new JSONObject(
                "{\"pages\":[\"pages/home/index\"],\"window\":{\"navigationBarTextStyle\":\"white\"}}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CapsuleNavigationBar bar = new CapsuleNavigationBar(activity, false, runtime, false, "pages/home/index");
        FrameLayout page = new FrameLayout(activity);
        page.addView(bar);
        activity.setContentView(page);
        // The container sends each call by API name under the "default" scope and records its
        // result and error message.
        TestContainer container = new TestContainer(activity);

        JsonObject title = new JsonObject();
        title.addProperty("title", "Cart");
        container.call("default", "setNavigationBarTitle", title);
        // Idling runs the work the API posted to the main thread; without it the title would still
        // be unset when read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cart", bar.titleView.getText().toString());

        container.call("default", "showShareMenu", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        // A null error message means showShareMenu was accepted, not rejected.
        assertNull(container.errorMsg);
        assertTrue(bar.isMenuButtonShown());
        assertEquals(Color.WHITE, bar.shareButton.getCurrentTextColor());
        JsonObject colours = new JsonObject();
        colours.addProperty("frontColor", "#000000");
        // frontColor #000000 is expected to recolour both the share button and the title to
        // Color.BLACK.
        container.call("default", "setNavigationBarColor", colours);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, bar.shareButton.getCurrentTextColor());
        assertEquals(Color.BLACK, bar.titleView.getCurrentTextColor());
        container.call("default", "getMenuButtonBoundingClientRect", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        // The result is cast to the menu button's rect type, and a positive width shows the bar
        // reported a laid-out button.
        MenuButtonApi.MenuButtonRect rect = (MenuButtonApi.MenuButtonRect) container.result;
        assertTrue(rect.width > 0);

        container.call("default", "hideShareMenu", new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isMenuButtonShown());
        assertEquals(View.GONE, bar.shareButton.getVisibility());

        // No idling is needed here: the test expects the click to finish the activity right away.
        bar.backIcon.performClick();
        assertTrue(activity.isFinishing());
    }
}
