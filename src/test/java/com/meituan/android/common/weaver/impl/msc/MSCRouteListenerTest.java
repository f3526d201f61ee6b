/*
 * Drives an MSC navigation start through the first IMSCNavigationReporter found under the key
 * msc_navigation_start_time_reporter, then checks what Weaver's event reporter receives. The test
 * installs a recording EventReporter on the static Weaver.eventReporter and builds a real activity
 * whose content view is the page view. It lets the main looper run for 200 ms and then stops the
 * activity through EventDispatcher to end the watch. Exactly one ContainerEvent must come out, its
 * path joined from appId and path.
 */
package com.meituan.android.common.weaver.impl.msc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.natives.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.EventReporter;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;
import com.meituan.msc.lib.interfaces.IMSCNavigationReporter;
import com.meituan.msc.lib.interfaces.NavigationStartInfo;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An MSC navigation start, reported to the service the MSC container looks up, starts an FFP watch
 * of the routed page, which reports as a container page under the app's page path.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCRouteListenerTest {

    @After
    public void tearDown() {
        // eventReporter is static, so clearing it keeps the recording reporter from leaking into
        // later tests.
        Weaver.eventReporter = null;
    }

    @Test
    public void navigationStartWatchesTheRoutedPage() {
        final List<WeaverEvent> reported = new ArrayList<>();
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout pageView = new FrameLayout(activity);
        activity.setContentView(pageView);
        NavigationStartInfo info = new NavigationStartInfo();
        info.activity = activity;
        info.appId = "shop";
        info.path = "pages/index";
        info.view = pageView;
        info.routeTime = System.currentTimeMillis();

        IMSCNavigationReporter reporter = ServiceLoaderHelper.createAll(IMSCNavigationReporter.class,
                "msc_navigation_start_time_reporter").get(0);
        reporter.report(info);
        // Advances the main looper by 200 ms so that work posted or delayed by report runs before
        // the stop.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // Calling the dispatcher's onActivityStopped directly ends the watch without driving the
        // activity's own lifecycle.
        EventDispatcher.getInstance().onActivityStopped(activity);

        List<Object> paths = new ArrayList<>();
        // Other event kinds are skipped. The singleton list then demands exactly one container
        // event, whose path is "shop" + "/" + "pages/index" = "shop/pages/index".
        for (WeaverEvent event : reported) {
            if (event instanceof ContainerEvent) {
                paths.add(((ContainerEvent) event).getPagePath());
            }
        }
        assertEquals(Collections.<Object>singletonList("shop/pages/index"), paths);
    }
}
