package com.dianping.nvnetwork.tnold.zip.hpack;

import com.dianping.nvnetwork.tnold.zip.ZipDecoder;

import java.util.Locale;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http2.DefaultHttp2Headers;
import io.netty.handler.codec.http2.DefaultHttp2HeadersEncoder;
import io.netty.handler.codec.http2.Http2Exception;
import io.netty.handler.codec.http2.Http2Headers;
import io.netty.handler.codec.http2.Http2HeadersEncoder;

/**
 * Header compressor for types 3, 4 and 104: an HPACK (RFC 7541) header block. Its dynamic table
 * lives as long as the instance, so each connection keeps its own, in step with the peer's
 * HpackDecoder. Names go lower-case, as HPACK requires.
 */
public final class HpackZipDecoder extends ZipDecoder {
    private final DefaultHttp2HeadersEncoder encoder =
            new DefaultHttp2HeadersEncoder(Http2HeadersEncoder.NEVER_SENSITIVE, true);

    @Override
    protected synchronized byte[] encode(Map<String, String> headers) throws HpackEncodingException {
        Http2Headers block = new DefaultHttp2Headers(false);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null) {
                    block.add(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        ByteBuf out = Unpooled.buffer();
        try {
            encoder.encodeHeaders(0, block, out);
            byte[] bytes = new byte[out.readableBytes()];
            out.readBytes(bytes);
            return bytes;
        } catch (Http2Exception e) {
            throw new HpackEncodingException("hpack encode failed", e);
        } finally {
            out.release();
        }
    }
}
