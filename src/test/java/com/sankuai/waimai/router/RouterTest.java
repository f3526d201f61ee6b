/*
 * Runs the router end to end under Robolectric. setUp registers Table through
 * RouterServiceRegistry, builds a RouterRoot for one scheme and host with a recording global
 * listener, and installs it with UriRouter.init. Each test starts PageUriRequests, then reads
 * started activities from the application's shadow and reads results from both the per-request
 * listener and the global one. A result is written as "ok <path>" or "<code> <path>", so one
 * string comparison checks both the outcome and the path the request ended with. In the last test,
 * interceptors run in the order they were added.
 */
package com.sankuai.waimai.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.PageUriRequest;
import com.sankuai.waimai.router.components.DefaultRouteResultListener;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Empty activity that both routes point at; only its class name is checked.
     */
    public static class TargetActivity extends Activity {
    }

    /** A route table as the generated ones register theirs. */
    public static class Table implements IUriAnnotationInit {
        @Override
        public void init(com.sankuai.waimai.router.common.RouteTable registry) {
            // The two registrations differ in their target form and in their last argument; only
            // "/inside_only", registered with false, is refused to the external intent in the
            // third test.
            registry.f("/detail", TargetActivity.class, true);
            registry.f("/inside_only", TargetActivity.class.getName(), false);
        }
    }

    /** Records results the way the app's global listener (PortalJumpCallback) receives them. */
    static final class Results extends DefaultRouteResultListener implements RouteResultListener {
        /**
         * Events in arrival order; tests compare the list's toString, such as "[ok /detail]".
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(@NonNull RoutingRequest request) {
            // Reads the request's uri when it completes, so a path rewritten by an interceptor is
            // what gets recorded, as "/old_detail" shows up as "ok /detail".
            events.add("ok " + request.uri().getPath());
        }

        @Override
        public void onError(@NonNull RoutingRequest request, int resultCode) {
            events.add(resultCode + " " + request.uri().getPath());
        }
    }

    private Application app;
    private com.sankuai.waimai.router.common.RouterRoot root;
    private Results global;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers Table under IUriAnnotationInit's name so the router can load it; the root
        // below accepts only the scheme and host given to it, which the other-host case relies on.
        com.sankuai.waimai.router.service.RouterServiceRegistry.register(IUriAnnotationInit.class.getName(), "test", Table.class.getName());
        root = new com.sankuai.waimai.router.common.RouterRoot(app, "imaicai", "www.maicai.com");
        global = new Results();
        // The global listener is set on the root before UriRouter.init installs it, so every
        // request in every test also reports to global.
        root.setGlobalListener(global);
        UriRouter.init(root);
    }

    /**
     * Starts a request from the application context with its own fresh listener and returns that
     * listener; tests read it straight after start, so these routes have completed by the time
     * start returns.
     */
    private Results route(String uri) {
        Results own = new Results();
        new PageUriRequest(app, Uri.parse(uri)).setCompleteListener(own).start();
        return own;
    }

    @Test
    public void registeredRouteOpensItsActivityWithUriAndSource() {
        Results own = route("imaicai://www.maicai.com/detail?skuId=7");

        // getNextStartedActivity removes the intent it returns, so later checks in the same test
        // see only newer starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getData().getQueryParameter("skuId"));
        // Read with a default of 0, so the check fails if the extra is absent; a request started
        // through route() must carry 2.
        assertEquals(2, started.getIntExtra("com.sankuai.waimai.router.from", 0));
        assertEquals("[ok /detail]", own.events.toString());
        assertEquals("[ok /detail]", global.events.toString());
    }

    @Test
    public void unknownRouteOrOtherHostEndsWith404() {
        Results unknown = route("imaicai://www.maicai.com/no_such_page");
        // The host differs from the root's, so even the registered path "/detail" ends with 404.
        Results otherHost = route("imaicai://elsewhere.example/detail");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[404 /no_such_page]", unknown.events.toString());
        assertEquals("[404 /detail]", otherHost.events.toString());
    }

    @Test
    public void notExportedRouteRefusesDeepLinkButOpensFromInside() {
        // Builds an activity launched by this VIEW intent; startFromIntent routes that intent and
        // gets 403, while the same link through route() succeeds.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("imaicai://www.maicai.com/inside_only"));
        Activity entry = Robolectric.buildActivity(Activity.class, deepLink).get();
        Results external = new Results();
        PageUriRequest.startFromIntent(entry, external);
        assertEquals("[403 /inside_only]", external.events.toString());
        assertNull(shadowOf(entry).getNextStartedActivity());

        Results internal = route("imaicai://www.maicai.com/inside_only");
        assertEquals("[ok /inside_only]", internal.events.toString());
    }

    @Test
    public void globalInterceptorsRunInOrderAndMayRewriteOrStop() {
        final List<String> order = new ArrayList<>();
        // The first interceptor turns "/old_detail" into "/detail" and always proceeds, so the
        // rewritten request reaches the route table.
        root.addInterceptor(new UriInterceptor() {
            @Override
            public void a(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
                order.add("rewrite");
                if ("/old_detail".equals(request.uri().getPath())) {
                    request.setUri(request.uri().buildUpon().path("/detail").build());
                }
                callback.proceed();
            }
        });
        // The second interceptor ends the request with 401 whenever a "blocked" query parameter is
        // present and does not proceed, so no activity starts for it.
        root.addInterceptor(new UriInterceptor() {
            @Override
            public void a(@NonNull RoutingRequest request, @NonNull UriCallback callback) {
                order.add("guard");
                if (request.uri().getQueryParameter("blocked") != null) {
                    callback.onComplete(401);
                } else {
                    callback.proceed();
                }
            }
        });

        Results rewritten = route("imaicai://www.maicai.com/old_detail");
        assertEquals("[ok /detail]", rewritten.events.toString());
        assertEquals(TargetActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Results blocked = route("imaicai://www.maicai.com/detail?blocked=1");
        assertEquals("[401 /detail]", blocked.events.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both requests pass through both interceptors in the order they were added; the blocked
        // one still reaches guard because rewrite always proceeds.
        assertEquals("[rewrite, guard, rewrite, guard]", order.toString());
    }
}
