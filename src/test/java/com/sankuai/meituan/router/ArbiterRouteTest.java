/*
 * Drives the router's pieces under Robolectric. These are the instrumentation hook installed on
 * the application, ArbiterLoadingActivity deciding whether to start the Intent it carries,
 * RouteInstrumentation rewriting an Intent from a RouteConfig, and RouteEventReporter deciding
 * where a route event is kept. ArbiterHook keeps its state in static fields, so tearDown resets
 * them after each test to stop one test's hook from reaching the next. Started activities are read
 * back through Robolectric shadows rather than launched.
 */
package com.sankuai.meituan.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.LogCollector;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.event.LogEvent;
import com.sankuai.meituan.router.event.RouteEventReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/**
 * The arbiter router: its loading page (a manifest screen) starts only an Intent that stays in
 * this app, and RouteInstrumentation rewrites an Intent by a route config once.
 */
@RunWith(RobolectricTestRunner.class)
public class ArbiterRouteTest {

    /**
     * Clears the static instrumentation list and both hook references that
     * injectInstrumentationHook sets, so every test begins unhooked.
     */
    @After
    public void tearDown() {
        ArbiterHook.instrumentations.clear();
        ArbiterHook.hook = null;
        ArbiterHook.original = null;
    }

    @Test
    public void hookedStartsGoThroughTheRouteInstrumentation() throws Exception {
        // With the hook installed on the application, an activity's startActivity passes through
        // the route instrumentation. The instrumentation marks the Intent with the starting page's
        // class name under router_page_from.
        ArbiterHook.injectInstrumentationHook(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        from.startActivity(new Intent(from, ArbiterLoadingActivity.class));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getStringExtra("router_page_from"));
    }

    /**
     * Builds the Intent the loading page reads: the componentChanged flag set, and the Intent to
     * start carried under originIntent.
     */
    private static Intent loadingIntent(Intent carried) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, ArbiterLoadingActivity.class)
                .putExtra("componentChanged", true)
                .putExtra("originIntent", carried);
    }

    @Test
    public void loadingPageStartsTheCarriedIntentOnlyWithinThisApp() {
        Context context = RuntimeEnvironment.getApplication();
        // A component in this app's own package, so the loading page starts it and then finishes.
        Intent own = new Intent().setComponent(new ComponentName(context.getPackageName(), "a.Page"));
        Activity activity = Robolectric.buildActivity(ArbiterLoadingActivity.class, loadingIntent(own)).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(own.getComponent(), started.getComponent());
        assertTrue(activity.isFinishing());

        // A component of another package. Nothing is started, yet the page still finishes.
        Intent foreign = new Intent().setComponent(new ComponentName("other.app", "other.app.Page"));
        activity = Robolectric.buildActivity(ArbiterLoadingActivity.class, loadingIntent(foreign)).create().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingPageWithNoRouteHandlerForItsPageFinishes() {
        // A URI in the app's scheme with a path that no handler knows. The page starts nothing and
        // finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbiterLoadingActivity.class)
                .setData(Uri.parse("shopapp://www.shop.example/unknown"));
        Activity activity = Robolectric.buildActivity(ArbiterLoadingActivity.class, intent).create().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configRewritesTheUriOnceAndKeepsItsQuery() {
        Context context = RuntimeEnvironment.getApplication();
        RouteConfig config = new RouteConfig();
        config.activity = new RouteConfig.Config_Activity();
        config.activity.srcUri = "shopapp://www.shop.example/old";
        config.activity.targetUri = "shopapp://www.shop.example/new";
        // The config names a from parameter with an empty value, and the Intent carries from=push
        // as an extra. The rewritten URI keeps id=3 and appends from=push.
        config.params = Collections.singletonMap("from", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://www.shop.example/old?id=3"))
                .putExtra("from", "push");

        RouteInstrumentation instrumentation = new RouteInstrumentation();
        // processIntent2 changes the Intent in place and returns null here. The rewrite also
        // leaves a processed marker extra on the Intent.
        assertNull(instrumentation.processIntent2(context, intent, config));
        assertEquals("shopapp://www.shop.example/new?id=3&from=push", intent.getDataString());
        assertTrue(intent.hasExtra(RouteInstrumentation.INTENT_PROCESSED_KEY));

        // The second pass of the same launch only strips the marker.
        instrumentation.processIntent2(context, intent, config);
        assertEquals("shopapp://www.shop.example/new?id=3&from=push", intent.getDataString());
        assertFalse(intent.hasExtra(RouteInstrumentation.INTENT_PROCESSED_KEY));

        // A config whose srcUri is another page leaves the URI alone.
        assertNull(config.transformURIIfNeed(Uri.parse("shopapp://www.shop.example/other"),
                Collections.<String, String>emptyMap(), true));
    }

    @Test
    public void webTargetBecomesAViewIntentOfThisApp() {
        Context context = RuntimeEnvironment.getApplication();
        RouteConfig config = new RouteConfig();
        config.activity = new RouteConfig.Config_Activity();
        config.activity.src = "a.OldPage";
        config.activity.target = "https://m.shop.example/p";
        config.activity.targetUri = "shopapp://www.shop.example/web";
        // The config matches by the component class name a.OldPage, and its target is a web URL
        // rather than a page of the app.
        Intent intent = new Intent().setComponent(new ComponentName(context, "a.OldPage"));

        new RouteInstrumentation().processIntent2(context, intent, config);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(context.getPackageName(), intent.getPackage());
        // The component is cleared, so the Intent resolves by action and package instead. The web
        // URL travels as the url query parameter of the Intent's data.
        assertNull(intent.getComponent());
        assertEquals("https://m.shop.example/p", intent.getData().getQueryParameter("url"));
    }

    @Test
    public void routeEventFailsOnAnEarlierExceptionAndTravelsToTheLoadingPage() {
        // Clears whatever logs the collector holds, so the assertions below see only this
        // dispatch.
        LogCollector.instance().finishExecStartActivity(null);
        LogEvent failed = new LogEvent();
        failed.targetUri = "shopapp://www.shop.example/new";
        // The non-null third argument "stack" marks the event as failed. The event is stored in
        // the collector's logs under log_event with state 0 and error code 2.
        RouteEventReporter.getInstance().dispatchEvent(failed, new Intent(), "stack");
        Map<String, Object> logs = LogCollector.instance().logs.get();
        assertSame(failed, logs.get("log_event"));
        assertEquals(0, failed.state);
        assertEquals(2, failed.errorCode);
        LogCollector.instance().finishExecStartActivity(null);

        // An event whose target is the loading page itself is not kept in the collector. It is put
        // on the final Intent as a parcelable extra instead, so it reaches that page.
        LogEvent loading = new LogEvent();
        loading.targetActivity = ArbiterLoadingActivity.class.getName();
        Intent finalIntent = new Intent();
        RouteEventReporter.getInstance().dispatchEvent(loading, finalIntent, null);
        assertNull(LogCollector.instance().logs.get());
        LogEvent carried = finalIntent.getParcelableExtra("log_event");
        assertEquals(ArbiterLoadingActivity.class.getName(), carried.targetActivity);
    }
}
