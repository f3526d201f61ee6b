/*
 * Declares the callback that receives a message, where true means it was handled.
 */
package com.meituan.android.payrouter.utils.bus;

public interface MessageSubscriber {

  interface Callback2 {

    boolean handle(MessageSubscriber messageSubscriber, Message message);
  }
}
