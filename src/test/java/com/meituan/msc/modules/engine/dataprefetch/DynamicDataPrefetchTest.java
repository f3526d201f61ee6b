/*
 * Drives DynamicDataPrefetchModule end to end against a local HTTP server on a port the system
 * chooses. The server's /goods handler records each raw query in queries and answers with a fixed
 * JSON body. setUp also builds a shop_app engine with meta info and subscribes to the page
 * prefetch event, so each delivery lands in delivered as its data and extra. mainPackage registers
 * a main package with a given prefetch.json. Each test calls updateStatus and saveRecord, then
 * polls both queues with a timeout, because the request and the delivery happen on other threads.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A launch records its page with the runtime's prefetch store (DataPrefetchTask): the store reads
 * prefetch.json of the app's main package, sends each URL configured for the page through MSI's
 * request API with its template values resolved, and hands the results to the page
 * (onPrefetchData) and to its queries. A page without settings gets nothing; a failed request is
 * reported to the page as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicDataPrefetchTest {

    private HttpServer server;
    private String base;
    /**
     * Bounded at 8, and filled from the server thread or the event bus; tests poll with a timeout,
     * so a missing request fails the test instead of hanging it.
     */
    private final BlockingQueue<String> queries = new ArrayBlockingQueue<>(8);
    private MSCEngine engine;
    private final BlockingQueue<Object[]> delivered = new ArrayBlockingQueue<>(8);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        MSCEnvHelper.init(new MscEnvInfo(app));
        // Port 0 lets the system pick a free port, and base is built from the port it picked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/goods", exchange -> {
            // String.valueOf turns a missing query into the text null, which ArrayBlockingQueue
            // accepts where it would reject null.
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            byte[] body = "{\"list\":[7]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        engine = new MSCEngine("shop_app");
        // App id shop_app and version 3.0.0 are the values that {{app.id}} and {{app.version}}
        // resolve to in the tests below.
        engine.getAppInfo().setMetaInfo(new AppMetaInfo("shop_app", "Shop", "3.0.0", "b1", "p1",
                "pages/index", "network", false));
        // data is the page's result object; extra is the number given as updateStatus's second
        // argument, for example 7 in the first test.
        engine.getEventBus().subscribe(PageListener.EVENT_PREFETCH_DATA,
                (event, data, extra) -> delivered.add(new Object[]{data, extra}));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The prefetch switch was read (and registered with Horn) by this runtime; later tests read
        // their own.
        MSCHornDynamicPrefetchConfig.INSTANCE = null;
    }

    private void mainPackage(String prefetchJson) throws Exception {
        // Each call gets a new temp directory, so tests never share a prefetch.json.
        File dir = Files.createTempDirectory("msc_main").toFile();
        Files.write(new File(dir, "prefetch.json").toPath(), prefetchJson.getBytes(StandardCharsets.UTF_8));
        PackageInfoWrapper main = new PackageInfoWrapper("shop_app_main", false);
        // packageType main makes this the main package whose prefetch.json the store reads.
        main.packageType = "main";
        main.localPath = dir.getAbsolutePath();
        engine.getAppInfo().updatePackageInfo(main);
    }

    private DynamicDataPrefetchModule store() {
        // The engine hands the store out as the PrefetchDataStore interface; the tests cast it to
        // reach updateStatus, saveRecord and queryJson.
        return (DynamicDataPrefetchModule) engine.getModule(PrefetchDataStore.class);
    }

    @Test
    public void launchPrefetchesThePagesUrlsAndHandsThePageTheResult() throws Exception {
        // The page is keyed without a leading slash while saveRecord passes /pages/goods, and the
        // two still match. The query values are templates filled from the meta info, so app
        // becomes shop_app and v becomes 3.0.0.
        mainPackage("{\"pageConfigs\":{\"pages/goods\":{\"" + base + "/goods\":{\"method\":\"GET\","
                + "\"query\":{\"app\":\"{{app.id}}\",\"v\":\"{{app.version}}\"}}}}}");
        DynamicDataPrefetchModule store = store();
        // updateStatus(1, 7) is made before the saveRecord with the same first argument 1. The 7
        // comes back as the delivery's extra and is the key that queryJson reads below.
        store.updateStatus(1, 7);
        store.saveRecord("/pages/goods", 1, System.currentTimeMillis(), false);

        String query = queries.poll(10, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("app=shop_app"));
        assertTrue(query, query.contains("v=3.0.0"));

        Object[] result = delivered.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        JSONObject page = (JSONObject) result[0];
        assertEquals(7, result[1]);
        assertEquals(Boolean.TRUE, page.get("success"));
        assertTrue(page.toString(), page.getString("data").contains("\"list\":[7]"));

        // The one entry under key 7 is the request that succeeded.
        JSONArray all = store.queryJson("7", null);
        assertEquals(1, all.length());
        assertEquals("success", all.getJSONObject(0).getString("status"));
    }

    @Test
    public void theUrlsOwnQueryTakesItsResolvedValues() throws Exception {
        // Here the template sits in the URL's own query instead of a query map, and the server
        // receives exactly app=shop_app.
        mainPackage("{\"pageConfigs\":{\"pages/goods\":{\"" + base + "/goods?app={{app.id}}\":{\"method\":\"GET\"}}}}");
        DynamicDataPrefetchModule store = store();
        store.updateStatus(4, 10);
        store.saveRecord("/pages/goods", 4, System.currentTimeMillis(), false);

        assertEquals("app=shop_app", queries.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void pageWithoutSettingsAndFailedRequests() throws Exception {
        mainPackage("{\"pageConfigs\":{\"pages/goods\":{\"ftp://127.0.0.1/x\":{\"method\":\"GET\"},"
                + "\"" + base + "/goods\":{\"method\":\"GET\",\"query\":{\"sku\":\"{{query.sku}}\"}}}}}");
        DynamicDataPrefetchModule store = store();
        store.updateStatus(2, 8);
        // A page that pageConfigs doesn't list gets no delivery within half a second.
        store.saveRecord("/pages/other", 2, System.currentTimeMillis(), false);
        assertNull(delivered.poll(500, TimeUnit.MILLISECONDS));

        store.updateStatus(3, 9);
        // Both of the page's URLs fail, so two failed deliveries arrive, and the loop below
        // accepts either reason in either order.
        store.saveRecord("/pages/goods", 3, System.currentTimeMillis(), false);
        // The request API refuses the non-HTTP URL; the URL whose template value can't be resolved
        // is not sent.
        for (int i = 0; i < 2; i++) {
            Object[] result = delivered.poll(10, TimeUnit.SECONDS);
            assertNotNull(result);
            assertEquals(9, result[1]);
            JSONObject page = (JSONObject) result[0];
            assertFalse(page.getBoolean("success"));
            assertTrue(page.getString("reason"), page.getString("reason").contains("url")
                    || page.getString("reason").contains("query.sku"));
        }
        // A poll with no timeout finds the queue empty, so no request reached the server.
        assertNull(queries.poll());
    }
}
