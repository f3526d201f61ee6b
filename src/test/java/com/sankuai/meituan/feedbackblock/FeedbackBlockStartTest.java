/*
 * Tests start the monitor with launch(), which writes the enabling switches to the
 * "feedback_block" store and then runs FfpTask. They reach the monitor's parts the way callers
 * would: through ServiceLoaderHelper lookups, MSCListenerHub, WebLogEventDispatcher and the static
 * dispatch method. The manager, the hub, the listeners and the remote config are static, so
 * reset() clears them after each test, and any new singleton a test touches must be cleared there
 * too. The upload tests open a CollectorServer on a free port, point the monitors at it and wait
 * for a matching body. The last-run tests also seed the saved page and the system's exit records
 * before starting.
 */
package com.sankuai.meituan.feedbackblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.weaver.impl.web.WebLogEventDispatcher;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;
import com.meituan.metrics.MetricsFeedbackBlockProvider;
import com.meituan.metrics.exitinfo.ExitInfoManager;
import com.meituan.msc.common.framework.MSCListenerHub;
import com.meituan.msc.lib.interfaces.MSCPageOnBackPressedListener;
import com.meituan.retail.app.android.launchtask.main.io.metrics.FfpTask;
import com.meituan.retail.app.android.launchtask.main.io.metrics.MetricsInitTask;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.feedbackblock.blank.BlankRemoteConfig;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import stubs.collector.CollectorServer;

