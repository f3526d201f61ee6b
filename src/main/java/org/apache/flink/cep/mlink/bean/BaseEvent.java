package org.apache.flink.cep.mlink.bean;

/**
 * An event of the CEP event stream: its kind and identity.
 */
public class BaseEvent {
    public EventType eventType = EventType.Event;
    /** Identifies the event (a timer event: the version of the partial match it was made for). */
    public Object eventIdentity;
    /** How long a buffered event waits before it is matched, in milliseconds. */
    public long timeEventDelayDuration;

    public enum EventType {
        /** An event of the statistics stream. */
        Event,
        /** A timer event made by the engine when a waiting state's time is up. */
        Time
    }
}
