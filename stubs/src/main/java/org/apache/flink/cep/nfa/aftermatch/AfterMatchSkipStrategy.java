package org.apache.flink.cep.nfa.aftermatch;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.flink.cep.nfa.ComputationState;
import org.apache.flink.cep.nfa.sharedbuffer.EventId;
import org.apache.flink.cep.nfa.sharedbuffer.SharedBufferAccessor;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/** What happens to other partial matches after a match: here, nothing (every match goes out). */
public final class AfterMatchSkipStrategy {

    private AfterMatchSkipStrategy() {
    }

    public static AfterMatchSkipStrategy noSkip() {
        return new AfterMatchSkipStrategy();
    }

    /** Whether matches are held back and others pruned after them. */
    public boolean b() {
        return false;
    }

    /** Prunes the partial matches that the matches rule out: none. */
    public void h(Collection<ComputationState> partialMatches,
            Collection<Map<String, List<EventId>>> matches, SharedBufferAccessor<?> accessor) {
    }
}
