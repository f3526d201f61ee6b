/*
 * Keeps one process-wide set of copy-on-write lists that sort listeners by the sub-interfaces they
 * implement. addListener tests each interface separately, so an object implementing several of
 * them joins several lists, and removeListener takes it out of each. The getters hand back the
 * live lists, so callers can iterate without locking while registration goes on in other threads;
 * each iteration sees the list as it was when the iterator was made.
 */
package com.meituan.metrics.traffic.listener;

import com.meituan.metrics.traffic.TrafficCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrafficListenerRegistry {

    /** 已废弃的监听器列表，仅通过 getAllListeners 暴露，addListener 不会写入。 */
    public final CopyOnWriteArrayList<TrafficCallback> allListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<AppStateListener> appStateListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<PageChangeListener> pageListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<TrafficRecordListener> trafficRecordListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<ConnectionChangeListener> connectionListeners = new CopyOnWriteArrayList<>();

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    public static final TrafficListenerRegistry INSTANCE = new TrafficListenerRegistry();

    public static TrafficListenerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * 根据监听器实现的类型，注册到对应的具体列表中。
     */
    public void addListener(TrafficListener listener) {
        // These are independent ifs, not else-ifs, so a listener implementing both
        // ForegroundListener and PageChangeListener lands in both lists. Registering the same
        // object twice adds it twice, because CopyOnWriteArrayList accepts duplicates.
        if (listener instanceof AppStateListener) {
            appStateListeners.add((AppStateListener) listener);
        }
        if (listener instanceof ForegroundListener) {
            foregroundListeners.add((ForegroundListener) listener);
        }
        if (listener instanceof PageChangeListener) {
            pageListeners.add((PageChangeListener) listener);
        }
        if (listener instanceof TrafficRecordListener) {
            trafficRecordListeners.add((TrafficRecordListener) listener);
        }
        if (listener instanceof ConnectionChangeListener) {
            connectionListeners.add((ConnectionChangeListener) listener);
        }
    }

    /**
     * Each list's remove drops only the first equal entry, so a listener added twice needs two
     * calls; removing one that was never added changes nothing.
     */
    public void removeListener(TrafficListener listener) {
        // 按需从各细分列表中移除
        if (listener instanceof AppStateListener) {
            appStateListeners.remove(listener);
        }
        if (listener instanceof ForegroundListener) {
            foregroundListeners.remove(listener);
        }
        if (listener instanceof PageChangeListener) {
            pageListeners.remove(listener);
        }
        // These two run without a type check, because remove matches by equals and finds nothing
        // when the listener is not of that type.
        trafficRecordListeners.remove(listener);
        connectionListeners.remove(listener);
    }

    @Deprecated
    public List<TrafficCallback> getAllListeners() {
        return allListeners;
    }

    /**
     * Each getter returns the registry's own list rather than a copy, so anything a caller adds or
     * removes changes the registry.
     */
    public List<AppStateListener> getAppStateListeners() {
        return appStateListeners;
    }

    public List<ForegroundListener> getForegroundListeners() {
        return foregroundListeners;
    }

    public List<PageChangeListener> getPageListeners() {
        return pageListeners;
    }

    public List<TrafficRecordListener> getTrafficRecordListeners() {
        return trafficRecordListeners;
    }

    public List<ConnectionChangeListener> getConnectionListeners() {
        return connectionListeners;
    }
}
