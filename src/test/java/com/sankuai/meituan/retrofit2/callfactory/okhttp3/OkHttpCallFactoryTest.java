/*
 * Sends requests through the kernel's okhttp3 call factory to a local stub backend started once
 * for the class, then parses replies with the Gson body converter. It covers a form POST, a 404
 * whose JSON error envelope is still readable, and a `CacheAwareCall` run with a network-mode
 * cache origin and no cache. The last test checks that truncated JSON fails conversion rather than
 * giving a partial object.
 */
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.meituan.retail.stub.RetailBackend;
import com.sankuai.meituan.retrofit2.CacheAwareCall;
import com.sankuai.meituan.retrofit2.CacheOrigin;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.converter.gson.GsonResponseBodyConverter;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The kernel's okhttp3 call factory against the local backend: answers, HTTP errors, bad JSON. */
public class OkHttpCallFactoryTest {
    private static RetailBackend backend;
    private static final Gson GSON = new Gson();
    /**
     * A fresh factory over a default `OkHttpClient` for each test instance.
     */
    private final OkHttpCallFactory factory = OkHttpCallFactory.create(new OkHttpClient());

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = RetailBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Reads the whole body as one JSON object, throwing if the text is not a complete document.
     */
    private JsonObject parse(ResponseBody body) throws Exception {
        return new GsonResponseBodyConverter<>(GSON, GSON.getAdapter(JsonObject.class)).convert(body);
    }

    @Test
    public void formPostReachesTheBackendAndItsAnswerParses() throws Exception {
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "api/c/sub/arrival?poiId=1001&skuId=50002&op=1")
                .method("POST")
                .body(new FormBody.FormBodyBuilder().add("source", "detail").build())
                .build();
        RawResponse response = factory.get(request).execute();

        assertEquals(200, response.code());
        JsonObject data = parse(response.body()).getAsJsonObject("data");
        assertTrue(data.get("showArrivalNotice").getAsBoolean());
        assertTrue(data.get("subscribed").getAsBoolean());
    }

    @Test
    public void httpErrorKeepsItsStatusAndErrorBody() throws Exception {
        RawResponse response = factory.get(new Request.Builder()
                .url(backend.baseUrl() + "api/c/poi/9999/info/v4").build()).execute();

        assertEquals(404, response.code());
        // The error body is a JSON envelope whose `code` repeats the HTTP status and whose
        // `error.msg` names the requested path.
        JsonObject envelope = parse(response.body());
        assertEquals(404, envelope.get("code").getAsInt());
        assertFalse(envelope.get("success").getAsBoolean());
        assertTrue(envelope.getAsJsonObject("error").get("msg").getAsString().contains("/api/c/poi/9999/info/v4"));
    }

    @Test
    public void cachingOriginWithoutACacheGetsTheNetworkAnswer() throws Exception {
        // The origin's mode is NET, so the call goes to the network even though no cache exists.
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "api/c/sub/arrival?poiId=1001&skuId=50002")
                .origin(new CacheOrigin(CacheOrigin.Mode.NET, -1L, -1L, true, "arrival"))
                .build();
        // Only the request supplier and the call factory are set; the other collaborators are
        // null.
        RawResponse response = new CacheAwareCall<ResponseBody>(() -> request, factory, null, null, null, null, null, "test")
                .executeCached(request, false);

        assertEquals(200, response.code());
    }

    @Test
    public void badJsonFailsTheConversion() throws Exception {
        // The document stops right after `"data":`, so the reader runs out of input mid-object.
        byte[] bytes = "{\"code\":0,\"data\":".getBytes(StandardCharsets.UTF_8);
        ResponseBody body = ResponseBody.create("application/json", bytes.length, new ByteArrayInputStream(bytes));
        try {
            parse(body);
            fail("a truncated document must not convert");
        } catch (JsonSyntaxException | java.io.EOFException expected) {
            // the reader stops at the end of the truncated input
        }
    }
}
