/*
 * Runs mapi.sendRequest through a TestContainer against an HttpServer bound to the loopback
 * address. Three paths answer: /echo packs the request's method, query, body and two headers into
 * a DPObject archive; /fail returns 500 with no body; /garbage returns bytes that are not an
 * archive. The call helper polls until the container holds a result or an error. tearDown stops
 * the server and clears the mapi service kept by MapiServiceHolder.
 */
package com.dianping.mapi.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dianping.archive.DPObject;
import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;
import com.meituan.msi.mapi.base.SendRequestResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** mapi.sendRequest (MsiMapiSendRequest, ServiceLoader key mapi_base_biz_adaptor) through the MSI bridge, answered by a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MsiMapiSendRequestTest {
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port read back after
        // the server starts.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The echo joins five parts with spaces so each can be checked: method, query, body,
            // the picasso header and x-who; a missing header prints as null.
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body
                    + " " + exchange.getRequestHeaders().getFirst("picasso") + " " + exchange.getRequestHeaders().getFirst("x-who");
            // This header lets the test check that response headers are passed back to the page.
            exchange.getResponseHeaders().add("x-served", "local");
            send(exchange, 200, archive(echo));
        });
        server.createContext("/fail", exchange -> send(exchange, 500, new byte[0]));
        server.createContext("/garbage", exchange -> send(exchange, 200, "not an archive".getBytes(StandardCharsets.UTF_8)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        MapiServiceHolder.InstanceHolder.INSTANCE.mapiService = null;
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] bytes) throws IOException {
        // For HttpServer a length of -1 means no body, while 0 would mean a chunked body, so empty
        // bodies must be sent with -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An object with one string field "data" (format in DPObject). */
    private static byte[] archive(String data) throws IOException {
        // Writes 'O', a field count of 1, the field's 16-bit hash, then 'S' with a two-byte length
        // and the UTF-8 text, and a final zero short; DataOutputStream writes shorts big-endian.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte('O');
        out.writeShort(1);
        out.writeShort(DPObject.hash16("data"));
        byte[] text = data.getBytes(StandardCharsets.UTF_8);
        out.writeByte('S');
        out.writeShort(text.length);
        out.write(text);
        out.writeShort(0);
        return bytes.toByteArray();
    }

    private TestContainer call(JsonObject args) throws InterruptedException {
        TestContainer page = new TestContainer(activity).call("mapi", "sendRequest", args);
        // Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper so callbacks
        // posted there run, and ends early once a result or error arrives.
        for (int i = 0; i < 200 && page.result == null && page.errorMsg == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void requestIsSentAndServerDataReturned() throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("url", base + "/echo");
        // The method is given in lower case; the echo shows it arriving as POST.
        args.addProperty("method", "post");
        JsonObject params = new JsonObject();
        params.addProperty("q", "x");
        args.add("params", params);
        JsonObject body = new JsonObject();
        body.addProperty("a", "b c");
        args.add("body", body);
        JsonObject headers = new JsonObject();
        headers.addProperty("x-who", "msi");
        args.add("headers", headers);
        args.addProperty("timeout", 5);

        TestContainer page = call(args);
        assertNull(page.errorMsg);
        SendRequestResponse.Result result = ((SendRequestResponse) page.result).result;
        // Each part traces to the arguments: POST, query q=x, body a=b+c (the space form-encoded
        // as +), picasso header no-js, and x-who msi.
        assertEquals("POST q=x a=b+c no-js msi", result.data);
        assertEquals(200, result.statusCode);
        // The server added x-served, but HttpServer turns header names into a capital first letter
        // and lower case after it, so the key the page gets is X-served.
        assertEquals("local", result.responseHeaders.get("X-served"));
    }

    @Test
    public void serverErrorAndBadPayloadAreReported() throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("url", base + "/fail");
        TestContainer page = call(args);
        // A 500 reaches the page as an error whose message carries the JSON statusCode; the
        // message doubles as the failure text.
        assertTrue(page.errorMsg, page.errorMsg.contains("\"statusCode\":500"));

        args.addProperty("url", base + "/garbage");
        page = call(args);
        // A body that is not an archive gives an error containing 1403 instead of a result.
        assertTrue(page.errorMsg, page.errorMsg.contains("1403"));
    }
}
