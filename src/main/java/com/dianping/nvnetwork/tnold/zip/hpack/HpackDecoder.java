/*
 * Decodes HPACK header blocks into a map of strings with Netty's HTTP/2 headers decoder, kept per
 * instance so its dynamic table carries across calls; each decode changes that table, so
 * decompress is synchronized and blocks must be fed in the order the peer encoded them.
 */
package com.dianping.nvnetwork.tnold.zip.hpack;

import com.dianping.nvnetwork.tnold.zip.Decoder;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http2.DefaultHttp2HeadersDecoder;
import io.netty.handler.codec.http2.Http2CodecUtil;
import io.netty.handler.codec.http2.Http2Exception;
import io.netty.handler.codec.http2.Http2Headers;

/**
 * Header decompressor for types 3, 4 and 104: reads an HPACK (RFC 7541) header block. Its dynamic
 * table lives as long as the instance, in step with the peer's HpackZipDecoder.
 */
public final class HpackDecoder extends Decoder {
    private final DefaultHttp2HeadersDecoder decoder =
            new DefaultHttp2HeadersDecoder(false, Http2CodecUtil.MAX_HEADER_LIST_SIZE);

    @Override
    public synchronized Map<String, String> decompress(byte[] block) throws HpackEncodingException {
        Map<String, String> headers = new HashMap<>();
        // An empty block returns before reaching the decoder, leaving its table untouched.
        if (block == null || block.length == 0) {
            return headers;
        }
        ByteBuf in = Unpooled.wrappedBuffer(block);
        try {
            Http2Headers decoded = decoder.decodeHeaders(0, in);
            for (Map.Entry<CharSequence, CharSequence> entry : decoded) {
                // A name that appears more than once keeps only one of its values in the map.
                headers.put(entry.getKey().toString(), entry.getValue().toString());
            }
            return headers;
        } catch (Http2Exception e) {
            throw new HpackEncodingException("hpack decode failed", e);
        } finally {
            // The wrapped buffer is released on every path, a failed decode included.
            in.release();
        }
    }
}
