/*
 * Drives NavigationStartReporter.reportNavigationStart against a real MSCActivity built by
 * Robolectric and captures what reaches the event reporter. A recording EventReporter is installed
 * in the static Weaver.eventReporter slot, a runtime for nav_app is created through EngineManager,
 * and the activity's controller and a fresh page view are passed to the reporter. After the main
 * looper runs and the activity stop is dispatched, only the container events are kept, and their
 * page paths are compared.
 */
package com.meituan.msc.modules.reporter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.natives.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.EventReporter;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A container's navigation start goes to the reporter service, which watches the routed page. */
@RunWith(RobolectricTestRunner.class)
public class NavigationStartReporterTest {

    /**
     * Kept in a field so tearDown can destroy the runtime even when the assertion fails.
     */
    private MSCEngine runtime;

    @After
    public void tearDown() {
        // The reporter is a static slot; resetting it stops later tests from writing into this
        // test's list.
        Weaver.eventReporter = null;
        EngineManager.destroyRuntime(runtime, "test");
    }

    @Test
    public void aNavigationStartIsWatchedAsTheAppsPage() {
        final List<WeaverEvent> reported = new ArrayList<>();
        // Only report records anything; track and trace stay empty because the assertion reads
        // only WeaverEvent objects.
        Weaver.eventReporter = new EventReporter() {
            @Override
            public void report(@NonNull WeaverEvent event) {
                reported.add(event);
            }

            @Override
            public <T> void track(@NonNull T event, Class<T> target) {
            }

            @Override
            public <T> void trace(@NonNull T event, Class<T> target) {
            }
        };
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("nav_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class)
                .putExtra("appId", "nav_app").putExtra("targetPath", "pages/detail/index");
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        ContainerController container = activity.getController();
        MSCPageView pageView = new MSCPageView(activity, runtime, null, null, "pages/detail/index");
        activity.setContentView(pageView);

        // The page path and query match the activity's targetPath; only the page path of the
        // resulting event is asserted.
        NavigationStartReporter.reportNavigationStart("pages/detail/index", "id=3", runtime, container, activity,
                pageView, System.currentTimeMillis(), 7);
        // Advances the main looper's clock by 200 ms and runs the tasks due in that time, so
        // main-thread work posted by the report happens before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The stop is dispatched only after the report and the looper work, in the order a screen
        // that is shown and then left goes through.
        EventDispatcher.getInstance().onActivityStopped(activity);

        List<Object> paths = new ArrayList<>();
        for (WeaverEvent event : reported) {
            if (event instanceof ContainerEvent) {
                paths.add(((ContainerEvent) event).getPagePath());
            }
        }
        // The expected path joins the app id and the route with a slash, so nav_app and
        // pages/detail/index give nav_app/pages/detail/index, and exactly one container event must
        // have arrived.
        assertEquals(Collections.<Object>singletonList("nav_app/pages/detail/index"), paths);
    }
}
