package com.dianping.nvtunnelkit.exception;

/**
 * A message whose send was not confirmed in time.
 */
public class SendTimeoutException extends SendException {

    public SendTimeoutException() {
        super("send timeout");
    }
}
