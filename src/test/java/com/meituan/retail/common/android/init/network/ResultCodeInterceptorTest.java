/*
 * Builds nvnetwork Responses with a UTF-8 JSON content type and an optional Content-Encoding, then
 * checks the business code ResultCodeInterceptor.resolveCode derives from each. It covers plain
 * JSON bodies, malformed and empty bodies, a real gzip body, a gzip header over plain bytes, and a
 * non-200 status.
 */
package com.meituan.retail.common.android.init.network;

import static org.junit.Assert.assertEquals;

import com.dianping.nvnetwork.Response;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultCodeInterceptorTest {

    /**
     * Every response is built as successful; Content-Encoding is added only when encoding is not
     * null.
     */
    private static Response response(int status, byte[] body, String encoding) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        if (encoding != null) {
            headers.put("Content-Encoding", encoding);
        }
        return new Response.Builder().setStatusCode(status).setSuccess(true).setResult(body)
                .setHeaders(headers).build();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void businessCodeComesFromTheBody() {
        ResultCodeInterceptor interceptor = new ResultCodeInterceptor();
        // Expected codes: body code 0 with object data gives 0, and body code 5 gives 2005.
        assertEquals(0, interceptor.resolveCode(response(200, utf8("{\"code\":0,\"data\":{}}"), null)).businessCode());
        assertEquals(2005, interceptor.resolveCode(response(200, utf8("{\"code\":5}"), null)).businessCode());
        // Body code 0 with array data gives 9999, a non-JSON body gives 9001, and an empty body
        // gives 9000.
        assertEquals(9999, interceptor.resolveCode(response(200, utf8("{\"code\":0,\"data\":[]}"), null)).businessCode());
        assertEquals(9001, interceptor.resolveCode(response(200, utf8("not json"), null)).businessCode());
        assertEquals(9000, interceptor.resolveCode(response(200, new byte[0], null)).businessCode());
    }

    @Test
    public void gzipBodiesAreUnpackedAndOtherStatusesLeftAlone() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so out holds a complete gzip stream only
        // after the try block ends.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(utf8("{\"code\":3}"));
        }
        ResultCodeInterceptor interceptor = new ResultCodeInterceptor();
        // The gzip body is unpacked before parsing: body code 3 comes out as 2003, just as code 5
        // gave 2005 above.
        assertEquals(2003, interceptor.resolveCode(response(200, out.toByteArray(), "gzip")).businessCode());
        // The header claims gzip but "{}" is plain text; that case is expected to give 8999.
        assertEquals(8999, interceptor.resolveCode(response(200, utf8("{}"), "gzip")).businessCode());
        // With status 500 the body's code 3 does not show through, and the result is 0.
        assertEquals(0, interceptor.resolveCode(response(500, utf8("{\"code\":3}"), null)).businessCode());
    }
}
