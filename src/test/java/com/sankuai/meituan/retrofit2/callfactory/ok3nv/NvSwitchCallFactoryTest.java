/*
 * Sends requests through `NvSwitchCallFactory` with the NV service switched on, against a local
 * stub backend started once for the class. Each test gets a fresh NV service whose interceptor
 * chain runs the kernel `HeaderInterceptor` and then a recorder. The recorder copies each outgoing
 * request's headers into `sentHeaders` and passes the request on unchanged. The tests check a form
 * POST's answer and headers, a 404 reply, and a refused connection that fails the raw call.
 */
package com.sankuai.meituan.retrofit2.callfactory.ok3nv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.RxInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.retail.stub.RetailBackend;
import com.sankuai.meituan.kernel.net.nvnetwork.HeaderInterceptor;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.converter.gson.GsonResponseBodyConverter;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The kernel's switchable okhttp3/NV call factory with the NV service on: a request passes the
 * service's interceptors and reaches the local backend; a dead endpoint fails the raw call.
 */
@RunWith(RobolectricTestRunner.class)
public class NvSwitchCallFactoryTest {
    /**
     * Static so one backend serves every test in the class, started and stopped by the class-level
     * hooks.
     */
    private static RetailBackend backend;
    private static final Gson GSON = new Gson();
    private final Map<String, String> sentHeaders = new HashMap<>();
    private NvSwitchCallFactory factory;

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
        NVGlobal.init(RuntimeEnvironment.getApplication(), 10, 0, "", () -> "union-1");
        RxInterceptor recorder = chain -> {
            sentHeaders.putAll(chain.request().headers());
            return chain.proceed(chain.request());
        };
        NVDefaultNetworkService service = new NVDefaultNetworkService.Builder(RuntimeEnvironment.getApplication())
                .addRxInterceptor(new HeaderInterceptor(RuntimeEnvironment.getApplication()))
                .addRxInterceptor(recorder)
                .build();
        factory = NvSwitchCallFactory.create(new OkHttpClient(), service);
        // Without this switch the factory's calls would not go through the NV service's
        // interceptors.
        factory.setUseNvNetwork(true);
    }

    @Test
    public void requestGoesThroughTheNvInterceptorsToTheBackend() throws Exception {
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "api/c/sub/arrival?poiId=1001&skuId=50002&op=1")
                .method("POST")
                .body(new FormBody.FormBodyBuilder().add("source", "detail").build())
                .build();
        RawResponse response = factory.get(request).execute();

        assertEquals(200, response.code());
        JsonObject data = new GsonResponseBodyConverter<>(GSON, GSON.getAdapter(JsonObject.class))
                .convert(response.body()).getAsJsonObject("data");
        assertTrue(data.get("subscribed").getAsBoolean());
        // Shows that the header value came from the supplier given to `NVGlobal.init`.
        assertEquals("union-1", sentHeaders.get("pragma-mtid"));
        assertTrue(sentHeaders.get("pragma-os").startsWith("Android "));
    }

    @Test
    public void httpErrorKeepsItsStatusAndAnUnreachableHostFailsTheCall() throws Exception {
        RawResponse notFound = factory.get(new Request.Builder()
                .url(backend.baseUrl() + "api/c/poi/9999/info/v4").build()).execute();
        // An HTTP error comes back as a normal response with its status, not as an exception.
        assertEquals(404, notFound.code());

        try {
            // Nothing listens on port 1 on the local host, so the connection is refused.
            factory.get(new Request.Builder().url("http://127.0.0.1:1/api/c/poi/1001/info/v4").build()).execute();
            fail("a refused connection must fail the call");
        } catch (IOException expected) {
            // the service's failed response (status -170) becomes the raw call's IOException
        }
    }
}
