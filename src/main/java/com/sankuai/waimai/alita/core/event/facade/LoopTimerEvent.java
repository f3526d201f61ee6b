/*
 * Builds a loop_timer AlitaEvent. create leaves timerId null and no setter is shown, so the key
 * stays unset unless the public field is assigned.
 */
package com.sankuai.waimai.alita.core.event.facade;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

public final class LoopTimerEvent {

    public String timerId;

    public LoopTimerEvent() {
        this.timerId = null;
    }

    public AlitaEvent toEvent() {
        AlitaEvent event = new AlitaEvent();
        event.setType("loop_timer");
        if (timerId != null) {
            event.setKey(timerId);
        }
        return event;
    }

    public static LoopTimerEvent create() {
        return new LoopTimerEvent();
    }

}
