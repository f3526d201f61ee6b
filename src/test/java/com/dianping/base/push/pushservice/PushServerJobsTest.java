/*
 * Tests that send real push jobs to an HttpServer on the loopback address. A privacy rewrite rule
 * maps the push host to the local bind path, and a system property sets the log upload URL. The
 * server handler runs on the server's own threads and appends each request as "path body" to a
 * shared list. The tests poll that list with awaitRequest because the jobs answer off the test
 * thread. setUp initialises Metrics for the app's connections, and tearDown stops the server and
 * resets the property and privacy rules so that later tests don't pick them up.
 */
package com.dianping.base.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dianping.networklog.LoganHttpClient;
import com.meituan.metrics.DefaultConfig;
import com.meituan.metrics.Metrics;
import com.meituan.privacy.PrivacyUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push jobs that reach the push and log servers, here a server on this machine: the privacy
 * rewrite setting and the log upload setting point them at it. Own JVM: they set up the metrics
 * that wrap the app's connections.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServerJobsTest {
    /**
     * Server threads append to this list while the test thread iterates over it, which is why a
     * copy-on-write list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 leaves the queue size at
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Reads the body until read returns 0 or -1, so the whole request body is recorded.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Each entry is the path, a space and the body, which lets awaitRequest match a
            // request by its path prefix.
            requests.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            // Every request is answered with status 200 and the body {"code":200}, whatever its
            // path.
            byte[] answer = "{\"code\":200}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The base URL uses the port the server actually bound, because port 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Metrics.getInstance().init(RuntimeEnvironment.getApplication(), new DefaultConfig());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(LoganHttpClient.UPLOAD_URL_PROPERTY);
        PrivacyUtil.update("{}");
    }

    /**
     * Polls up to 250 times with a 20 ms pause, which is about 5 seconds in all. On timeout it
     * fails and lists the requests seen so far.
     */
    private void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (String request : requests) {
                if (request.startsWith(path)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no request to " + path + ": " + requests);
    }

    /** A vendor token is bound on the push server; the bound pair is kept once it answers 200. */
    @Test
    public void reportedTokenIsBoundOnThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The rule sends calls to host push.example to the local /sdkapi/bind URL instead.
        PrivacyUtil.update("{\"enable\":true,\"rules\":[{\"host\":\"push.example\",\"action\":1,\"url\":\""
                + base + "/sdkapi/bind\"}]}");

        PushRegistrar.reportToken(app, 4, "hw-token");

        awaitRequest("/sdkapi/bind");
        // requests.get(0) assumes the bind call is the first request the server recorded.
        assertTrue(requests.get(0).contains("\"thirdtoken\":\"hw-token\""));
        // The bound token is saved only after the server's answer arrives, and that happens after
        // the request was recorded, so this waits up to another 5 seconds for the preference.
        for (int i = 0; i < 250 && !"hw-token".equals(PushPreferences.getInstance(app).getString("remotethirdtoken", "")); i++) {
            Thread.sleep(20);
        }
        assertEquals("hw-token", PushPreferences.getInstance(app).getString("remotethirdtoken", ""));
    }

    /** The push's log-report broadcast (manifest entry) has the asked-for day reported to the log server. */
    @Test
    public void logReportBroadcastReachesTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The log client reads its upload base from this property, which points it at the local
        // server.
        System.setProperty(LoganHttpClient.UPLOAD_URL_PROPERTY, base);

        app.sendBroadcast(new Intent().setClass(app, LogReportReceiver.class)
                .putExtra("message", "{\"extra\":{\"logdate\":\"2026-12-01\",\"networkType\":\"wifi\"}}"));
        // Idling the main looper runs LogReportReceiver, and that receiver starts the upload.
        shadowOf(Looper.getMainLooper()).idle();

        // The test passes once any request under /logger/status.json has reached the server.
        awaitRequest("/logger/status.json");
    }
}
