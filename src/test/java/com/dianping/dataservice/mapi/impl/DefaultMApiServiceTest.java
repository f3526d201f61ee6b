/*
 * Tests of DefaultMApiService against a loopback HttpServer with four paths. /sign echoes the
 * x-sign header inside an archived object, /fail answers 400 with a title and content object,
 * /slow answers after 400 ms, and /long returns a 70000-character string. archive() and
 * longString() build the bodies in the binary archive format. Handler callbacks come back through
 * the main looper into Outcome, so await sleeps and idles that looper until a callback is seen or
 * time runs out. tearDown clears the global filter list so that a filter added in one test cannot
 * swallow responses in the next.
 */
package com.dianping.dataservice.mapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiRequestImpl;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.model.SimpleMsg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mapi service as the host's provider builds it: signer, server messages, filters, abort. */
@RunWith(RobolectricTestRunner.class)
public class DefaultMApiServiceTest {
    private HttpServer server;
    private String base;
    private DefaultMApiService service;
    /**
     * Holds the last response given to each callback. A field that is still null means that
     * callback was not called.
     */
    private final Outcome outcome = new Outcome();

    private static final class Outcome implements RequestHandler<MApiRequest, MApiResponse> {
        MApiResponse finished;
        MApiResponse failed;

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            finished = response;
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            failed = response;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // String.valueOf turns a missing header into the text "null", so the assert fails on the
        // value rather than with an exception in the handler.
        server.createContext("/sign", exchange -> send(exchange, 200,
                archive("data", String.valueOf(exchange.getRequestHeaders().getFirst("x-sign")))));
        server.createContext("/fail", exchange -> send(exchange, 400,
                archive("Title", "Busy", "Content", "Try again later")));
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(400);
            } catch (InterruptedException ignored) {
            }
            send(exchange, 200, archive("data", "late"));
        });
        server.createContext("/long", exchange -> send(exchange, 200, longString(70000)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The service is built on the Robolectric test application.
        service = new DefaultMApiService((Application) ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        server.stop(0);
        InterceptorManager.getInstance().getFilters().clear();
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        // The content length is the exact byte count, and closing the body stream in the
        // try-with-resources ends the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An object of string fields given as name, value pairs (format in DPObject). */
    private static byte[] archive(String... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte('O');
        out.writeShort(1);
        // Fields come in name and value pairs, so an odd count would fail at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            // Each field is written as the 16-bit hash of its name, then 'S', a 16-bit byte length
            // and the UTF-8 text. For example, ("data", "late") becomes hash16("data"), 'S', 4 and
            // "late".
            out.writeShort(DPObject.hash16(fields[i]));
            byte[] text = fields[i + 1].getBytes(StandardCharsets.UTF_8);
            out.writeByte('S');
            // writeShort keeps only the low 16 bits, so a value over 65535 bytes cannot be written
            // this way. That is why longString uses 'B' with a 32-bit length.
            out.writeShort(text.length);
            out.write(text);
        }
        // A zero short ends the object after its last field.
        out.writeShort(0);
        return bytes.toByteArray();
    }

    /** A string body longer than 65535 bytes: 'B', its int32 length, the text. */
    private static byte[] longString(int length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte('B');
        out.writeInt(length);
        for (int i = 0; i < length; i++) {
            // writeByte keeps the low 8 bits, so the text cycles through the letters a to z. The
            // whole body is 5 + 70000 bytes.
            out.writeByte('a' + i % 26);
        }
        return bytes.toByteArray();
    }

    private MApiRequestImpl request(String path) {
        // The request is a GET with caching disabled and no parameters.
        return new MApiRequestImpl(base + path, "GET", null, CacheType.DISABLED, new ArrayList<NameValuePair>(), 5000);
    }

    private void await(long millis) throws InterruptedException {
        // Runs in 20 ms steps until either callback has been seen or millis is used up, so
        // await(4000) runs at most 200 rounds. Each round idles the main looper so that callbacks
        // posted there can run.
        for (long waited = 0; waited < millis && outcome.finished == null && outcome.failed == null; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestGoesOutSignedByItsOwnSigner() throws Exception {
        MApiRequestImpl request = request("/sign");
        // The signer adds x-sign set to "signed-" plus the method. The server echoes that header
        // back, so "signed-GET" shows the request went out through this request's own signer.
        request.setSignatureInterceptor(r -> r.newBuilder().addHeaders("x-sign", "signed-" + r.method()).build());
        service.exec(request, outcome);
        await(4000);
        assertNull(outcome.failed);
        assertEquals("signed-GET", ((DPObject) outcome.finished.result()).getString("data"));
        // A finished request must also be removed from pendingRequests.
        assertTrue(service.pendingRequests.isEmpty());
    }

    @Test
    public void aLongStringBodyIsReadWhole() throws Exception {
        service.exec(request("/long"), outcome);
        await(4000);
        assertNull(outcome.failed);
        // A 'B' body decodes to a String rather than a DPObject, and all 70000 characters must
        // arrive.
        assertEquals(70000, ((String) outcome.finished.result()).length());
    }

    @Test
    public void serverMessageOfFailureGoesToFiltersBeforeTheHandler() throws Exception {
        AtomicReference<MApiResponse> filtered = new AtomicReference<>();
        // The filter records the response and returns true. The test then expects that
        // onRequestFailed was not called for this request.
        InterceptorManager.getInstance().getFilters().add((env, req, handler, response) -> {
            filtered.set(response);
            return true;
        });
        service.exec(request("/fail"), outcome);
        // Polls up to 200 times at 20 ms, idling the main looper each time, until the filter has
        // seen the response.
        for (int i = 0; i < 200 && filtered.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The error is a SimpleMsg built from the server's object: Title becomes title, Content
        // becomes message, and the HTTP status 400 becomes code.
        SimpleMsg msg = (SimpleMsg) filtered.get().error();
        assertEquals("Busy", msg.title);
        assertEquals("Try again later", msg.message);
        assertEquals(400, msg.code);
        assertNull(outcome.failed);

        // With no filters left, the same failure must now reach the handler's onRequestFailed with
        // status 400.
        InterceptorManager.getInstance().getFilters().clear();
        service.exec(request("/fail"), outcome);
        await(4000);
        assertEquals(400, outcome.failed.statusCode());
        assertEquals("Busy", ((SimpleMsg) outcome.failed.error()).title);
    }

    @Test
    public void abortedRequestIsNotReported() throws Exception {
        MApiRequestImpl request = request("/slow");
        service.exec(request, outcome);
        // The abort comes right after exec, well before the server's 400 ms delay ends.
        // await(1200) waits past that delay, so a late answer would have been seen.
        service.abort(request, outcome, true);
        await(1200);
        assertNull(outcome.finished);
        assertNull(outcome.failed);
        assertTrue(service.pendingRequests.isEmpty());
    }
}
