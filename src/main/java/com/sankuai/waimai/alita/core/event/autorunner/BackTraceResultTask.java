package com.sankuai.waimai.alita.core.event.autorunner;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

import java.util.List;

/**
 * Runs on the runner's worker thread: queues the traced-back events with those already waiting,
 * starts the runner and drains the queue in time order.
 */
public final class BackTraceResultTask implements Runnable {
    public final EventAutoRunner runner;
    public final List<AlitaEvent> events;

    public BackTraceResultTask(EventAutoRunner runner, List<AlitaEvent> events) {
        this.runner = runner;
        this.events = events;
    }

    @Override
    public void run() {
        runner.pendingEvents.addAll(events);
        runner.running = true;
        runner.drainTask.run();
    }
}
