/*
 * Gives each owner object its own MessageBus, held in a WeakHashMap keyed by owner. A bus that
 * cannot handle a message can offer it to the others through this registry.
 */
package com.meituan.android.payrouter.utils.bus;

import com.meituan.android.payrouter.remake.base.PayRouterMarker;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class BusRegistry implements Dispatcher2 {

  public static final WeakHashMap buses = new WeakHashMap();

  public static MessageSubscriber asMessageBus(Object owner) {
    return SingletonHolder.INSTANCE.busFor(owner);
  }

  public static PayRouterMarker asState(Object owner) {
    return SingletonHolder.INSTANCE.busFor(owner);
  }

  /**
   * Synchronized so two callers for the same owner get one bus. The new bus receives this registry
   * for dispatch across buses.
   */
  public final synchronized MessageBus busFor(Object owner) {
    MessageBus messageBus;
    if (!buses.containsKey(owner)) {
      buses.put(owner, new MessageBus(this));
    }
    messageBus = (MessageBus) buses.get(owner);
    return messageBus;
  }

  // offers the message to every bus except the sender
  public final boolean dispatch(MessageSubscriber messageBus, Message message) {
    // The first bus whose own dispatch returns true ends the search, and WeakHashMap gives no
    // fixed order among buses.
    for (Map.Entry entry : (Set<Map.Entry>) buses.entrySet()) {
      if (messageBus != entry.getValue()) {
        if (((MessageBus) entry.getValue()).dispatch(message)) {
          return true;
        }
      }
    }
    return false;
  }

  public static final class SingletonHolder {

    public static final BusRegistry INSTANCE = new BusRegistry();
  }
}
