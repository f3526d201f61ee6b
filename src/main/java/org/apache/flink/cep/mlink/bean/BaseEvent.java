package org.apache.flink.cep.mlink.bean;

/**
 * An event of the CEP event stream: its kind and identity.
 */
public class BaseEvent {
    public EventType eventType = EventType.Event;
    /** Identifies the event (a timer event: the state it was made for). */
    public String eventIdentity;

    public enum EventType {
        /** An event of the statistics stream. */
        Event,
        /** A timer event made by the engine when a waiting state's time is up. */
        Time
    }
}
