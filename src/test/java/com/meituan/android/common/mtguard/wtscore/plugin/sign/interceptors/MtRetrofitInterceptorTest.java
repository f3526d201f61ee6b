/*
 * Checks that MtRetrofitInterceptor, built with a null argument, forwards an unsigned POST whose
 * body can be written only once, and that the body is still usable afterwards. The fake chain
 * hands out the original request and captures whatever request reaches proceed. The test then
 * writes the captured body to confirm that its bytes, URL, method and content type all survived
 * the interceptor reading it.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MtRetrofitInterceptorTest {

    /** A body that can be written once, as a streamed upload can. */
    private static final class OneShotBody implements RequestBody {
        private final byte[] bytes;
        /**
         * Flipped by the first writeTo; any later write throws, as a streamed upload would fail on
         * a replay.
         */
        private boolean written;

        OneShotBody(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public String contentType() {
            return "application/json";
        }

        @Override
        public long contentLength() {
            return bytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // If the interceptor consumed the original body and forwarded it unchanged, writing
            // sent[0]'s body below would hit this throw.
            if (written) {
                throw new IOException("already written");
            }
            written = true;
            out.write(bytes);
        }
    }

    @Test
    public void anUnsignedPostStillCarriesItsBodyAfterTheSignerReadIt() throws IOException {
        byte[] json = "{\"poiId\":42}".getBytes(StandardCharsets.UTF_8);
        Request request = new Request.Builder().url("https://retail.example/api/c/cart").method("POST")
                .body(new OneShotBody(json)).build();
        Request[] sent = new Request[1];
        new MtRetrofitInterceptor(null).intercept(new Interceptor2.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse proceed(Request next) {
                sent[0] = next;
                // The test never examines the response; only the request captured above matters.
                return null;
            }
        });

        assertEquals("https://retail.example/api/c/cart", sent[0].url());
        assertEquals("POST", sent[0].method());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This is the real check: with OneShotBody it succeeds only if the forwarded body can
        // still be written in full.
        sent[0].body().writeTo(out);
        assertArrayEquals(json, out.toByteArray());
        assertEquals("application/json", sent[0].body().contentType());
    }
}
