/*
 * Exercises retail.netLinkDiagnostic in two ways. First it checks that a call with no url is
 * refused, then it probes a local HttpServer that sends a custom header. Second it reaches a plain
 * socket server over https, so the TLS handshake fails. The diagnosis answers later, so each test
 * idles the main looper in a bounded wait loop until the container holds a result or an error.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** retail.netLinkDiagnostic, reached through the MSI bridge from the service loader's IMsiApi table. */
@RunWith(RobolectricTestRunner.class)
public class NetLinkDiagnosticTest {

    @Test
    public void diagnosesALinkAndRejectsAnEmptyUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject args = new JsonObject();
        // args has no url yet; the same object gets one further down, so this refusal check has to
        // run first.
        TestContainer empty = new TestContainer(activity).call("retail", "netLinkDiagnostic", args);
        assertEquals("param urls is empty", empty.errorMsg);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            exchange.getResponseHeaders().add("X-Probe", "ok");
            // The declared length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
            args.addProperty("url", url);
            TestContainer probe = new TestContainer(activity).call("retail", "netLinkDiagnostic", args);
            long deadline = System.currentTimeMillis() + 10_000;
            // The result arrives asynchronously, so the loop runs queued main-looper work and
            // sleeps 20 ms between checks, for at most 10 seconds.
            while (probe.result == null && probe.error == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            NetLinkDiagnosticResponse response = (NetLinkDiagnosticResponse) probe.result;
            // errorMsg is the assertion message, so if no response came the failure shows the
            // reported error.
            assertNotNull(probe.errorMsg, response);
            assertEquals(url, response.requestUrl);
            // The server sent X-Probe but the lookup key is X-probe; the assertion holds only if
            // respHeaders yields the value under this spelling.
            assertEquals("ok", response.respHeaders.get("X-probe"));
            assertEquals("127.0.0.1", response.netLinkEventModel.domainName);
            // The link model must carry the host and the same ephemeral port the server was bound
            // to.
            assertEquals(server.getAddress().getPort(), response.netLinkEventModel.port);
        } finally {
            server.stop(0);
        }
    }

    /** A TLS failure whose certificate chain can't be captured still answers the call. */
    @Test
    public void answersATlsFailureWithNoCapturedChain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain HTTP server: the TLS handshake fails before any certificate is sent.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Each connection has its first bytes (the TLS hello for https) read, is answered with a
        // plain HTTP 400, is half-closed and is then drained until the client closes. An
        // IOException only moves the loop on to the next accept.
        Thread plain = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    // The 5-second read timeout stops a silent client from holding up the accept
                    // loop indefinitely.
                    socket.setSoTimeout(5_000);
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes());
                    socket.shutdownOutput();
                    // Draining to end of stream keeps the socket from closing while the client is
                    // still reading the reply.
                    while (socket.getInputStream().read() != -1) {
                    }
                } catch (IOException e) {
                    // next connection
                }
            }
        });
        plain.start();
        try {
            String url = "https://127.0.0.1:" + server.getLocalPort() + "/ping";
            JsonObject args = new JsonObject();
            args.addProperty("url", url);
            TestContainer probe = new TestContainer(activity).call("retail", "netLinkDiagnostic", args);
            // Same polling as in the first test, bounded at 20 seconds.
            long deadline = System.currentTimeMillis() + 20_000;
            while (probe.result == null && probe.error == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            NetLinkDiagnosticResponse response = (NetLinkDiagnosticResponse) probe.result;
            // The failed handshake must still end in a response, not an error, even though no
            // certificate chain was received.
            assertNotNull(probe.errorMsg, response);
            assertEquals(url, response.requestUrl);
        } finally {
            // Closing the ServerSocket makes the blocked accept throw, and the isClosed check then
            // ends the accept thread's loop.
            server.close();
        }
    }
}
