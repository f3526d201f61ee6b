/*
 * Opens URLs through StubStreamHandler against a local backend that is started once for the whole
 * class. It checks that the returned HttpURLConnection follows the usual JDK behaviour. A form
 * POST gets a 200 status and a JSON body. An error status keeps its code, with the body only on
 * the error stream. StubHttpsConnection gives header names and values by index. Before each test,
 * NVGlobal and AppContextProvider are initialised with the application context. A URL with a
 * non-HTTP scheme is expected to be refused with IllegalArgumentException.
 */
package dianping.com.nvlinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dianping.nvnetwork.NVGlobal;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.retail.stub.RetailBackend;

import dianping.com.nvlinker.stub.ResponseStub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The linker's URL handler: a URL opened through it goes out on the network library's default
 * service (the linker's stub) to the local backend and its answer reads back as an HTTP response.
 */
@RunWith(RobolectricTestRunner.class)
public class StubStreamHandlerTest {
    /**
     * Static, so the one backend started before the class is shared by every test and stopped
     * after all of them.
     */
    private static RetailBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = RetailBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // Both initialisers get the same id supplier and run again before each test.
        NVGlobal.init(RuntimeEnvironment.getApplication(), 10, 0, "", () -> "union-1");
        AppContextProvider.init(RuntimeEnvironment.getApplication(), 10, "1.0", () -> "union-1");
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream after readAllBytes, even when reading fails.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void formPostThroughTheHandlerReachesTheBackend() throws Exception {
        // Passing the handler to the URL constructor makes openConnection go through it rather
        // than through the JDK's default handler; the query carries the poi, the sku and op=1.
        URL url = new URL(null, backend.baseUrl() + "api/c/sub/arrival?poiId=1001&skuId=50002&op=1", new StubStreamHandler());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form body is written and its stream closed before the response code is asked for.
        try (OutputStream out = connection.getOutputStream()) {
            out.write("source=detail".getBytes(StandardCharsets.UTF_8));
        }

        // Asking for the response code is what sends the request and waits for the answer.
        assertEquals(200, connection.getResponseCode());
        JsonObject data = JsonParser.parseString(read(connection.getInputStream())).getAsJsonObject().getAsJsonObject("data");
        assertTrue(data.get("subscribed").getAsBoolean());
    }

    @Test
    public void httpErrorKeepsItsStatusAndOnlyTheErrorStreamHasTheBody() throws Exception {
        URL url = new URL(null, backend.baseUrl() + "api/c/poi/9999/info/v4", new StubStreamHandler());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        assertEquals(404, connection.getResponseCode());
        // For a 4xx status, getInputStream must throw IOException, so reaching fail means the
        // connection hid the error.
        try {
            connection.getInputStream();
            fail("an error status has no input stream");
        } catch (IOException expected) {
            // HttpURLConnection's contract for an error status
        }
        assertNotNull(connection.getErrorStream());
        // The error body carries code 404 as well, matching the status line.
        assertEquals(404, JsonParser.parseString(read(connection.getErrorStream())).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void httpsConnectionNamesTheHeadersOfItsResponse() throws Exception {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Built directly, with a lambda that answers any request with a 200, one header and an
        // empty body.
        StubHttpsConnection connection = new StubHttpsConnection(new URL("https://shop.example/api/c/home"),
                (url, method, requestHeaders, body, timeoutMillis) -> new ResponseStub() {
                    @Override public int statusCode() { return 200; }
                    @Override public HashMap<String, String> headers() { return headers; }
                    @Override public byte[] result() { return new byte[0]; }
                    @Override public boolean isSuccess() { return true; }
                });

        // Index 0 names the only header, so the map's iteration order does not matter.
        assertEquals("Content-Type", connection.getHeaderFieldKey(0));
        assertEquals("application/json", connection.getHeaderField(0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherSchemesAreRefused() throws Exception {
        // The handler is expected to refuse the ftp scheme as soon as the connection is opened.
        new URL(null, "ftp://127.0.0.1/file", new StubStreamHandler()).openConnection();
    }
}
