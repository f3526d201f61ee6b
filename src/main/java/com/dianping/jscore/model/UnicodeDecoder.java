package com.dianping.jscore.model;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * A decoder of the given charset whose malformed and unmappable input actions can be set by its
 * user; the decoding itself is the charset's own.
 */
public class UnicodeDecoder extends CharsetDecoder {
    private final CharsetDecoder delegate;

    public UnicodeDecoder(Charset charset, float charsPerByte) {
        super(charset, 1f / charsPerByte, 1f);
        delegate = charset.newDecoder();
    }

    @Override
    protected void implOnMalformedInput(CodingErrorAction action) {
        delegate.onMalformedInput(action);
    }

    @Override
    protected void implOnUnmappableCharacter(CodingErrorAction action) {
        delegate.onUnmappableCharacter(action);
    }

    @Override
    protected void implReset() {
        delegate.reset();
    }

    @Override
    protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        return delegate.decode(in, out, false);
    }

    @Override
    protected CoderResult implFlush(CharBuffer out) {
        delegate.decode(ByteBuffer.allocate(0), out, true);
        return delegate.flush(out);
    }
}
