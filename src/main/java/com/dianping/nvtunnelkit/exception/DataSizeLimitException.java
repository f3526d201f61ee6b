package com.dianping.nvtunnelkit.exception;

/**
 * A buffer larger than a tunnel allows (5 MB).
 */
public class DataSizeLimitException extends Exception {

    public final int size;

    public DataSizeLimitException(String message, int size) {
        super(message + ", size=" + size);
        this.size = size;
    }
}
