/*
 * Runs the background-fetch flow end to end against a local HTTP server from the JDK. The app's
 * meta info holds a prefetch config pointing at that server. A TestContainer whose bridge goes
 * through the runtime's hook interceptor calls the fetch APIs, and an external intent opens a
 * page. Before the route, getBackgroundFetchData errors. Afterwards the test polls until data
 * arrives, then checks the fetched body, the page path and the token the server saw in the query.
 * tearDown stops the server and resets the runtime, prefetch cache, token and MSI context used
 * here.
 */
package com.meituan.msc.modules.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.interceptor.MsiHookInterceptor;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.requestPrefetch.RequestPrefetchManagerCache;
import com.meituan.msc.modules.router.ExternalAppHandler;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's token (setBackgroundFetchToken) goes with the prefetch a route starts, and
 * getBackgroundFetchData hands the app what that prefetch fetched; before it, an error.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPrefetchApiTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        EngineManager.destroyRuntime(EngineManager.getEngine("app1"), "test");
        RequestPrefetchManagerCache.getInstance().takeManager("app1");
        // The stored token for app1 is reset to null so the next test starts without one.
        NetworkApi.storeToken("app1", null);
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theTokenGoesWithThePrefetchAndThePageGetsItsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        MSCEnvHelper.setContext(app);
        MSCEnvHelper.init(new MscEnvInfo(app));
        AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the system pick a free port; the prefetch URL reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", exchange -> {
            // The raw query is kept so the test can later check which token the prefetch sent.
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"goods\":[1]}".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, so the response goes out with a
            // fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MSCEngine engine = EngineManager.getOrCreateRuntime("app1", "app1", null, null, false, false, true);
        AppMetaInfo meta = new AppMetaInfo("app1", "App", "1.2.0", "b1", "p1", "pages/index", "network", false);
        // The prefetch URL is built from the server's bound port, with the /data path handled
        // above.
        meta.prefetchConfig = new JSONObject()
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/data")
                .put("method", "GET");
        engine.getAppInfo().setMetaInfo(meta);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestContainer container = new TestContainer(activity);
        // Calls from the container pass through the hook interceptor built on this engine.
        container.bridge.addInterceptor(new MsiHookInterceptor(engine));

        container.call("default", "getBackgroundFetchData", new JsonObject());
        // No prefetch has run yet, so there is no data to return.
        assertEquals("no background fetch data", container.errorMsg);

        JsonObject token = new JsonObject();
        token.addProperty("token", "tk9");
        // The token "tk9" is set before the route, so the prefetch the route starts can carry it.
        container.call("default", "setBackgroundFetchToken", token);
        Intent intent = new Intent();
        intent.putExtra("appId", "app1");
        intent.putExtra("targetPath", "pages/goods");
        // An intent carrying appId and targetPath is handled as an external open of pages/goods.
        // The test expects this to start the prefetch.
        new ExternalAppHandler(app).shouldHandle(app, intent, true);
        long deadline = System.currentTimeMillis() + 10000;
        // result may already hold the reply to the token call, so it is cleared before it is used
        // as the loop's stop signal.
        container.result = null;
        // The prefetch makes a real socket request and is not awaited, so the test asks again
        // every 20 ms for up to 10 seconds. It stops as soon as a result arrives.
        while (container.result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            container.call("default", "getBackgroundFetchData", new JsonObject());
        }
        FetchTokenResponse data = (FetchTokenResponse) container.result;
        assertEquals("{\"goods\":[1]}", data.fetchedData);
        assertEquals("pages/goods", data.path);
        // The raw query is put after a base URL only so Uri can parse it; its token parameter must
        // be "tk9".
        assertEquals("tk9", Uri.parse("http://h/?" + query.get()).getQueryParameter("token"));
    }
}
