package com.meituan.android.recce.host;

import com.meituan.android.recce.events.RecceEventResult;
import com.meituan.android.recce.reporter.ErrorReport;
import com.meituan.android.recce.views.base.rn.module.RecceUIManagerModule;

/**
 * Stand-in for Recce's native host (its Rust/WASM engine, a renderer that is not rebuilt and
 * whose library never loads on the JVM): no bundle runs, so nothing is logged, reported, drawn or
 * called back, and a callback sent to the host is not taken; an event gets no answer.
 */
public class HostImplement extends HostInternal implements HostInterface {
    public HostImplement(RecceUIManagerModule viewHandler, RecceBridgeHandler bridgeHandler, String path) {
    }

    @Override
    public void runStart(byte[] startArgs) {
    }

    @Override
    public void restoreRecceInstanceState(byte[] savedState) {
    }

    @Override
    public String onSaveRecceInstanceState() {
        return null;
    }

    @Override
    public void dispatchEvent(String name, String data) {
    }

    @Override
    public void dispatchEvent(int viewId, int eventId, String data) {
    }

    @Override
    public RecceEventResult recceEventWithResult(int deliveryType, String name, String data) {
        return new RecceEventResult((String) null);
    }

    @Override
    public RecceEventResult dispatchEventWithResult(int deliveryType, String name, String data) {
        return new RecceEventResult((String) null);
    }

    @Override
    public void drop() {
    }

    @Override
    void ffiRustFeLogImpl(int logLevel, String target, String message, String file, long line) {
    }

    @Override
    void rawReportError(byte[] byteArray) {
    }

    @Override
    void reportError(ErrorReport errorReport) {
    }

    @Override
    void reportEvents(int eventId, byte[] argsWire) {
    }

    @Override
    void applyViewChanged(byte[] viewChangesBuf) {
    }

    @Override
    void asyncInvokeBridge(int bridgeId, byte[] bytes) {
    }

    @Override
    boolean callbackSend(long callbackRef, byte[] value) {
        return false;
    }

    @Override
    byte[] syncInvokeBridge(String interceptorUri, String data) {
        return new byte[0];
    }

    @Override
    void postDelayedMessage(long callbackRef, long delay) {
    }
}
