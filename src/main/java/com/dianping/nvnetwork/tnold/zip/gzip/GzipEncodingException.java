package com.dianping.nvnetwork.tnold.zip.gzip;

import java.io.IOException;

/** A gzip step of the tunnel codec failed; the compress manager falls back to plain for it. */
public final class GzipEncodingException extends IOException {
    public GzipEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
