package org.apache.flink.cep.nfa;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/**
 * A state of the NFA with its outgoing edges. A waiting state holds a partial match until a timer
 * event made for it arrives, after its fixed delay or the delay its expression gives.
 */
public final class State<T> {

    public enum Kind {
        START,
        NORMAL,
        FINAL,
        /** Reaching it discards the partial match. */
        STOP,
        /** Waits for its timer event. */
        WAIT
    }

    /** Works out a waiting state's delay from the events matched so far. */
    public interface DelayExpression {
        BaseDataMeta a(StreamData event, IterativeCondition.Context<?> matched, DataMetaValue coordinates)
                throws Exception;
    }

    private final String name;
    private final Kind kind;
    private final Collection<StateTransition<T>> transitions = new ArrayList<>();
    /** The fixed delay of a waiting state in milliseconds; negative: none. */
    public long delay = -1;
    public DelayExpression delayExpression;

    public State(String name, Kind kind) {
        this.name = name;
        this.kind = kind;
    }

    /** Adds an edge from this state. */
    public State<T> addTransition(StateTransitionAction action, State<T> target,
            IterativeCondition<T> condition) {
        transitions.add(new StateTransition<>(this, action, target, condition));
        return this;
    }

    /** The name. */
    public String l() {
        return name;
    }

    /** The outgoing edges. */
    public Collection<StateTransition<T>> n() {
        return transitions;
    }

    /** The delay expression, or null. */
    public DelayExpression m() {
        return delayExpression;
    }

    /** The fixed delay. */
    public long k() {
        return delay;
    }

    /** Whether it is a final state. */
    public boolean o() {
        return kind == Kind.FINAL;
    }

    /** Whether it is a start state. */
    public boolean p() {
        return kind == Kind.START;
    }

    /** Whether reaching it discards the partial match. */
    public boolean q() {
        return kind == Kind.STOP;
    }

    /** Whether it waits for a timer event. */
    public boolean r() {
        return kind == Kind.WAIT;
    }

    @Override
    public String toString() {
        return kind + " " + name;
    }
}
