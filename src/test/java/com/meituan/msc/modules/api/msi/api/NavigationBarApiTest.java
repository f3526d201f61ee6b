/*
 * Drives the navigation bar calls through a TestContainer's bridge against a RecordingBar placed
 * in an activity's content view, then reads back what the bar recorded. setUp builds the activity,
 * wraps it in the container and installs a FrameLayout holding the bar as the content view. Each
 * call clears the container's last error, sends the call under the "default" scope and idles the
 * main looper so posted work finishes before the test asserts. tearDown clears the static contexts
 * that setUp filled, and ShareMenuApiTest reuses RecordingBar.
 */
package com.meituan.msc.modules.api.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.view.CustomNavigationBar;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The navigation bar APIs through the bridge, by their metadata entries, on the bar in the page's activity. */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarApiTest {

    /** A bar that keeps what it was told (the program's own bar: CapsuleNavigationBarTest). */
    public static class RecordingBar extends CustomNavigationBar {
        /**
         * Only the overrides below write these fields, so a test reads the last value the API
         * delivered instead of anything the real bar drew.
         */
        CharSequence title;
        int textColor;
        boolean loading;
        boolean moreMenu;
        public Rect menuRect = new Rect();

        public RecordingBar(Context context) {
            super(context);
        }

        @Override public void setNavigationBarTextColor(int color) { textColor = color; }
        @Override public void setNavigationBarTitle(CharSequence title) { this.title = title; }
        @Override public void showNavigationBarLoading() { loading = true; }
        @Override public void hideNavigationBarLoading() { loading = false; }
        /**
         * Always answers false here, whatever the bar actually shows.
         */
        @Override public boolean isMenuButtonShown() { return false; }
        /**
         * Only a true argument changes the flag, because false is ORed in and ANDed out as a
         * no-op; show(true) then hide(true) goes true, then false.
         */
        @Override public void showNavigationBarMoreMenu(boolean showMenuItem) { moreMenu |= showMenuItem; }
        @Override public void hideNavigationBarMoreMenu(boolean hideMenuItem) { moreMenu &= !hideMenuItem; }
        @Override public void disableNavigationBack() { }
        /**
         * Returns the same mutable Rect every time, so a test can set its bounds before a call
         * reads them.
         */
        @Override public Rect getMenuRect() { return menuRect; }
    }

    private Activity activity;
    private TestContainer container;
    private RecordingBar bar;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // Robolectric drives the activity up to resumed, so setContentView and view lookups behave
        // as on a running screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new TestContainer(activity);
        FrameLayout page = new FrameLayout(activity);
        bar = new RecordingBar(activity);
        page.addView(bar);
        activity.setContentView(page);
        // Runs anything posted while the views were attached, before the first call is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // MsiEnvironment's contexts are static and outlive the test instance, so nulling them
        // keeps this test's application from reaching the next test.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private void call(String name, JsonObject args) {
        // Cleared first so an errorMsg assertion sees only an error from this call, not one left
        // by an earlier call.
        container.errorMsg = null;
        container.call("default", name, args);
        // The bridge may post the API's work to the main thread, and idling runs that work before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBarTakesTitleColoursAndLoadingOrAnswersNotFound() {
        JsonObject title = new JsonObject();
        title.addProperty("title", "Cart");
        call("setNavigationBarTitle", title);
        assertEquals("Cart", bar.title);
        assertNull(container.errorMsg);

        JsonObject colours = new JsonObject();
        colours.addProperty("frontColor", "#ffffff");
        colours.addProperty("backgroundColor", "#ff0000");
        call("setNavigationBarColor", colours);
        // "#ffffff" parses to the ARGB int 0xffffffff with full alpha; frontColor lands in
        // textColor, while backgroundColor becomes the view's background as a ColorDrawable.
        assertEquals(0xffffffff, bar.textColor);
        assertEquals(0xffff0000, ((ColorDrawable) bar.getBackground()).getColor());

        call("showNavigationBarLoading", new JsonObject());
        assertTrue(bar.loading);
        call("hideNavigationBarLoading", new JsonObject());
        assertFalse(bar.loading);

        // Replacing the content view takes the bar out of the activity, so the same title call
        // finds no bar and answers with an error instead of updating bar.title.
        activity.setContentView(new View(activity));
        call("setNavigationBarTitle", title);
        assertEquals("navigationBar not found", container.errorMsg);
    }
}
