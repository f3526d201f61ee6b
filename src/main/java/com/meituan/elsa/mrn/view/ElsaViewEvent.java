/*
 * Carries one ElsaEventType from a native view to JavaScript under that type's event name. The
 * payload is always null, since eventData is never assigned anything else in this class.
 */
package com.meituan.elsa.mrn.view;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public final class ElsaViewEvent extends Event<ElsaViewEvent> {
    public WritableMap eventData;
    public ElsaEventType eventType;


    public ElsaViewEvent(ElsaEventType eventType) {
        this.eventType = eventType;
        this.eventData = null;
    }

    @Override
    public final boolean canCoalesce() {
        // Returning false keeps every event; two quick events of one type are both delivered.
        return false;
    }

    @Override
    public final void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), eventData);
    }

    @Override
    public final String getEventName() {
        return eventType.getEventName();
    }

    /**
     * init binds the event to the view tag, which dispatch later uses as the target.
     */
    public static ElsaViewEvent obtain(int viewId, ElsaEventType eventType) {
        ElsaViewEvent event = new ElsaViewEvent(eventType);
        event.init(viewId);
        return event;
    }


}
