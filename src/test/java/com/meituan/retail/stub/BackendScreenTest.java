/*
 * Abstract base for screen tests. Before each test it sets the app config, MSC context, app info
 * and interceptors, starts RetailBackend, then runs the network init. After each test it stops the
 * backend and clears those singletons and the last activity. Subclasses use await to poll for
 * asynchronous results while the main looper advances.
 */
package com.meituan.retail.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.app.AppContext;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.sankuai.waimai.router.components.DefaultRouteResultListener;
import com.sankuai.waimai.router.core.RouteResultListener;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests that talk to the backend stand-in: the app's config, network and
 * interceptors set up as the start sets them, the backend started before each test and stopped
 * after it.
 */
public abstract class BackendScreenTest {
    protected Application app;
    protected RetailBackend backend;

    /** The uris the app's router is asked to open, as its global listener hears them. */
    public static final class Routed extends DefaultRouteResultListener implements RouteResultListener {
        public final List<Uri> uris = new ArrayList<>();

        @Override
        public void onSuccess(@NonNull RoutingRequest request) {
            uris.add(request.uri());
        }

        @Override
        public void onError(@NonNull RoutingRequest request, int resultCode) {
            uris.add(request.uri());
        }
    }

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        backend = RetailBackend.start();
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
        // Clears the activity recorded as last, so the next test does not find this test's screen
        // there.
        AppContext.getInstance().setLastActivity(null);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds. Each round moves the main looper's clock 100 ms so delayed posts
        // run, then sleeps 25 ms for background threads. It returns without failing on timeout, so
        // callers assert afterwards.
        for (int n = 0; n < 200 && !condition.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
