package org.apache.flink.cep.nfa;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/** The running partial matches of an NFA, its completed matches waiting to go out, and a changed flag. */
public class NFAState {

    /** Earliest start first; start states (no start) last; then by first event. */
    public static final Comparator<ComputationState> d = (x, y) -> {
        long xStart = x.g() == -1L ? Long.MAX_VALUE : x.g();
        long yStart = y.g() == -1L ? Long.MAX_VALUE : y.g();
        if (xStart != yStart) {
            return Long.compare(xStart, yStart);
        }
        if (x.f() == null || y.f() == null) {
            return x.f() == null ? (y.f() == null ? 0 : 1) : -1;
        }
        return x.f().compareTo(y.f());
    };

    private Queue<ComputationState> partialMatches;
    private final Queue<ComputationState> completedMatches = new PriorityQueue<>(d);
    boolean stateChanged;

    public NFAState(Iterable<ComputationState> states) {
        this.partialMatches = new PriorityQueue<>(d);
        for (ComputationState state : states) {
            partialMatches.add(state);
        }
    }

    /** The completed matches. */
    public Queue<ComputationState> a() {
        return completedMatches;
    }

    /** The partial matches. */
    public Queue<ComputationState> b() {
        return partialMatches;
    }

    /** Replaces the partial matches. */
    public void e(Queue<ComputationState> states) {
        this.partialMatches = states;
    }

    /** Marks the state changed. */
    public void f() {
        this.stateChanged = true;
    }
}
