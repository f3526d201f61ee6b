/*
 * Drives the IM HTTP client against a local HttpServer started afresh for each test. One endpoint
 * records the token header and the request body it received into fields, then answers 200 with
 * JSON; the other answers 404 with a short body. The first test sends requests through an
 * interceptor and checks both what the server saw and what each Response2 carries. The second test
 * shadows a Wi-Fi network, fires the connectivity broadcast and waits for NetCheckManager to
 * notify its listener.
 */
package com.sankuai.xm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sankuai.xm.base.util.net.NetUtils;
import com.sankuai.xm.network.httpurlconnection.ExtraParamsInterceptor;
import com.sankuai.xm.network.net.Request2;
import com.sankuai.xm.network.net.Response2;
import com.sankuai.xm.network.net.http.HttpClient2;
import com.sankuai.xm.network.net.http.RealCall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImHttpTest {
    private HttpServer server;
    /**
     * These fields are written on the server's handler thread and read on the test thread, hence
     * volatile.
     */
    private volatile String seenToken;
    private volatile String seenBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; url() reads the chosen
        // port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            seenToken = exchange.getRequestHeaders().getFirst("token");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Reads until read returns -1 (or 0), so the whole request body is captured before it
            // is decoded as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            seenBody = body.toString("UTF-8");
            byte[] answer = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte count gives the client a fixed-length response.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.createContext("/missing", exchange -> {
            byte[] answer = "gone".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops the server at once, with no grace period, before the next test starts its own.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * A call runs the client's interceptors (here one adding a header) and then sends the request;
     * a failed status keeps its body apart from the answer's body.
     */
    @Test
    public void callSendsThroughInterceptorsAndReadsAnswer() throws Exception {
        HttpClient2 client = new HttpClient2();
        client.init();
        // The interceptor's extra params reach the server as a request header named token, which
        // the handler records.
        client.addInterceptor(new ExtraParamsInterceptor() {
            @Override
            public Map extraParams() {
                return Collections.singletonMap("token", "t-1");
            }
        });

        Request2 post = new Request2();
        post.setUrl(url("/ok"));
        // A type 1 request with a body; the handler records what it receives, checked against
        // seenBody below.
        post.setType(1);
        post.setBody("{\"q\":2}");
        // execute runs the call on this thread, so the handler's fields are already set when it
        // returns.
        Response2 answer = ((RealCall) client.newCall(post)).execute();

        assertEquals(200, answer.getStatusCode());
        assertEquals("{\"ok\":1}", answer.getBody());
        assertEquals("t-1", seenToken);
        assertEquals("{\"q\":2}", seenBody);

        Request2 get = new Request2();
        get.setUrl(url("/missing"));
        // A request with no type set, sent to the 404 endpoint.
        Response2 missing = ((RealCall) client.newCall(get)).execute();
        assertEquals(404, missing.getStatusCode());
        // For the failed status, the test expects an empty body and the server's text in the url
        // field.
        assertEquals("", missing.getBody());
        assertEquals("gone", missing.getUrl());
    }

    /** A network change reaches the IM network listeners once per new network type. */
    @Test
    public void networkChangeReachesListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetCheckManager manager = NetCheckManager.getInstance();
        // Clearing the remembered type makes Wi-Fi new to the manager, so the change is reported.
        manager.netType = null;
        final CountDownLatch changed = new CountDownLatch(1);
        manager.addListener(info -> changed.countDown());
        // The listener is added before init, so it is in place for any change that init or the
        // broadcast brings.
        manager.init(app);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers the broadcast on the main looper, and idling the looper runs the
        // receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(changed.await(5, TimeUnit.SECONDS));
        // NetUtils reads the same shadowed active network and reports Wi-Fi.
        assertEquals(NetUtils.WIFI, NetUtils.getNetType());
    }
}
