package com.dianping.nvnetwork.tnold.zip.hpack;

import java.io.IOException;

/**
 * An HPACK step of the tunnel codec failed; the compress manager then drops to plain headers for
 * good, since the two ends' tables no longer agree.
 */
public final class HpackEncodingException extends IOException {
    public HpackEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
