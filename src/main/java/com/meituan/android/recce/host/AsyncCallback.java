/*
 * One-shot wrapper around a host callback reference: the first send forwards the bytes to the
 * host, and every later send returns false.
 */
package com.meituan.android.recce.host;

public final class AsyncCallback {

    private final long callbackRef;

    // rm this if callback was invoked
    private HostImplement hostImplement;

    protected AsyncCallback(HostImplement hostImplement, long callbackRef) {
        this.hostImplement = hostImplement;
        this.callbackRef = callbackRef;
    }

    public boolean send(byte[] value) {
        if (hostImplement == null) {
            return false;
        }
        boolean ret = hostImplement.callbackSend(callbackRef, value);
        // Dropping the host here makes the callback single-use.
        hostImplement = null;
        return ret;
    }
}
