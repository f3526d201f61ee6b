/*
 * Builds event keys and holds the shared maps used for cross-process event subscriptions. Keys
 * join the AppLifecycleLog class name and a given class name with "#", so a key is fixed per
 * class. Both nested holders start empty and use concurrent maps, so several threads can add or
 * remove entries.
 */
package com.android.meituan.multiprocess.event;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.util.concurrent.ConcurrentHashMap;

public final class EventKeys<InputType> {

    /**
     * Holds a process tag and an untyped concurrent map of subscribers; the constructor always
     * sets the tag to "all_process".
     */
    public static final class ProcessSubscriptions<InputType> {
        public final String allProcessTag;
        public final ConcurrentHashMap subscribers;

        public ProcessSubscriptions() {
            this.allProcessTag = "all_process";
            this.subscribers = new ConcurrentHashMap();
        }
    }

    /** The wrappers registered with MultiProcessManager, by the listener they wrap. */
    public static final class ListenerRegistry<T> {
        public final ConcurrentHashMap<EventListener2<T>, ListenerWrapper> wrappers = new ConcurrentHashMap<>();
    }

    /**
     * For String.class this returns the AppLifecycleLog class name + "#java.lang.String"; a null
     * class leaves nothing after the "#".
     */
    public static String keyOf(@Nullable Class cls) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppLifecycleLog.class.getName());
        sb.append("#");
        sb.append(cls == null ? "" : cls.getName());
        return sb.toString();
    }
}
