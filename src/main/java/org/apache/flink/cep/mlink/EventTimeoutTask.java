/*
 * Runnable that later feeds one buffered event to its processor's matchEvent, run when
 * PatternProcessor.onEvent schedules it.
 */
package org.apache.flink.cep.mlink;

import java.util.Objects;

import org.apache.flink.cep.mlink.bean.BaseEvent;

/** 延迟后将缓冲的事件交给处理器匹配。 */
public final class EventTimeoutTask implements Runnable {

    public final PatternProcessor processor;
    public final BaseEvent event;

    @Override
    public final void run() {
        System.currentTimeMillis();
        Objects.toString(event.eventIdentity);
        // Matching happens on the scheduler's thread, after the event's own delay has passed.
        processor.matchEvent(event);
    }

    public EventTimeoutTask(PatternProcessor processor, BaseEvent event) {
        this.processor = processor;
        this.event = event;
    }
}
