package com.dianping.nvnetwork.tnold.zip;

/**
 * Base of the body decompressors that CustomerServiceUtils.createEncoder picks by compress type
 * (the receiving side of ZipEncoder).
 */
public abstract class Encoder implements BodyDecompressor {
}
