/*
 * Tests the prefetch native module against a local HTTP server whose /shop handler echoes the
 * request's query back inside a JSON object. One test gets the module the way the engine does,
 * through the builder's first React package, checks its bridge name, fills a url template with
 * parseParams, stores a model with that url in the shared cache and lets preRequest fetch it. The
 * other test feeds a root view's launch properties into the template. The model cache is a
 * singleton, so tearDown clears it as well as stopping the server.
 */
package com.dianping.prenetwork;

import static org.junit.Assert.assertEquals;


import android.app.Activity;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.prenetwork.module.PrefetchModule;
import com.facebook.react.ReactRootView;
import com.dianping.prenetwork.module.PrefetchPackageBuilder;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The prefetch module of React Native pages (GCPNModule): params of a prefetch url, and its request. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/shop", exchange -> {
            // Echoing the query lets the test see which url was requested: a request for ?id=mrn
            // answers {"shop":"id=mrn"}.
            byte[] bytes = ("{\"shop\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The port is read back from the bound address because the system chose it.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        PrefetchModelCache.getInstance().getModels().clear();
    }

    @Test
    public void preRequestFetchesTheModelAndParseParamsFillsTheUrl() throws Exception {
        // as the MRN engine gets it: the builder's React package creates the GCPNModule
        PrefetchModule module = (PrefetchModule) new PrefetchPackageBuilder().getReactPackages().get(0)
                .createNativeModules(new ReactApplicationContext(ApplicationProvider.getApplicationContext())).get(0);
        assertEquals("GCPNModule", module.getName());
        AtomicReference<Object> resolved = new AtomicReference<>();
        // Resolve stores the first argument and reject stores the marker "rejected", so a failed
        // parse shows up as that string instead of a url.
        module.parseParams(base + "/shop?id={mrn}", new PromiseImpl(args -> resolved.set(args[0]), args -> resolved.set("rejected")));
        assertEquals(base + "/shop?id=mrn", resolved.get());

        PrefetchModel model = new PrefetchModel();
        model.fullUrl = (String) resolved.get();
        model.cacheTime = 60_000;
        PrefetchModelCache.getInstance().getModels().put("shop", model);
        module.preRequest("shop");
        // Polls for up to 200 rounds of 20 ms, about 4 s, because preRequest completes the model
        // in the background.
        for (int i = 0; i < 200 && model.getResult() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(PrefetchStatus.SUCCESS, model.prefetchStatus);
        assertEquals("id=mrn", ((JSONObject) model.getResult()).getString("shop"));

        // A placeholder with no value resolves the promise with an empty string instead of
        // rejecting it.
        module.parseParams(base + "/shop?id={missing}", new PromiseImpl(args -> resolved.set(args[0]), args -> resolved.set("rejected")));
        assertEquals("", resolved.get());
    }

    @Test
    public void parseParamsTakesTheRootViewsPropertiesAsTheyAre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactRootView root = new ReactRootView(activity);
        activity.setContentView(root);
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // onHostResume gives the context a current activity, which lets parseParams reach the root
        // view set as its content.
        context.onHostResume(activity);
        PrefetchModule module = new PrefetchModule(context);
        AtomicReference<Object> resolved = new AtomicReference<>();
        // a root view started with no properties: the base query alone
        module.parseParams(base + "/shop?id={mrn}", new PromiseImpl(args -> resolved.set(args[0]), args -> resolved.set("rejected")));
        assertEquals(base + "/shop?id=mrn", resolved.get());

        Bundle properties = new Bundle();
        // The value holds & and = to show that it is url-encoded (a&b=c becomes a%26b%3Dc), while
        // the int 5 is written as 5.
        properties.putString("q", "a&b=c");
        properties.putInt("n", 5);
        root.setAppProperties(properties);
        module.parseParams(base + "/shop?q={q}&n={n}", new PromiseImpl(args -> resolved.set(args[0]), args -> resolved.set("rejected")));
        assertEquals(base + "/shop?q=a%26b%3Dc&n=5", resolved.get());
    }
}
