/*
 * Callback that receives one event name, used for report events.
 */
package com.meituan.msc.common.framework;

public abstract class EventCallback {

    public abstract void onEvent(String eventName);
}
