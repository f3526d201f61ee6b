/*
 * Wraps a real OkHttp 2 client with OkHttp2Interceptor, points it at a one-shot loopback socket
 * server, and then looks for the resulting record in TrafficCenter's pending queue or for a
 * locally made 403. Before each test the held app context is nulled and the queue is emptied, so
 * records stay queued where the test can find them. After each test the privacy rules are reset
 * and the socket is closed.
 */
package com.meituan.metrics.traffic.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.privacy.PrivacyUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The traffic hooks an OkHttp 2 client gets from OkHttp2Interceptor.onWrapper: a host the privacy
 * policy forbids is answered locally with 403, and every other exchange becomes one traffic record
 * with the bytes it sent and received.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttp2InterceptorTest {
    /**
     * A loopback server socket on a free port, opened anew for each test.
     */
    private ServerSocket server;

    @Before
    public void holdRecords() throws Exception {
        // without an app context the traffic center keeps the records queued
        Field field = AppContextHolder.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(AppContextHolder.INSTANCE, null);
        TrafficCenter.getInstance().pendingRecords.clear();
        // A backlog of one on the loopback address, so only local connections are queued.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @After
    public void close() throws Exception {
        PrivacyUtil.update("{}");
        server.close();
    }

    /**
     * Serves exactly one connection on a daemon thread and swallows any error, so a test that
     * never connects leaves no thread that blocks the JVM.
     */
    private void answerOnce(String body) {
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                // A 5 s read timeout keeps the thread from waiting forever on a client that never
                // sends a blank line.
                socket.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                // Reads and discards header lines up to the blank line that ends the request head;
                // the GET here carries no body.
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // request head
                }
                OutputStream out = socket.getOutputStream();
                // Content-Length uses body.length(), which equals the byte count only because the
                // body is ASCII; Connection: close ends the exchange after one response.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (Exception ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/ping";
    }

    @Test
    public void anExchangeBecomesOneTrafficRecord() throws Exception {
        OkHttpClient client = new OkHttpClient();
        new OkHttp2Interceptor().onWrapper(client);
        answerOnce("hello");

        Response response = client.newCall(new Request.Builder().url(url()).build()).execute();
        assertEquals("hello", response.body().string());

        TrafficRecord record = null;
        // The record may be queued after execute returns, so the queue is scanned every 20 ms for
        // up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (record == null && System.currentTimeMillis() < end) {
            for (TrafficRecord r : TrafficCenter.getInstance().pendingRecords) {
                // Matches on this test's URL and the okhttp2 source, so records from other clients
                // are ignored.
                if (url().equals(r.url) && r.detail != null && "okhttp2".equals(r.detail.source)) {
                    record = r;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(record);
        // rxBytes must exceed the 5-byte body, so the count covers more than the body alone.
        assertTrue(record.rxBytes > "hello".length());
        assertTrue(record.txBytes > 0);
    }

    @Test
    public void aForbiddenHostIsAnsweredLocally() throws Exception {
        PrivacyUtil.update("{\"enable\":true,\"rules\":[{\"host\":\"127.0.0.1\",\"action\":2}]}");
        OkHttpClient client = new OkHttpClient();
        new OkHttp2Interceptor().onWrapper(client);

        // answerOnce is not called, so the server never replies; any response can only come from
        // the interceptor.
        Response response = client.newCall(new Request.Builder().url(url()).build()).execute();

        assertEquals(403, response.code());
        assertEquals("CIPPrivacy forbid request", response.message());
        // The local answer has an empty body.
        assertEquals("", response.body().string());
    }
}
