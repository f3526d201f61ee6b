package org.apache.flink.cep.pattern.conditions;

/** Conditions with a fixed answer. */
public final class BooleanConditions {

    /** A condition every event meets. */
    public static <T> IterativeCondition<T> trueFunction() {
        return new IterativeCondition<T>() {
            @Override
            public boolean filter(T value, a_2<T> context) {
                return true;
            }
        };
    }
}
