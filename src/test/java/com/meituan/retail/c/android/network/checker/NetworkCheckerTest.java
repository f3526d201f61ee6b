/*
 * Calls NetworkChecker.needsAuth against a throwaway HTTP server on the loopback interface,
 * changing the status the server answers with between calls, and calls it once more after the
 * server has stopped.
 */
package com.meituan.retail.c.android.network.checker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The network lets the app through only when the check URL (here a local server) answers 204. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    @Test
    public void onlyANoContentAnswerMeansSignedIn() throws Exception {
        // Held in a one-slot array so the handler lambda can read a value the test changes later.
        // It starts at 302, a redirect.
        int[] status = {302};
        // Port 0 lets the system pick a free port, which is read back into the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/generate_204", exchange -> {
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/generate_204";
        try {
            assertTrue(NetworkChecker.needsAuth(url));
            status[0] = 204;
            assertFalse(NetworkChecker.needsAuth(url));
        } finally {
            server.stop(0);
        }
        // No answer at all: not through either.
        assertTrue(NetworkChecker.needsAuth(url));
    }
}
