package org.apache.flink.cep.nfa;

import org.apache.flink.cep.pattern.conditions.IterativeCondition;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/** An edge of the NFA: from a state to a state, taken when its condition (null: always) holds. */
public final class StateTransition<T> {
    private final State<T> source;
    private final StateTransitionAction action;
    private final State<T> target;
    private final IterativeCondition<T> condition;

    public StateTransition(State<T> source, StateTransitionAction action, State<T> target,
            IterativeCondition<T> condition) {
        this.source = source;
        this.action = action;
        this.target = target;
        this.condition = condition;
    }

    /** The action. */
    public StateTransitionAction a() {
        return action;
    }

    /** The condition, null for one that always holds. */
    public IterativeCondition<T> b() {
        return condition;
    }

    /** The source state. */
    public State<T> e() {
        return source;
    }

    /** The target state. */
    public State<T> f() {
        return target;
    }
}
