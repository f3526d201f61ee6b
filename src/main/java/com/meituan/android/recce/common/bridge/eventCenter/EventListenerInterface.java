package com.meituan.android.recce.common.bridge.eventCenter;

/** A subscriber of EventCenter: gets the data of each event posted under its name. */
public interface EventListenerInterface {
    void postEvent(String data);
}
