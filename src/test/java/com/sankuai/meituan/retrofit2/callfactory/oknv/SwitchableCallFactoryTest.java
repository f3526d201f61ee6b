/*
 * Runs requests through SwitchableCallFactory against a local stub backend and tells its two
 * transports apart by a recording interceptor on the network service. Each test gets a factory
 * built over a plain OkHttp 2 client and a network service whose interceptor adds every request
 * URL it sees to nvUrls. An empty list therefore means the call went out on OkHttp, and a
 * non-empty one means it went through the service. The backend is started once for the class and
 * shared by every test.
 */
package com.sankuai.meituan.retrofit2.callfactory.oknv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.RxInterceptor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.retail.stub.RetailBackend;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The switchable factory against the local backend: OkHttp 2 by default, the network library's
 * service once switched.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchableCallFactoryTest {
    private static RetailBackend backend;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in each test
     * and holds only URLs from that test's calls.
     */
    private final List<String> nvUrls = new ArrayList<>();
    private SwitchableCallFactory factory;

    @Before
    public void setUp() {
        // Global setup of the network library, done here before the network service below is built
        // from the same application.
        NVGlobal.init(RuntimeEnvironment.getApplication(), 10, 0, "", () -> "union-1");
        // Records the URL and then proceeds with the request unchanged, so the request still
        // reaches the backend and the test sees the real response.
        RxInterceptor recorder = chain -> {
            nvUrls.add(chain.request().url());
            return chain.proceed(chain.request());
        };
        factory = SwitchableCallFactory.create(new OkHttpClient(),
                new NVDefaultNetworkService.Builder(RuntimeEnvironment.getApplication()).addRxInterceptor(recorder).build());
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = RetailBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Reads the whole body as UTF-8 and parses it as one JSON object. The try block closes the
     * body stream even when parsing throws.
     */
    private static JsonObject json(RawResponse response) throws Exception {
        try (InputStream in = response.body().source()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void formPostGoesOutOnOkHttpByDefault() throws Exception {
        RawResponse response = factory.get(new Request.Builder()
                .url(backend.baseUrl() + "api/c/sub/arrival?poiId=1001&skuId=50002&op=1")
                .method("POST")
                .body(new FormBody.FormBodyBuilder().add("source", "detail").build())
                .build()).execute();

        assertEquals(200, response.code());
        assertTrue(json(response).getAsJsonObject("data").get("subscribed").getAsBoolean());
        // Nothing reached the recorder, so this POST never passed through the network service.
        assertTrue(nvUrls.isEmpty());
    }

    @Test
    public void afterTheSwitchCallsGoThroughTheNetworkService() throws Exception {
        // The switch is flipped before get() creates the call, so this call is made on the network
        // service side.
        factory.setUseNvNetwork(true);
        RawResponse response = factory.get(new Request.Builder()
                .url(backend.baseUrl() + "api/c/sub/arrival?poiId=1001&skuId=50002&op=1")
                .method("POST")
                .body(new FormBody.FormBodyBuilder().add("source", "detail").build())
                .build()).execute();

        assertEquals(200, response.code());
        assertFalse(nvUrls.isEmpty());
    }

    @Test
    public void httpErrorKeepsItsStatusAndBody() throws Exception {
        RawResponse response = factory.get(new Request.Builder()
                .url(backend.baseUrl() + "api/c/poi/9999/info/v4").build()).execute();

        assertEquals(404, response.code());
        // The 404 body is still readable and carries its own code field, so the error response
        // keeps its body.
        assertEquals(404, json(response).get("code").getAsInt());
    }
}
