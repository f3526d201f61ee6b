package com.meituan.retail.client.android.utils;

/** The app's event bus under the name the older code posts to. */
public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getInstance().post(event);
    }
}
