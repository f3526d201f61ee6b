package com.meituan.android.recce.events;

/** Hands events of the page to the running bundle, one way or waiting for its answer. */
public interface EventDispatcher {
    void dispatchEvent(BaseRecceEvent event);

    RecceEventResult dispatchEventWithResult(RecceEvent event);
}
