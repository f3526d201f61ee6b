package org.apache.flink.cep.nfa;

import java.util.Collection;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/**
 * The NFA state as the pattern processor holds it, read under full names; the state processor
 * works on it as an {@link NFAState}.
 */
public final class NFA extends NFAState {

    public NFA(Iterable<ComputationState> states) {
        super(states);
    }

    public Collection<ComputationState> getPartialMatches() {
        return b();
    }

    public boolean isStateChanged() {
        return stateChanged;
    }

    public void resetStateChanged() {
        this.stateChanged = false;
    }
}
