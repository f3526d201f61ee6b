package org.apache.flink.cep.mlink.bean;

/**
 * Kinds of event in the CEP event stream.
 */
public class BaseEvent {
    public EventType eventType = EventType.Event;

    public enum EventType {
        /** An event of the statistics stream. */
        Event,
        /** A timer event made by the engine when a waiting state's time is up. */
        Time
    }
}
