package org.apache.flink.cep.pattern.conditions;

/** Met by the events the wrapped condition rejects; a missing condition accepts every event. */
public class RichNotCondition<T> extends IterativeCondition<T> {
    private final IterativeCondition<T> original;

    public RichNotCondition(IterativeCondition<T> original) {
        this.original = original;
    }

    @Override
    public boolean filter(T value, a_2<T> context) throws Exception {
        return original != null && !original.filter(value, context);
    }
}
