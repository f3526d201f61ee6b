package com.dianping.nvtunnelkit.exception;

/**
 * A message that a tunnel could not send.
 */
public class SendException extends Exception {

    public SendException(String message) {
        super(message);
    }

    public SendException(String message, Throwable cause) {
        super(message, cause);
    }
}
