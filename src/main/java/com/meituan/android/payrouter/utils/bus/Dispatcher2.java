package com.meituan.android.payrouter.utils.bus;

/**
 * Offers a message that a bus could not deliver itself to the other buses; true once one took it.
 */
public interface Dispatcher2 {
    boolean dispatch(MessageSubscriber sender, Message message);
}
