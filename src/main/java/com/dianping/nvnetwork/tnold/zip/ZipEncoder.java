package com.dianping.nvnetwork.tnold.zip;

/**
 * Base of the body compressors that PayUtils.createZipEncoder picks by compress type; it keeps the
 * sizes of the last body.
 */
public abstract class ZipEncoder implements BodyCompressor {
    private final CompressStats stats = new CompressStats();

    protected abstract byte[] encode(byte[] body) throws Exception;

    @Override
    public final byte[] compress(byte[] body, boolean countStats) throws Exception {
        byte[] plain = body == null ? new byte[0] : body;
        byte[] out = encode(plain);
        if (countStats) {
            stats.record(plain.length, out.length);
        }
        return out;
    }

    @Override
    public final CompressStats getStats() {
        return stats;
    }
}
