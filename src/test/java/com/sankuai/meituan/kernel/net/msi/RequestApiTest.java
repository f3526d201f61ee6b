/*
 * Exercises request, RequestTask.onHeadersReceived and RequestTask.abort through the bridge
 * against a loopback HttpServer with three endpoints. /echo reflects the method, a header and the
 * JSON body as JSON and sets a cookie. /text answers 404 with plain text. /hold blocks on the
 * release latch until tearDown, which keeps a request running long enough to abort it. The tests
 * check a JSON response, a non-JSON error response, a refused non-HTTP URL, and that aborting ends
 * the task and empties the API's call map.
 */
package com.sankuai.meituan.kernel.net.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.api.network.HeadersReceivedEvent;
import com.meituan.network.request.RequestResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** request and RequestTask.* of the default MSI table, through the MSI bridge and the kernel's MSI call factory. */
@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    private HttpServer server;
    private String base;
    /**
     * Counted down only in tearDown, so a request to /hold stays in flight for the whole test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is inserted unquoted, so a JSON body nests as an object; an empty body
            // becomes null. For example, a POST with {"a":1} and x-who page echoes
            // {"method":"POST","who":"page","body":{"a":1}}.
            String json = "{\"method\":\"" + exchange.getRequestMethod() + "\",\"who\":\""
                    + exchange.getRequestHeaders().getFirst("x-who") + "\",\"body\":" + (body.isEmpty() ? "null" : body) + "}";
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            // The cookie k=v is checked both in the response's cookies and in the headers-received
            // event.
            exchange.getResponseHeaders().add("Set-Cookie", "k=v");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/text", exchange -> {
            byte[] bytes = "not json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/hold", exchange -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Releases any handler still blocked on /hold before stopping, because stop(0) does not
        // wait for exchanges to finish.
        release.countDown();
        server.stop(0);
    }

    private static void await(EventContainer page) throws InterruptedException {
        for (int i = 0; i < 500 && page.result == null && page.errorMsg == null; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void requestIsSentAndItsJsonAnswerReturned() throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("url", base + "/echo");
        // The method is given in lower case, and the echoed "POST" shows it reaches the server in
        // upper case.
        args.addProperty("method", "post");
        JsonObject header = new JsonObject();
        header.addProperty("x-who", "page");
        args.add("header", header);
        JsonObject data = new JsonObject();
        data.addProperty("a", 1);
        args.add("data", data);
        EventContainer page = new EventContainer(activity).call("default", "request", "r1", args);
        await(page);
        assertNull(page.errorMsg);
        RequestResponse response = (RequestResponse) page.result;
        assertEquals(200, response.statusCode);
        JsonObject echoed = response.data.getAsJsonObject();
        assertEquals("POST", echoed.get("method").getAsString());
        assertEquals("page", echoed.get("who").getAsString());
        assertEquals(1, echoed.getAsJsonObject("body").get("a").getAsInt());
        assertEquals("k=v", response.cookies.get(0));
        HeadersReceivedEvent headers = (HeadersReceivedEvent) page.await("RequestTask.onHeadersReceived").getData();
        assertEquals("k=v", headers.cookies.get(0));
    }

    @Test
    public void errorStatusKeepsTextBodyAndBadUrlIsRefused() throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("url", base + "/text");
        EventContainer page = new EventContainer(activity).call("default", "request", "r2", args);
        await(page);
        RequestResponse response = (RequestResponse) page.result;
        assertEquals(404, response.statusCode);
        // A 404 still arrives as a result rather than an error, and a body that is not JSON is
        // kept as a plain string.
        assertEquals("not json", response.data.getAsString());

        JsonObject bad = new JsonObject();
        // An ftp URL is refused during the call itself with code 29999, with no polling.
        bad.addProperty("url", "ftp://127.0.0.1/x");
        EventContainer refused = new EventContainer(activity).call("default", "request", "r3", bad);
        assertEquals(29999, refused.error.getCode());
    }

    @Test
    public void abortCancelsTheRunningTask() throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("url", base + "/hold");
        // Nothing is awaited here, because /hold does not answer until release, so call r4 is
        // still running at the next lines.
        EventContainer page = new EventContainer(activity).call("default", "request", "r4", args);
        // The bridge keeps API instances keyed by class name, and RequestApi keeps running calls
        // keyed by task id.
        RequestApi api = (RequestApi) page.bridge.apis.get(RequestApi.class.getName());
        assertNotNull(api.calls.get("r4"));
        // The abort names the same task id, r4, as the running request.
        page.call("default", "RequestTask.abort", "r4", new JsonObject());
        await(page);
        // The error message doubles as the assertion message, so a failure shows what was reported
        // instead of an abort.
        assertTrue(page.errorMsg, page.errorMsg.contains("abort"));
        assertTrue(api.calls.isEmpty());
    }
}
