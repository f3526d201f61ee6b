/*
 * Checks that RetrofitCallManager sends a request for the download host to its
 * fallbackInterceptor, while other requests go to the real network through an OkHttp 3 call
 * factory. A loopback HTTP server counts every request it serves, so the counter shows whether a
 * call reached the network. The test also checks that a call stays registered under its id until
 * it is removed.
 */
package com.sankuai.meituan.retrofit2.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downloader's call manager and its host routing: the download host goes to the fallback. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitCallManagerTest {
    private HttpServer server;
    private String base;
    /**
     * The server thread increments this for each request to /file. It is 0 after the routed call
     * and 1 after the direct one.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            served.incrementAndGet();
            byte[] bytes = "from server".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads the whole body as UTF-8 and closes its stream when done.
     */
    private static String read(ResponseBody body) throws Exception {
        try (InputStream in = body.source()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void downloadHostGoesToFallbackOthersToTheNetwork() throws Exception {
        RetrofitCallManager manager = new RetrofitCallManager(OkHttpCallFactory.create(new OkHttpClient()), null);
        // Stands in for the network on the fallback route. It answers 200 with the eight bytes of
        // "fallback" and the request's own URL, without touching the server.
        manager.fallbackInterceptor = chain -> new RawResponse.Builder()
                .url(chain.request().url())
                .code(200)
                .body(new ResponseBody() {
                    @Override
                    public String contentType() {
                        return "text/plain";
                    }

                    @Override
                    public long contentLength() {
                        return 8;
                    }

                    @Override
                    public InputStream source() {
                        return new ByteArrayInputStream("fallback".getBytes(StandardCharsets.UTF_8));
                    }
                })
                .build();

        // The body comes from the interceptor and served stays 0, so this request never reached
        // the loopback server.
        Response<ResponseBody> routed = manager.execute(1, new Request.Builder().url("http://downloads.example/file").build());
        assertEquals("fallback", read(routed.body()));
        assertEquals(0, served.get());

        // A loopback URL is not the download host, so this call goes out over OkHttp and the
        // server counts it.
        Response<ResponseBody> direct = manager.execute(2, new Request.Builder().url(base + "/file").build());
        assertTrue(direct.isSuccessful());
        assertEquals("from server", read(direct.body()));
        assertEquals(1, served.get());

        // The call executed under id 2 is still held after execute returns. The first removal
        // returns true and a second finds nothing.
        assertTrue(manager.removeCall(2));
        assertFalse(manager.removeCall(2));
    }
}
