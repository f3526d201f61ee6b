/*
 * Tests the document prefetch helper against a loopback HttpServer that the test starts in setUp:
 * "/doc" records each request and holds its answer until the test releases a latch, and "/gone"
 * answers 404. init(path) gives a helper a delegate, an Activity and a scene whose
 * doc_prefetch_url points at that server path. callback() turns each answer into one string in a
 * list, and await() polls that list while draining the main looper. Each test needs the framework
 * set up in start() before it calls init.
 */
package com.meituan.android.neohybrid.app.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.meituan.android.neohybrid.core.DocPrefetchController;
import com.meituan.android.neohybrid.core.DocPrefetchParams;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.NeoCompatDelegateType;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.compat.AppInfoAdapter;
import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchLoader;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A Neo page's document prefetch, as NeoCompatDelegate starts it: the helper from the ServiceLoader
 * table fetches the page's document through the "doc_prefetch" plug-in (its URL marked
 * doc_prefetch=1, with the page's user agent), and the page then gets the document through the
 * "doc_prefetch" bridge, at once when it has come or later when it is still on its way; a failed
 * fetch, or one never started, fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DocPrefetchHelperImplTest {
    /**
     * Bound to port 0, so the OS picks the port and every URL is rebuilt from
     * server.getAddress().getPort().
     */
    private HttpServer server;
    /**
     * One entry per request to "/doc", as the user-agent header, then "|", then the raw query
     * string.
     */
    private final List<String> userAgents = new ArrayList<>();
    /**
     * Keeps "/doc" from answering until the test counts down, so a prefetch can be asked while the
     * fetch is still pending; once opened it stays open for later requests.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        // As the pay launch task and NeoCompatHost start them for the host app.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        // Takes the first adapter registered under "mt_app_adapter"; iterator().next() throws
        // NoSuchElementException if none is registered.
        MTAppAdapter adapter = ServiceLoaderHelper.createAll(MTAppAdapter.class, "mt_app_adapter").iterator().next();
        adapter.initialize(new AppInfoAdapter(RuntimeEnvironment.getApplication()), new NetworkConfigProvider());
        NeoFramework.init(RuntimeEnvironment.getApplication(), adapter);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/doc", exchange -> {
            userAgents.add(exchange.getRequestHeaders().getFirst("user-agent")
                    + "|" + exchange.getRequestURI().getQuery());
            try {
                // Waits at most 5 seconds; after a timeout or an ignored interrupt the body is
                // sent anyway.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "<html>cashier</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone", exchange -> {
            // A length of -1 sends no body, and the 404 is what makes the fetch fail.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void thePageGetsTheDocumentFetchedAheadOfIt() throws Exception {
        DocPrefetchHelper helper = init("/doc");
        List<String> answers = new ArrayList<>();
        // Asked while the document is still on its way: the answer comes when it arrives.
        helper.prefetch(callback(answers));
        release.countDown();
        await(answers);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/doc?doc_prefetch=1";
        assertEquals(url + " <html>cashier</html> " + url, answers.get(0));
        // The header must begin with the WebView default user agent plus a space, so the helper
        // appends to it.
        assertTrue(userAgents.get(0), userAgents.get(0).startsWith(
                WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication()) + " ") && userAgents.get(0).endsWith("|doc_prefetch=1"));

        // Asked again: the document is there already.
        answers.clear();
        helper.prefetch(callback(answers));
        // No await here: the stored document must be delivered synchronously inside prefetch.
        assertEquals(url + " <html>cashier</html> " + url, answers.get(0));
    }

    @Test
    public void aFailedOrUnstartedFetchFails() throws Exception {
        List<String> answers = new ArrayList<>();
        // A helper that was never given init answers fail synchronously, with no await.
        DocPrefetchLoader.getDocPrefetchHelper().prefetch(callback(answers));
        assertEquals("fail", answers.get(0));

        answers.clear();
        init("/gone").prefetch(callback(answers));
        await(answers);
        assertEquals("fail", answers.get(0));
    }

    @Test
    public void theDocumentsCookieIsKeptForThePage() throws Exception {
        // Added after server.start(), which HttpServer allows; it sends only a cookie header and
        // no body.
        server.createContext("/cookie", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=7; Path=/");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        List<String> answers = new ArrayList<>();
        init("/cookie").prefetch(callback(answers));
        await(answers);
        // Passes only if the prefetch copied the response's Set-Cookie into the WebView
        // CookieManager for that URL.
        assertEquals("sid=7", CookieManager.getInstance().getCookie("http://127.0.0.1:" + server.getAddress().getPort() + "/cookie"));
    }

    private DocPrefetchHelper init(String path) {
        NeoCompatDelegate owner = new NeoCompatDelegate(NeoCompatDelegateType.BASE);
        // The page URL differs from the scene's doc_prefetch_url; the recorded requests show the
        // fetch goes to the scene URL.
        owner.delegate.config = NeoConfig.initNeoConfigFromDefault();
        owner.delegate.config.setUrl("https://m.shop.example/cashier");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> scene = new HashMap<>();
        scene.put("doc_prefetch_url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        DocPrefetchHelper helper = DocPrefetchLoader.getDocPrefetchHelper();
        helper.init(new DocPrefetchParams(owner.delegate, activity, scene));
        return helper;
    }

    /**
     * Flattening each answer into one string lets the tests compare with assertEquals; onFail adds
     * the literal "fail".
     */
    private static DocPrefetchController.PrefetchCallback callback(List<String> answers) {
        return new DocPrefetchController.PrefetchCallback() {
            @Override
            public void onSuccess(String url, String content, String baseUrl) {
                answers.add(url + " " + content + " " + baseUrl);
            }

            @Override
            public void onFail() {
                answers.add("fail");
            }
        };
    }

    private static void await(List<String> answers) throws InterruptedException {
        // Up to 500 passes of 10 ms, about 5 seconds. Idling the main looper runs callbacks posted
        // there. On timeout it returns quietly, and the caller's answers.get(0) then throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
