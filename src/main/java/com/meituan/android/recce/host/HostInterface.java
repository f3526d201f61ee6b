package com.meituan.android.recce.host;

import com.meituan.android.recce.events.RecceEventResult;

/**
 * The running bundle's host as the Java side sees it: start and restore a run, hand it events
 * (with or without waiting for its answer), save its state and drop it.
 */
public interface HostInterface {
    void runStart(byte[] startArgs);

    void restoreRecceInstanceState(byte[] savedState);

    String onSaveRecceInstanceState();

    void dispatchEvent(String name, String data);

    void dispatchEvent(int viewId, int eventId, String data);

    RecceEventResult recceEventWithResult(int deliveryType, String name, String data);

    RecceEventResult dispatchEventWithResult(int deliveryType, String name, String data);

    void drop();
}
