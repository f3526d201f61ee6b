package com.sankuai.xm.base.event;

/** Called when the event it waits for happens. */
public interface EventCallback {
    void onEvent();
}
