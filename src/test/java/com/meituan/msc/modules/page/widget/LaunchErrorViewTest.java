/*
 * Opens an MSC activity on a started runtime whose config lists two pages, and installs a
 * back-press handler as the controller's loading view so LaunchErrorTask shows its error view
 * there. Each test sets up the view for a first or later page, triggers a load error with a
 * distinct code, and checks the error view's buttons and what they do: fall back to the entry
 * page, retry on a new runtime, close and destroy the runtime, or leave the page. The retry count
 * is static, so it is reset before every test.
 */
package com.meituan.msc.modules.page.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchErrorTask;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.container.fusion.FusionIntentUtils;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;
import com.meituan.retail.v.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A container's load error: the page's error view, its retry, close and back buttons, and the fallback. */
@RunWith(RobolectricTestRunner.class)
public class LaunchErrorViewTest {

    private MSCEngine runtime;
    private MSCActivity activity;
    private ContainerController controller;
    private PageBackPressHandler view;
    /**
     * Written by the page-load-failed listener and read by the test thread, hence volatile.
     */
    private volatile Map<?, ?> failedExtra;

    @Before
    public void setUp() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        MSCEnvHelper.registerPageLoadFailedListener(
                (activity, pageType, pageName, loadState, pageState, extra) -> failedExtra = extra);
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("error_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // The first listed page, home, is what the fallback path is expected to be; the activity
        // targets detail.
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/home/index\",\"pages/detail/index\"]}"));
        runtime.setStarted(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", "error_app").putExtra("targetPath", "pages/detail/index");
        activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        controller = activity.getController();
        // Replaces the controller's loading view, so the error task shows this view and button()
        // can find its buttons.
        view = new PageBackPressHandler(activity).setPageManager(new PageManager(activity));
        controller.loadingView = view;
        // retryCount is static and outlives a single test, so it is zeroed here.
        BaseLoadingAndErrorView.retryCount.set(0);
    }

    @After
    public void tearDown() {
        // The controller's engine is destroyed rather than the field, because the retry test swaps
        // the controller onto a new runtime.
        EngineManager.destroyRuntime(controller.engine, "test");
    }

    private void fail(int errorCode) {
        // Runs the error task synchronously for the detail page with the given code.
        new LaunchErrorTask(controller, "pages/detail/index", errorCode, new IllegalStateException()).run();
    }

    private View button(int id) {
        return view.errorView.findViewById(id);
    }

    @Test
    public void aFirstLoadErrorShowsItsCodeReleasesThePagesAndFallsBackToTheEntryPage() {
        // true here and false in the close-only test set up a first page and a later page.
        view.setup(runtime, controller, true);
        assertEquals(1, controller.getPageManagerModule().getPageCount());

        fail(101);

        assertTrue(view.isErrorViewVisible());
        // The title shows the error code after its prefix, so code 101 appears as 101.
        assertEquals("加载失败:101", ((TextView) button(R.id.msc_load_failed_title)).getText().toString());
        assertEquals(View.VISIBLE, button(R.id.load_fail_retry_button).getVisibility());
        assertEquals(View.GONE, button(R.id.load_fail_close_button).getVisibility());
        // The count goes from 1 to 0, so the page was released on error.
        assertEquals(0, controller.getPageManagerModule().getPageCount());
        assertEquals("pages/home/index", failedExtra.get("fallbackPath"));

        // The view is hidden first so the next check reflects only the second error; while the
        // controller is retrying, the error view stays hidden.
        view.errorView.setVisibility(View.GONE);
        controller.isRetrying = true;
        fail(102);
        assertFalse(view.isErrorViewVisible());
    }

    @Test
    public void retryOnAPageOutOfTheForegroundRelaunchesTheContainerOnANewRuntime() {
        // Pausing puts the page out of the foreground before the error arrives.
        controller.pause();
        view.setup(runtime, controller, true);
        fail(103);

        button(R.id.load_fail_retry_button).performClick();

        // A retry raises the count from 0 to 1, marks the intent to skip reuse and relaunch,
        // destroys the old runtime, and leaves the controller retrying on a new one.
        assertEquals(1, BaseLoadingAndErrorView.retryCount.get());
        assertTrue(activity.getIntent().getBooleanExtra("disableReuseAny", false));
        assertTrue(activity.getIntent().getBooleanExtra("relaunchOnError", false));
        assertTrue(runtime.isDestroyed());
        assertNotSame(runtime, controller.engine);
        assertTrue(controller.isRetrying);
    }

    @Test
    public void withTheFallbackALaterPageOffersCloseOnlyWhichDestroysTheRuntime() {
        runtime.enableLoadingFallback = true;
        FusionIntentUtils.markRedirected(activity.getIntent());
        // A count of 2 together with the fallback, a redirected intent and a later page is the
        // case in which only the close button is offered.
        BaseLoadingAndErrorView.retryCount.set(2);
        view.setup(runtime, controller, false);
        fail(104);
        assertEquals(View.GONE, button(R.id.load_fail_retry_button).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.load_fail_close_button).getVisibility());

        button(R.id.load_fail_close_button).performClick();
        // Close posts its work to the main thread, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(runtime.isDestroyed());
        assertNull(EngineManager.getEngine("error_app"));
        // Closing also unregisters the engine, resets the retry count from 2 to 0, and clears the
        // redirect mark.
        assertEquals(0, BaseLoadingAndErrorView.retryCount.get());
        assertFalse(FusionIntentUtils.isRedirectedIntent(activity.getIntent()));
    }

    @Test
    public void withTheFallbackTheErrorViewsBackButtonLeavesThePage() {
        runtime.enableLoadingFallback = true;
        view.setup(runtime, controller, true);
        fail(105);
        View back = button(R.id.msc_error_back);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();

        assertTrue(activity.isFinishing());
    }
}
