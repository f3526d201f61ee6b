/*
 * Round-trips headers and bodies through the tunnel's codec pairs. HpackZipDecoder compresses
 * header maps for HpackDecoder, GzipZipDecoder compresses them for GzipDecoder, and GzipZipEncoder
 * compresses bodies for GzipEncoder. Each compressor keeps stats of its last call, which are
 * checked against the input or output size. The HPACK test keeps one compressor and one
 * decompressor across two calls, since their tables are state that must see the same sequence of
 * blocks.
 */
package com.dianping.nvnetwork.tnold.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.nvnetwork.tnold.zip.gzip.GzipEncoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipZipDecoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipZipEncoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipDecoder;
import com.dianping.nvnetwork.tnold.zip.hpack.HpackDecoder;
import com.dianping.nvnetwork.tnold.zip.hpack.HpackZipDecoder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tunnel's header and body codecs: what one end compresses the other reads back. */
@RunWith(RobolectricTestRunner.class)
public class TunnelCodecTest {

    /**
     * Builds a new map in fixed insertion order on each call, so both HPACK blocks encode the same
     * header sequence; the mixed-case names show how names come back.
     */
    private static Map<String, String> headers() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("pragma-os", "MApi 1.1 android");
        headers.put("M-SHARK-TRACEID", "trace-0001");
        return headers;
    }

    @Test
    public void hpackHeadersRoundTripAndReuseTheDynamicTable() throws Exception {
        HpackZipDecoder compressor = new HpackZipDecoder();
        HpackDecoder decompressor = new HpackDecoder();

        byte[] first = compressor.compress(headers(), true);
        assertEquals(first.length, compressor.getStats().compressedSize);
        Map<String, String> read = decompressor.decompress(first);
        // Lookups use lower-case names because the HPACK decoder returns the names lower-cased.
        assertEquals("application/json", read.get("content-type"));
        assertEquals("trace-0001", read.get("m-shark-traceid"));

        // The second request's headers are already in both tables, so its block is far smaller.
        byte[] second = compressor.compress(headers(), true);
        assertTrue(second.length < first.length / 2);
        // The much smaller second block still decodes to the same map, so the decompressor's table
        // stayed in step with the compressor's.
        assertEquals(read, decompressor.decompress(second));
    }

    @Test
    public void gzipHeadersAndBodyRoundTrip() throws Exception {
        Map<String, String> read = new GzipDecoder().decompress(new GzipZipDecoder().compress(headers(), false));
        assertEquals(headers(), read);

        // The body repeats one item many times, giving gzip repeated bytes to shrink.
        byte[] body = "{\"poiId\":1,\"items\":[1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1]}".getBytes(StandardCharsets.UTF_8);
        GzipZipEncoder bodyCompressor = new GzipZipEncoder();
        byte[] zipped = bodyCompressor.compress(body, true);
        // originalSize records the uncompressed byte count of the call just made.
        assertEquals(body.length, bodyCompressor.getStats().originalSize);
        assertArrayEquals(body, new GzipEncoder().decompress(zipped));
    }
}
