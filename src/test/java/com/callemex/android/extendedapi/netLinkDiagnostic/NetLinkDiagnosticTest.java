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

import java.net.InetSocketAddress;

/** retail.netLinkDiagnostic, reached through the MSI bridge from the service loader's IMsiApi table. */
@RunWith(RobolectricTestRunner.class)
public class NetLinkDiagnosticTest {

    @Test
    public void diagnosesALinkAndRejectsAnEmptyUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject args = new JsonObject();
        TestContainer empty = new TestContainer(activity).call("retail", "netLinkDiagnostic", args);
        assertEquals("param urls is empty", empty.errorMsg);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            exchange.getResponseHeaders().add("X-Probe", "ok");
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
            while (probe.result == null && probe.error == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            NetLinkDiagnosticResponse response = (NetLinkDiagnosticResponse) probe.result;
            assertNotNull(probe.errorMsg, response);
            assertEquals(url, response.requestUrl);
            assertEquals("ok", response.respHeaders.get("X-probe"));
            assertEquals("127.0.0.1", response.netLinkEventModel.domainName);
            assertEquals(server.getAddress().getPort(), response.netLinkEventModel.port);
        } finally {
            server.stop(0);
        }
    }
}
