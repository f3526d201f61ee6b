/*
 * Runs an AppRouteTask after a RoutePageTask in one LaunchTracker and checks the outcome. The
 * routed path ends up in the runtime's AppStateModule and the App_Router stage in its error
 * reporter. Unless the route replaces a page, the route's start time is set on the service module
 * as a JS global whose name follows the launch type. setUp registers a fresh ServiceEngineModule
 * on a new runtime so the tests can read its globals directly, and tearDown destroys the runtime
 * after each test.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.legacy.appstate.AppStateModule;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.page.route.RoutePageTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The app route after a route: onAppRoute goes to the service, with the launch start time as a JS global. */
@RunWith(RobolectricTestRunner.class)
public class AppRouteTaskTest {

    private MSCEngine runtime;
    private ServiceEngineModule service;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("app_route_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // Kept in a field and registered below, so the globals the route task sets can be read
        // back from this same object.
        service = new ServiceEngineModule(null, "app_route_app");
        runtime.registerModule(ServiceEngineModule.class, service);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    private void route(String launchType, boolean replace) throws Exception {
        // The same 7 is given to AppRouteTask below; 1234L is the start time that the tests expect
        // back as the string "1234".
        RoutePageTask routeTask = new RoutePageTask(runtime, new AppRouteParam("pages/detail?id=1", 7, 1234L, launchType, replace, null));
        AppRouteTask task = new AppRouteTask(runtime, 7);
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(routeTask);
        // Making the route task a dependency means starting the app route task runs the route
        // first.
        tracker.addTask(task, routeTask);
        // The 5 second bound turns a stuck launch into a TimeoutException instead of a hung test.
        LaunchTracker.startTask(tracker, task).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void theRouteIsSentWithTheStartTimeUnderItsLaunchType() throws Exception {
        route("navigateTo", false);
        assertEquals("pages/detail?id=1", runtime.getModule(AppStateModule.class).lastRoutePath);
        assertEquals("1234", service.getGlobalField("__appLaunchStartTime"));
        assertTrue(runtime.getErrorReporter().stages.contains("App_Router"));

        // A second route on the same runtime: with launch type reLaunch, the start time goes to a
        // different global than for navigateTo.
        route("reLaunch", false);
        assertEquals("1234", service.getGlobalField("__appReLaunchStartTime"));
    }

    @Test
    public void aRouteThatReplacesAPageSetsNoStartTime() throws Exception {
        // With replace set, the path is still recorded, but no start time global is written.
        route("navigateTo", true);
        assertEquals("pages/detail?id=1", runtime.getModule(AppStateModule.class).lastRoutePath);
        assertNull(service.getGlobalField("__appLaunchStartTime"));
    }
}
