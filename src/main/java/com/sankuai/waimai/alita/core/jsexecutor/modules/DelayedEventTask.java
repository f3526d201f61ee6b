package com.sankuai.waimai.alita.core.jsexecutor.modules;

import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.event.AlitaRealTimeEventCenter;

/** Sends a bundle's delayed event to the listeners of that bundle once the delay has passed. */
public final class DelayedEventTask implements Runnable {
    public final String bundleName;
    public final AlitaEvent[] events;

    public DelayedEventTask(String bundleName, AlitaEvent[] events) {
        this.bundleName = bundleName;
        this.events = events;
    }

    @Override
    public void run() {
        for (AlitaEvent event : events) {
            if (event != null) {
                AlitaRealTimeEventCenter.getInstance().writeAlitaCustomEvent(bundleName, event);
            }
        }
    }
}
