/*
 * Checks form-body percent-encoding and content length, charset-aware decoding of response text,
 * and the buffered converter that reads a streamed body into memory and closes it.
 */
package com.sankuai.meituan.retrofit2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The encoding rules of the kernel's request and response bodies. */
public class FormBodyTest {

    @Test
    public void formFieldsArePercentEncodedUnlessAlreadyEncoded() throws Exception {
        // `add` encodes both name and value. `addEncoded` keeps escapes that are already present.
        FormBody body = new FormBody.FormBodyBuilder()
                .add("poi id", "a&b=c+d/中")
                .addEncoded("q", "x%20y z")
                .build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        String written = out.toString("UTF-8");

        // The space in the name becomes %20 rather than +. `&`, `=`, `+` and `/` become %26, %3D,
        // %2B and %2F, and 中 becomes its UTF-8 bytes E4 B8 AD. In "x%20y z" the existing %20 stays
        // as is and only the bare space is encoded.
        assertEquals("poi%20id=a%26b%3Dc%2Bd%2F%E4%B8%AD&q=x%20y%20z", written);
        // The encoded text is pure ASCII, so its character count equals the byte count that
        // `contentLength` reports.
        assertEquals(written.length(), body.contentLength());
        assertEquals("application/x-www-form-urlencoded", body.contentType());
    }

    @Test
    public void responseTextIsDecodedWithTheCharsetOfItsContentType() throws Exception {
        final byte[] gbk = "购物车".getBytes("GBK");
        // The GBK bytes decode correctly only if the `charset=GBK` parameter is honoured.
        ResponseBody body = ResponseBody.create("text/plain; charset=GBK", gbk.length, new ByteArrayInputStream(gbk));
        assertEquals("购物车", body.string());

        final byte[] utf8 = "购物车".getBytes(StandardCharsets.UTF_8);
        // With no charset given, the UTF-8 bytes still decode to the same text.
        ResponseBody noCharset = ResponseBody.create("application/json", utf8.length, new ByteArrayInputStream(utf8));
        assertEquals("购物车", noCharset.string());
    }

    @Test
    public void bufferedConverterKeepsTheBytesAfterTheSourceIsClosed() throws Exception {
        // A one-element array, so the anonymous body's `close` can set the flag.
        final boolean[] closed = {false};
        ResponseBody streamed = new ResponseBody() {
            @Override
            public String contentType() {
                return "application/json";
            }

            @Override
            public long contentLength() {
                // -1 leaves the length unknown, so the converter must read the stream to learn it.
                return -1;
            }

            @Override
            public InputStream source() {
                return new ByteArrayInputStream("{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        };
        ResponseBody buffered = (ResponseBody) DefaultConverterFactory.BufferedResponseConverter.INSTANCE.convert(streamed);

        // The converter closed the streamed body once it had read it.
        assertEquals(true, closed[0]);
        assertEquals("{\"code\":0}", buffered.string());
        // `{"code":0}` is 10 bytes, so the buffered copy knows its exact length.
        assertEquals(10, buffered.contentLength());
    }
}
