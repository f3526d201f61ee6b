/*
 * Checks that the retrofit adapter around a starship interceptor forwards a map request unchanged
 * and hands back the chain's response unchanged. The hand-written chain records every request
 * passed to `proceed` and answers each one with a 200 reply carrying the given content type and
 * body. The first test checks url parts, query values and a header on the forwarded request, then
 * the code, header and body of the reply. The second checks that a plain-text body comes back as
 * it was sent.
 */
package com.sankuai.meituan.mapfoundation.starship;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sankuai.meituan.mapfoundation.starship.interceptor.TimingInterceptor;
import com.sankuai.meituan.mapsdk.internal.ReportInterceptor;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map request passes a starship interceptor inside the retrofit chain: the request that goes on
 * keeps its url, query and headers, and the response that comes back keeps code, headers and body.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitInterceptorTest {

    @Test
    public void requestAndResponsePassThroughStarshipInterceptor() throws IOException {
        Request request = new Request.Builder().url("https://maps.example/v1/geo?key=k1&lat=39.9")
                .addHeader("biz", "retail").build();
        // Filled only by the fake chain's `proceed`, so the assertions see the request the
        // interceptor passed on, not the one it was given.
        final List<Request> sent = new ArrayList<>();
        RawResponse response = new RetrofitInterceptor(TimingInterceptor.getInstance()).intercept(
                chain(request, sent, "application/json", "{\"status\":200}"));

        // Reading `sent.get(0)` throws if the interceptor never called `proceed`, and that fails
        // the test. Parsing the url checks the path and each query value on its own, so the test
        // does not depend on the exact url string.
        Uri forwarded = Uri.parse(sent.get(0).url());
        assertEquals("/v1/geo", forwarded.getPath());
        assertEquals("k1", forwarded.getQueryParameter("key"));
        assertEquals("39.9", forwarded.getQueryParameter("lat"));
        // The header lookup ignores case, so `biz` matches however the forwarded request spells
        // the name.
        assertEquals("retail", headerValue(sent.get(0).headers(), "biz"));
        assertEquals(200, response.code());
        assertEquals("application/json", headerValue(response.headers(), "Content-Type"));
        assertEquals("{\"status\":200}", response.body().string());
    }

    /** A map reply whose body is not JSON still reaches the caller with that body. */
    @Test
    public void aReplyThatIsNotJsonKeepsItsBody() throws IOException {
        Request request = new Request.Builder().url("https://maps.example/v1/geo?key=k1").build();
        // A different interceptor singleton goes through the same adapter, this time with a
        // `text/plain` reply whose body is the word "busy".
        RawResponse response = new RetrofitInterceptor(ReportInterceptor.getInstance()).intercept(
                chain(request, new ArrayList<Request>(), "text/plain", "busy"));

        assertEquals("busy", response.body().string());
    }

    /** A chain that records each request it forwards and answers it with 200 and the given body. */
    private static com.sankuai.meituan.retrofit2.Interceptor.Chain chain(final Request request,
            final List<Request> sent, final String type, final String body) {
        return new com.sankuai.meituan.retrofit2.Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse proceed(Request r) throws IOException {
                sent.add(r);
                // The body's content length is its UTF-8 byte count, not its character count.
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The reply takes its url from the request that was forwarded, not from the
                // original.
                return new RawResponse.Builder().url(r.url()).code(200).reason("OK")
                        .headers(Collections.singletonList(new Header("Content-Type", type)))
                        .body(ResponseBody.create(type, bytes.length, new ByteArrayInputStream(bytes)))
                        .build();
            }
        };
    }

    /**
     * Returns the value of the first header whose name matches without regard to case. It returns
     * null when none matches, so an assertion against an expected string then fails.
     */
    private static String headerValue(List<Header> headers, String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }
}
