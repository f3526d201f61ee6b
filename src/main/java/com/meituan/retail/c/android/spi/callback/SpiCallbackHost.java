package com.meituan.retail.c.android.spi.callback;

/** A page or view that the message module's callback tells each change of its state. */
public interface SpiCallbackHost {
    /** The module's state: the count of the user's unread messages, which the home's title bar shows. */
    default void onStateChanged(int state) {
        updateImMessageCount(state);
    }

    default void updateImMessageCount(int count) {
    }
}
