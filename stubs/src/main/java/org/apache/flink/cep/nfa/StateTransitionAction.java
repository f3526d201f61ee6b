package org.apache.flink.cep.nfa;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/** What an edge does with the event: consume it, skip it, or move on without it. */
public enum StateTransitionAction {
    TAKE,
    IGNORE,
    PROCEED
}
