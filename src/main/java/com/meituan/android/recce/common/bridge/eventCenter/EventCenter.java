/*
 * Keeps a per-name list of listeners in one shared map, reached through the singleton from
 * getInstance. addListener appends to the list for a name and creates the list on first use.
 * postEvent hands the data string to each listener registered under that name, in registration
 * order. One removeListener overload drops a whole name, the other drops one listener from every
 * list, and subscribe and unsubscribe route an EventCenterListener through the same paths.
 */
package com.meituan.android.recce.common.bridge.eventCenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
* 一个单例的事件中心
* 通过 addListener(EventListenerInterface) 向eventCenter添加listener，通过postEvent向eventCenter发送事件
* 可以使用removeListener删除相应的event监听
* */
public class EventCenter {

    /**
     * Maps an event name to its listeners; a listener added twice under one name is stored twice
     * and is called twice per post.
     */
    private final Map<String, List<EventListenerInterface>> mEvenListener = new HashMap<>();

    /**
     * 向eventCenter添加新的事件监听，在接受到事件的同时应手动移除listener
     */
    public void addListener(String eventName, EventListenerInterface listener) {
        // Empty or null names and null listeners are ignored without error.
        if (TextUtils.isEmpty(eventName) || listener == null) return;
        List<EventListenerInterface> listeners = getOrCreateNewEventListenerList(eventName);
        listeners.add(listener);
        // For a new name this put is what stores the freshly created list; for an existing name it
        // re-puts the same list object.
        mEvenListener.put(eventName, listeners);
    }

    /**
     * Returns the stored list, or a new list that is not yet in the map, which the caller must put
     * back itself.
     */
    List<EventListenerInterface> getOrCreateNewEventListenerList(String eventName) {
        List<EventListenerInterface> subscribers = mEvenListener.get(eventName);
        if (subscribers == null) {
            subscribers = new ArrayList<>();
        }
        return subscribers;
    }

    /**
     * 向订阅者列表发送相应的eventName 事件，传递 data String 数据
     */
    public void postEvent(String eventName, String data) {
        if (TextUtils.isEmpty(eventName)) return;

        List<EventListenerInterface> listeners = mEvenListener.get(eventName);
        if (listeners == null) return;
        // Iterates a copy, so a listener that adds or removes listeners from inside its callback
        // does not disturb this loop; such changes apply from the next post.
        for (EventListenerInterface listener : new ArrayList<>(listeners)) {
            listener.postEvent(data);
        }
    }

    /**
     * 移除相应的event监听
     */
    public void removeListener(String eventName) {
        if (TextUtils.isEmpty(eventName)) return;
        // Drops every listener registered under this name at once.
        mEvenListener.remove(eventName);
    }

    /**
     * 移除该listener
     */
    public void removeListener(EventListenerInterface listener) {
        if (listener == null) return;

        Set<String> keys = mEvenListener.keySet();
        // Only the first matching entry is removed from each name's list; re-putting an existing
        // key does not change the key set, so this iteration stays valid.
        for (String key : keys) {
            List<EventListenerInterface> listeners = mEvenListener.get(key);
            if (listeners == null) continue;
            listeners.remove(listener);
            mEvenListener.put(key, listeners);
        }
    }

    /** addListener for an EventCenterListener. */
    public void subscribe(String eventName, EventCenterListener listener) {
        if (listener == null) return;
        // Registers a new lambda object that forwards the data to onEvent.
        addListener(eventName, listener::onEvent);
    }

    /** removeListener by name. */
    public void unsubscribe(String eventName) {
        removeListener(eventName);
    }

    /**
     * 静态内部类的单例
     */
    public static EventCenter getInstance() {
        return Inner.INSTANCE;
    }
    /**
     * Holder idiom: the instance is created when getInstance first touches Inner, and class
     * initialisation guarantees it is created only once.
     */
    private static class Inner {
        private static final EventCenter INSTANCE = new EventCenter();
    }
}
