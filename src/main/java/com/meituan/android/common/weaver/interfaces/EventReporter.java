package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

public interface EventReporter {
    
    /**
     * Report [WeaverEvent] type event.
     *
     * @param event must not be null
     */
    @AnyThread
    void report(@NonNull WeaverEvent event);
    
    /**
     * Report a typed event.
     *
     * @param event  must not be null
     * @param target type token of the event
     */
    @AnyThread
    <T> void track(@NonNull T event, final Class<T> target);
    
    /**
     * Report a typed event.
     *
     * @param event  must not be null
     * @param target type token of the event
     */
    @AnyThread
    <T> void trace(@NonNull T event, final Class<T> target);

    /** Registers listener for the events of its type, which Weaver's dispatcher of that type reaches. */
    default <T> void addListener(@NonNull T listener, @NonNull Class<T> type) {
        Weaver.getInstance().registerListener(listener, type);
    }

    default <T> void removeListener(@NonNull T listener, @NonNull Class<T> type) {
        Weaver.getInstance().unregisterListener(listener, type);
    }
}
