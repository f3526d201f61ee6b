package com.meituan.android.recce.common.bridge.eventCenter;

/** A subscriber of EventCenter under the bus's name: gets the data of each event posted under its name. */
public interface EventCenterListener {
    void onEvent(String data);
}
