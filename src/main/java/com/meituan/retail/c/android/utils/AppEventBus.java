package com.meituan.retail.c.android.utils;

/**
 * The app's event bus under the name the cart badge uses: the same bus as EventBus, so its
 * subscribers hear what the pages post there.
 */
public final class AppEventBus {

    private AppEventBus() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
