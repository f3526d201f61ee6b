package org.apache.flink.cep.pattern.conditions;

import java.util.List;

/**
 * A condition on an event that may look at the events already matched, by pattern name.
 */
public abstract class IterativeCondition<T> {

    /** The events matched so far, by pattern name. */
    public interface Context<T> {
        List<T> getEventsForPattern(String name) throws Exception;
    }

    /** The engine's context: the same lookup under its short name. */
    public interface a_2<T> extends Context<T> {
        List<T> a(String name) throws Exception;

        @Override
        default List<T> getEventsForPattern(String name) throws Exception {
            return a(name);
        }
    }

    /** Whether the event meets the condition, given the events matched so far. */
    public abstract boolean filter(T value, a_2<T> context) throws Exception;
}
