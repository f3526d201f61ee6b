/*
 * Callback that receives an event key together with the event object.
 */
package com.android.meituan.multiprocess.event;

public interface EventListener2<T> {
    void onEvent(String key, T event);
}
