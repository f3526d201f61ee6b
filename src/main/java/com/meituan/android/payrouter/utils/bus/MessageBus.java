/*
 * Routes messages by their trace string to callbacks subscribed per channel. send first tries this
 * bus, then other buses through the registry, and otherwise queues the message under its channel.
 * A later subscribe to that channel replays the queue. Pending messages can be saved to and
 * restored from a Bundle.
 */
package com.meituan.android.payrouter.utils.bus;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.payrouter.remake.base.PayRouterMarker;
import com.meituan.android.payrouter.remake.manager.RouterAdapterHolder;
import com.meituan.android.payrouter.remake.manager.RouterSource;
import com.meituan.android.payrouter.utils.save.Save;
import com.meituan.android.payrouter.utils.save.SaveInstanceHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class MessageBus implements MessageSubscriber, PayRouterMarker {

  @Save
  public final HashMap pendingMessages = new HashMap();
  public Dispatcher2 dispatcher;
  public final HashMap subscriptions = new HashMap();

  public MessageBus() {
  }

  public MessageBus(Dispatcher2 busRegistry) {
    this.dispatcher = busRegistry;
  }

  /**
   * Creates and stores an empty holder the first time a channel is used, so later calls share it.
   */
  public final RouterSource<Callback2> subject(String channel) {
    RouterSource<Callback2> adapterHolder = null;
    adapterHolder = (RouterSource) this.subscriptions.get(channel);
    if (adapterHolder == null) {
      adapterHolder = new RouterAdapterHolder<>(
          Callback2.class);
      this.subscriptions.put(channel, adapterHolder);
    }
    return adapterHolder;
  }

  /**
   * A null message or an empty trace counts as handled, so send neither forwards nor queues it. A
   * channel with no holder returns false.
   */
  public final boolean dispatch(Message message) {
    if (message == null) {
      return true;
    }
    String trace = message.trace();
    if (TextUtils.isEmpty(trace)) {
      return true;
    }
    RouterSource<Callback2> source = (RouterSource) subscriptions.get(trace);
    return source != null && source.getValue(true).handle(this, message);
  }

  public final boolean send(Message message) {
    if (dispatch(message)) {
      return true;
    }
    if (dispatcher != null && ((BusRegistry) dispatcher).dispatch(this, message)) {
      return true;
    }
    if (message != null) {
      String trace = message.trace();
      if (!TextUtils.isEmpty(trace)) {
        // A message on channel "pay" that nobody handles waits in pendingFor("pay") until someone
        // subscribes there.
        pendingFor(trace).add(message);
      }
    }
    return false;
  }

  public final List<Message> pendingFor(String channel) {
    List<Message> list = (List) pendingMessages.get(channel);
    if (list == null) {
      list = new LinkedList<>();
      pendingMessages.put(channel, list);
    }
    return list;
  }

  public final void subscribe(String subChannel, Callback2 callback2) {
    if (!TextUtils.isEmpty(subChannel)) {
      subject(subChannel).put(callback2);
      if (!TextUtils.isEmpty(subChannel)) {
        Collection pendingFor = pendingFor(subChannel);
        if (!CollectionUtils.isEmpty(pendingFor)) {
          // The queue is copied and cleared before resending, because send adds each message that
          // is still unhandled back to this same list.
          Iterator it = new LinkedList(pendingFor).iterator();
          pendingFor.clear();
          while (it.hasNext()) {
            if (send((Message) it.next())) {
              it.remove();
            }
          }
        }
      }
    }
  }

  public final void unsubscribe(String subChannel) {
    if (!TextUtils.isEmpty(subChannel)) {
      // For an unseen channel this first creates an empty holder.
      subject(subChannel).unsubscribe();
    }
  }

  public final void restoreState(Bundle bundle) {
    SaveInstanceHelper.restoreFields(bundle, this, MessageBus.class);
  }

  public final void saveState(Bundle bundle) {
    SaveInstanceHelper.saveFields(bundle, this, MessageBus.class);
  }

}
