/*
 * Checks that postBodyToUrl delivers a string body to a URL byte for byte as UTF-8. A local
 * HttpServer copies the request body into a buffer. The test then requires a true return and
 * compares the decoded bytes with the original string.
 */
package androidx.core.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** postBodyToUrl, which sends the safeguard crash reports. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void postsTheBodyAsUtf8() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free loopback port; the real port is read back from
        // getAddress when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    received.write(buffer, 0, n);
                }
            }
            // A response length of -1 means no response body, so the client gets a bare 200.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The non-ASCII characters make the comparison fail under any single-byte charset, so
            // it checks the UTF-8 encoding and not just the text.
            String body = "{\"log\":\"无法加载页面\"}";
            assertTrue(CommonUtils.postBodyToUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/report",
                    body, "text/plain"));
            // The handler has read the whole body into received before it answers, so the buffer
            // is complete once the call has returned.
            assertEquals(body, new String(received.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