/** The feedback-block monitor as the launch task "ffp" starts it, reached through its registries. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackBlockStartTest {
    @After
    public void reset() {
        // Nulling the manager lets the next launch() build a new one instead of finding this
        // test's.
        FeedbackBlockManager.sInstance = null;
        MSCLifecycleDispatcher.listeners.clear();
        PageEventListener.MSCPageBackPressedListener.instance = null;
        PageLoadFailedListenerService.setListener(null);
        MSCListenerHub.instance = null;
        // remoteConfig is a static field, so a value left here would carry into the next test.
        FeedbackBlockManager.remoteConfig.supportForKNB = false;
        BlankRemoteConfig.callbackRef.set(null);
        // The report URL properties are cleared so that no later test inherits them.
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
        System.clearProperty("metricx.upload.url");
        System.clearProperty("launch.report.url");
    }

    /**
     * The switches are written before FfpTask.init so the start reads them, and a sample rate of
     * 1.0 samples every session. The returned listener belongs to the manager that init created;
     * if init created none, sInstance is null and this line throws.
     */
    private PageEventListener launch() {
        Application app = RuntimeEnvironment.getApplication();
        CIPStorageCenter store = CIPStorageCenter.instance(app, "feedback_block");
        store.setBoolean("feedback_block_enable", true);
        store.setBoolean("supportForKNB", true);
        store.setDouble("sample_rate", 1.0);
        new FfpTask().init(app);
        return FeedbackBlockManager.sInstance.pageEventListener;
    }

    @Test
    public void theSessionIsSampledAndMetricsReadsTheDecision() {
        launch();
        // get(0) takes the first provider registered under "feedback_block" and throws if the
        // table has none.
        MetricsFeedbackBlockProvider provider = ServiceLoaderHelper.getServices(MetricsFeedbackBlockProvider.class, "feedback_block").get(0);
        assertTrue(provider.isSampled());
    }

    @Test
    public void mscPageCallbacksReachThePageEventListener() {
        PageEventListener listener = launch();
        PageViewEvent event = new PageViewEvent(null, 0L);
        // "next" is set first, so reading "back" later proves the back-press callback overwrote
        // it.
        event.pageOutTag = "next";
        // The key joins the app id and the page path: "app1" and "/pages/home" give
        // "app1/pages/home", the key the hub callbacks below must land on.
        listener.pageEventsByKey.put("app1/pages/home", event);

        MSCListenerHub hub = MSCListenerHub.getInstance();
        hub.pageListenerAdapter.onPageReady("app1", "/pages/home", null);
        // Every back-press listener registered with the hub is called; the assertion below needs
        // the monitor's listener to be among them.
        for (MSCPageOnBackPressedListener back : hub.backPressListeners) {
            back.onBackPressed("app1", "/pages/home", null);
        }
        // Runs the work the callbacks queued on the main looper before the checks read the
        // listener.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener.renderKeys.toString(), listener.renderKeys.contains("app1/pages/home"));
        assertEquals("back", event.pageOutTag);
    }

    @Test
    public void aContainerLoadFailureTagsItsMscPage() {
        PageEventListener listener = launch();
        // Built without setup(), so the activity is never created; it serves only as the key under
        // which the event is stored.
        Activity container = Robolectric.buildActivity(Activity.class).get();
        PageViewEvent event = new PageViewEvent(null, 0L);
        event.mpAppId = "app1";
        listener.mscPageEvents.put(container, event);

        IPageLoadFailedListener service = ServiceLoaderHelper.getServices(IPageLoadFailedListener.class,
                "feedback_block_page_load_failed_listener").get(0);
        // After a failure reported for this container and app, the stored event must carry the
        // "container_fail" tag and keep "js_error" as its reason.
        service.onPageLoadFailed(container, "app1", "/pages/home", true, "js_error", null);

        assertEquals("container_fail", event.pageEventTag);
        assertEquals("js_error", event.pageEventReason);
    }

    @Test
    public void aWebPageWithoutRenderRateReleasesItsPendingFirstScreenEvent() {
        launch();
        Activity page = Robolectric.buildActivity(Activity.class).get();
        WebLogEventDispatcher web = WebLogEventDispatcher.getInstance();
        // registerEvent must return true; the start event's trace id "trace-7" matches the status
        // sent below.
        assertTrue(web.registerEvent(new FFPStartEvent(page, "shop", 1L, null, null, "trace-7")));

        WebFSPStatusParams params = new WebFSPStatusParams();
        params.pagePath = "/shop/index.html";
        params.tType = "knb";
        params.webFSPStatus = new WebFSPStatusParams.WebFSPStatus();
        // This case sends -1 as the render rate; the pending start event with trace "trace-7" must
        // still be released.
        params.webFSPStatus.renderRate = -1;
        params.webFSPStatus.traceId = "trace-7";
        params.webFSPStatus.triggerMetrics = 1;
        // dispatchWebFSPStatus is static, so the status goes through whatever manager launch()
        // created; the idle then runs its queued work.
        FeedbackBlockManager.dispatchWebFSPStatus(page, params);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(web.pendingEvents.toString(), web.pendingEvents.isEmpty());
    }

    @Test
    public void aLeftPageIsReportedAsAWhiteScreenRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.INSTANCE.init(app);
        if (AppContextHolder.INSTANCE.getContext() != app) {
            // an earlier test of this JVM set the monitors up with its own Application
            app.registerActivityLifecycleCallbacks(PageTraceHelper.getInstance());
        }
        // the white-screen config the last run cached from Horn: every page sampled
        Horn.init(app);
        CIPStorageCenter.instance(app, "horn", CIPStorageCenter.MODE_MULTI_PROCESS)
                .setString("usability_white_screen", "{\"enable\":true,\"globalSampleRate\":1}");
        // Port 0 picks a free port, and try-with-resources closes the collector even when the wait
        // fails.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            launch();
            ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
            // Pausing, stopping and destroying the activity leaves the page. await then waits up
            // to 15000 ms for a "/babel" upload containing "fb.white.screen" and returns null on
            // timeout.
            page.pause().stop().destroy();
            assertNotNull(collector.await("/babel", "fb.white.screen", 15000));
        }
    }

    /** The last run (pid 4242) left its page event and pid. */
    private static void leaveTheLastRunsPage(Application app) {
        // The path "last.run.page" is the text the later tests look for in the uploads.
        PageViewEvent last = new PageViewEvent(null, 0L);
        last.sessionId = "last-session";
        last.pagePath = "last.run.page";
        CIPStorageCenter store = CIPStorageCenter.instance(app, "feedback_block");
        store.setBoolean("stabilityNegativeExp", true);
        store.setObject("last_page_view_event", last, PageViewEvent.PAGE_VIEW_EVENT_SERIALIZER);
        // The same pid 4242 goes to the monitor's store and to the "CIPS_LAST_INFO" store, so the
        // saved page and the last run's pid agree.
        store.setInteger("last_page_view_pid", 4242);
        CIPStorageCenter.instance(app, "CIPS_LAST_INFO", 2).setInteger("pid", 4242);
    }

    @Test
    public void theLastRunsPageIsReportedWithItsExitOnceTheMetricsStartHasLoadedIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The saved page and the exit record added next share pid 4242 and the main process name,
        // so the exit can be paired with the page.
        leaveTheLastRunsPage(app);
        // the system kept the last run's exit
        shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(
                ApplicationExitInfoBuilder.newBuilder().setProcessName(ProcessUtils.getCurrentProcessName(app))
                        .setPid(4242).setReason(ApplicationExitInfo.REASON_LOW_MEMORY)
                        .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED).build());
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            // the metrics start's exit check of this main process is under way when "ffp" starts
            ExitInfoManager.getInstance().mainProcess = true;
            launch();
            // MetricsInitTask runs only after launch() has started the monitor.
            new MetricsInitTask().init(app);
            // Waits up to 20000 ms for a "/babel" upload carrying the saved page's path.
            CollectorServer.Upload upload = collector.await("/babel", "last.run.page", 20000);
            assertNotNull(upload);
            // The body must also carry "gexit"; on failure the body itself is printed.
            assertTrue(upload.body, upload.body.contains("gexit"));
        }
    }

    @Test
    public void theLastRunsPageIsReportedWhenTheSystemKeptOnlyAnotherProcessesExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        leaveTheLastRunsPage(app);
        // the system's only record is of the app's push process
        shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(
                ApplicationExitInfoBuilder.newBuilder().setProcessName(ProcessUtils.getCurrentProcessName(app) + ":push")
                        .setPid(4243).setReason(ApplicationExitInfo.REASON_LOW_MEMORY).build());
        // Here the only exit record names the ":push" process with pid 4243, which matches neither
        // the main process nor pid 4242, yet the page must still be uploaded.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            ExitInfoManager.getInstance().mainProcess = true;
            launch();
            new MetricsInitTask().init(app);
            assertNotNull(collector.await("/babel", "last.run.page", 20000));
        }
    }
}
