/*
 * Wraps a name into an AlitaEvent of type alita_ar_init, with the name as its key.
 */
package com.sankuai.waimai.alita.core.event.facade;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

public final class ArInitEvent {

    public String name;

    public ArInitEvent(String name) {
        this.name = name;
    }

    public AlitaEvent toEvent() {
        AlitaEvent event = new AlitaEvent();
        event.setType("alita_ar_init");
        // A null name leaves the key unset.
        if (name != null) {
            event.setKey(name);
        }
        return event;
    }

    public static ArInitEvent of(String name) {
        return new ArInitEvent(name);
    }

}
