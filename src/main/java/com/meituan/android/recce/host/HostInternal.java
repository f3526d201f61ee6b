/*
 * Package-private abstract contract of host operations that take byte arrays, strings and numeric
 * references from callers; only syncInvokeBridge returns data and only callbackSend reports
 * success. callbackSend matches the call AsyncCallback.send makes with its stored reference and
 * payload.
 */
package com.meituan.android.recce.host;

import com.meituan.android.recce.reporter.ErrorReport;

/**
 * internal call only
 */
abstract class HostInternal {
    abstract void ffiRustFeLogImpl(int logLevel, String target, String message, String file, long line);

    abstract void rawReportError(byte[] byteArray);

    abstract void reportError(ErrorReport errorReport);

    abstract void reportEvents(int eventId, byte[] argsWire);

    abstract void applyViewChanged(byte[] viewChangesBuf);

    abstract void asyncInvokeBridge(int bridgeId, byte[] bytes);

    abstract boolean callbackSend(long callbackRef, byte[] value);

    abstract byte[] syncInvokeBridge(String interceptorUri, String data);

    abstract void postDelayedMessage(long callbackRef, long delay);
}
