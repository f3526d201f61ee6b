/*
 * Runs SseTask.start and SseTask.abort through the bridge against a loopback HttpServer that
 * writes one server-sent event. The stream then either closes, or, for the query hold=1, stays
 * open until tearDown releases the latch. The tests check the open, message and closed events, a
 * 404 reported as an error event, a refused ftp URL, and that an abort removes the live source,
 * reports a cancellation, and is quiet for an unknown task id.
 */
package com.sankuai.meituan.kernel.net.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.BroadcastEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseErrorEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseMessageEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** SseTask.* of the default MSI table, called through the MSI bridge against an event stream on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SseApiTest {
    private HttpServer server;
    private String base;
    private final CountDownLatch release = new CountDownLatch(1);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stream", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
            // A length of 0 makes HttpServer send the body chunked with no fixed length, so the
            // stream stays open until the handler closes it.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                String q = exchange.getRequestURI().getQuery();
                // Writes one event with id 1, type greet and two data lines, ended by a blank
                // line. The query is echoed, so the query who=msi gives the data "hello
                // who=msi\nworld".
                out.write(("id: 1\nevent: greet\ndata: hello " + q + "\ndata: world\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Only hold=1 keeps the stream open; any other query lets the handler close the
                // body, which ends the stream.
                if ("hold=1".equals(q)) {
                    release.await();
                }
            } catch (InterruptedException ignored) {
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private static JsonObject start(String url) {
        JsonObject args = new JsonObject();
        args.addProperty("url", url);
        return args;
    }

    @Test
    public void streamDeliversOpenMessageAndClose() throws Exception {
        JsonObject args = start(base + "/stream");
        JsonObject param = new JsonObject();
        param.addProperty("who", "msi");
        // The param object becomes the query string, as the data "hello who=msi" asserted below
        // shows.
        args.add("param", param);
        EventContainer page = new EventContainer(activity).call("default", "SseTask.start", "t1", args);
        assertNull(page.errorMsg);

        assertNotNull(page.await("SseTask.onOpen"));
        BroadcastEvent message = page.await("SseTask.onMessage");
        SseMessageEvent data = (SseMessageEvent) message.getData();
        assertEquals("1", data.id);
        assertEquals("greet", data.event);
        assertEquals("hello who=msi\nworld", data.data);
        // The task id travels in the event's inner data rather than in the payload.
        assertEquals("t1", message.getInnerData().get("taskId"));
        assertNotNull(page.await("SseTask.onClosed"));
    }

    @Test
    public void httpErrorAndBadUrlAreReported() throws Exception {
        // No context is bound at /missing, so HttpServer answers 404 with the reason phrase "Not
        // Found", and both come back in the onError event.
        EventContainer page = new EventContainer(activity).call("default", "SseTask.start", "t2", start(base + "/missing"));
        SseErrorEvent error = (SseErrorEvent) page.await("SseTask.onError").getData();
        assertEquals(404, error.errCode);
        assertEquals("Not Found", error.msg);

        EventContainer bad = new EventContainer(activity).call("default", "SseTask.start", "t3", start("ftp://127.0.0.1/x"));
        // The ftp URL is refused during the call itself with code 29999, so no event wait is
        // needed.
        assertEquals(29999, bad.error.getCode());
    }

    @Test
    public void abortCancelsALiveStreamAndToleratesUnknownTasks() throws Exception {
        EventContainer page = new EventContainer(activity).call("default", "SseTask.start", "t4", start(base + "/stream?hold=1"));
        // The message arrives while the server is still holding the stream open, so t4 is live
        // when the abort comes.
        assertNotNull(page.await("SseTask.onMessage"));
        SseApi api = (SseApi) page.bridge.apis.get(SseApi.class.getName());
        assertTrue(api.eventSources.containsKey("t4"));

        page.call("default", "SseTask.abort", "t4", new JsonObject());
        // The source is removed by the time the abort call returns, and the cancellation is then
        // reported as onError with errCode 500.
        assertTrue(api.eventSources.isEmpty());
        SseErrorEvent cancelled = (SseErrorEvent) page.await("SseTask.onError").getData();
        assertEquals(500, cancelled.errCode);

        // Clears the earlier state, so the next assertion shows that aborting an id that never
        // started sets no error.
        page.errorMsg = null;
        page.call("default", "SseTask.abort", "never-started", new JsonObject());
        assertNull(page.errorMsg);
    }
}
