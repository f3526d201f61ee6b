/*
 * Tests request prefetch against a local HTTP server whose /data handler stores the raw query of
 * the latest request and answers a fixed JSON body. One test starts the prefetch from a route
 * through ExternalAppHandler and waits for the cached manager of app1 to finish. The others call
 * RequestPrefetchManager.startPrefetch directly, check appendQueryParams, and run
 * PrefetchLocateRunnable with a fail reason. tearDown undoes the shared state: the runtime, the
 * cached manager, the stored token and any listener placed in the ServiceLoaderHelper cache.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.requestprefetch.RequestPrefetchListener;
import com.meituan.msc.modules.api.network.FetchTokenResponse;
import com.meituan.msc.modules.api.network.NetworkApi;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.router.ExternalAppHandler;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A route that opens an app's page (ExternalAppHandler) starts its request prefetch: the request
 * the app's meta info describes is sent with the app's parameters (renamed by keyMap), and the
 * answer is kept for the page; without settings nothing
 * is sent, and a failed location stops the prefetch with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPrefetchTest {

    private HttpServer server;
    /**
     * Holds only the latest query; it stays null while the server has not been hit.
     */
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        MSCEnvHelper.init(new MscEnvInfo(app));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"goods\":[1,2]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The runtime, the cached manager and the token are all held per app1 outside the test, so
        // each is cleared here for the next test.
        EngineManager.destroyRuntime(EngineManager.getEngine("app1"), "test");
        RequestPrefetchManagerCache.getInstance().takeManager("app1");
        NetworkApi.storeToken("app1", null);
        // Removes the OfflineListener entry; left in place, it would take over the prefetches of
        // later tests.
        ServiceLoaderHelper.cache.entries.remove(RequestPrefetchListener.class.getName());
    }

    /**
     * Meta info for app1 at version 1.2.0 with the given prefetch settings; 1.2.0 is the value
     * sent as the version parameter.
     */
    private AppMetaInfo meta(JSONObject prefetch) {
        AppMetaInfo meta = new AppMetaInfo("app1", "App", "1.2.0", "b1", "p1", "pages/index", "network", false);
        meta.prefetchConfig = prefetch;
        return meta;
    }

    @Test
    public void prefetchSendsTheAppsParamsAndKeepsTheAnswer() throws Exception {
        // The URL already carries an empty scene and keep=1, and keyMap renames the appid
        // parameter to mpId.
        JSONObject prefetch = new JSONObject()
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/data?scene=&keep=1")
                .put("method", "GET")
                .put("keyMap", new JSONObject().put("appid", "mpId"));
        // The stored token is sent as the token parameter.
        NetworkApi.storeToken("app1", "tk");
        // A route opens the app's page while a runtime of the app knows its meta info.
        MSCEngine engine = EngineManager.getOrCreateRuntime("app1", "app1", null, null, false, false, true);
        engine.getAppInfo().setMetaInfo(meta(prefetch));
        Intent intent = new Intent();
        intent.putExtra("appId", "app1");
        intent.putExtra("targetPath", "pages/goods");
        Application app = RuntimeEnvironment.getApplication();
        // Handling the route starts the prefetch, and the manager for app1 is then fetched from
        // the cache.
        new ExternalAppHandler(app).shouldHandle(app, intent, true);
        RequestPrefetchManager manager = RequestPrefetchManagerCache.getInstance().getManager("app1");

        // Polls every 20 ms, for up to ten seconds, until the manager holds either a result or a
        // fail reason.
        long deadline = System.currentTimeMillis() + 10000;
        while (manager.getResult() == null && manager.getFailReason() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNull(manager.getFailReason());
        FetchTokenResponse response = manager.getResult();
        assertNotNull(response);
        assertEquals("{\"goods\":[1,2]}", response.fetchedData);
        assertEquals("pages/goods", response.path);
        assertEquals(1001, response.scene);

        // A dummy host is put in front of the recorded raw query so Uri can parse it.
        Uri sent = Uri.parse("http://h/?" + query.get());
        // appid is sent only under its mapped name, mpId.
        assertEquals("app1", sent.getQueryParameter("mpId"));
        assertNull(sent.getQueryParameter("appid"));
        assertEquals("1.2.0", sent.getQueryParameter("version"));
        assertEquals("tk", sent.getQueryParameter("token"));
        assertEquals("1", sent.getQueryParameter("keep"));
        // The empty scene of the URL counts as absent, so the app's scene is added after it.
        assertEquals(2, sent.getQueryParameters("scene").size());
        assertEquals("1001", sent.getQueryParameters("scene").get(1));
    }

    @Test
    public void appWithoutPrefetchSettingsSendsNothing() throws Exception {
        RequestPrefetchManager manager = new RequestPrefetchManager();
        // The settings have a method but no url. The 200 ms sleep gives any stray request time to
        // reach the server before the asserts.
        manager.startPrefetch(null, meta(new JSONObject().put("method", "GET")), "pages/goods", 1001,
                TriggerPrefetchDataScene.ROUTER);
        Thread.sleep(200);
        assertNull(query.get());
        assertNull(manager.getResult());
    }

    /** A host listener that takes the app's prefetch over and answers that it is offline. */
    public static final class OfflineListener implements RequestPrefetchListener {
        /**
         * Fails the future at once with the method and the URL in the message, so the fail reason
         * shows the URL exactly as it was sent.
         */
        @Override
        public void onPrefetch(String url, String method, Map<String, String> headers, JsonElement body,
                               CompletableFuture<Response<ResponseBody>> future) {
            future.completeExceptionally(new IOException("offline: " + method + " " + url));
        }
    }

    @Test
    public void aListenerThatTakesThePrefetchOverEndsItWithItsAnswer() throws Exception {
        // Registers the listener for app1 directly in the service loader cache, under the
        // interface's name.
        ServiceLoaderHelper.cache.entries.put(RequestPrefetchListener.class.getName(),
                Collections.singletonMap("app1", OfflineListener.class.getName()));
        RequestPrefetchManager manager = new RequestPrefetchManager();
        manager.startPrefetch(null, meta(new JSONObject().put("url", "http://h/data").put("method", "GET")),
                "pages/goods", 1001, TriggerPrefetchDataScene.ROUTER);
        // The reason is read without waiting, so the failure is already recorded when
        // startPrefetch returns. The ? after the URL shows the parameters were appended before the
        // listener was called.
        assertTrue(String.valueOf(manager.getFailReason()).contains("offline: GET http://h/data?"));
    }

    @Test
    public void appendQueryParamsKeepsValuesTheUrlAlreadyHas() {
        // a=1 is already present, so a=2 is dropped. b is present only with an empty value, so b=3
        // is appended after it: ...?a=1&b= becomes ...?a=1&b=&b=3.
        String url = RequestPrefetcher.appendQueryParams("http://h/p?a=1&b=",
                Collections.singletonMap("a", "2"));
        assertEquals("http://h/p?a=1&b=", url);
        url = RequestPrefetcher.appendQueryParams("http://h/p?a=1&b=", Collections.singletonMap("b", "3"));
        assertEquals("http://h/p?a=1&b=&b=3", url);
    }

    @Test
    public void failedLocationStopsThePrefetchWithItsReason() {
        // Single-element arrays let the anonymous callback record what it received for the
        // asserts.
        final String[] failed = new String[3];
        final boolean[] started = new boolean[1];
        RequestPrefetchManager.PrefetchResultCallback callback = new RequestPrefetchManager.PrefetchResultCallback() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public BaseReporter getReporter() {
                return null;
            }

            @Override
            public void onFail(String message, String targetPath, String url) {
                failed[0] = message;
                failed[1] = targetPath;
                failed[2] = url;
            }

            @Override
            public void onSuccess(FetchTokenResponse response, PrefetchParams params) {
            }
        };
        PrefetchParams params = new PrefetchParams();
        params.targetPath = "pages/goods";
        params.overrideUrl = "http://h/data";
        // With a fail reason set, run passes that reason, the target path and overrideUrl to
        // onFail, and onStart is never called.
        new PrefetchLocateRunnable(new RequestPrefetcher(), true, false)
                .setConfig(params).setCallback(callback).setFailReason("no permission").run();
        assertEquals("no permission", failed[0]);
        assertEquals("pages/goods", failed[1]);
        assertEquals("http://h/data", failed[2]);
        assertFalse(started[0]);
    }
}
