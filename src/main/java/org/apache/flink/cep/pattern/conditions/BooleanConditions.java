package org.apache.flink.cep.pattern.conditions;

/** Conditions with a fixed answer. */
public final class BooleanConditions {

    /** A condition every event meets. */
    public static <T> IterativeCondition<T> a() {
        return new IterativeCondition<T>() {
            @Override
            public boolean a(T value, a_2<T> context) {
                return true;
            }
        };
    }
}
