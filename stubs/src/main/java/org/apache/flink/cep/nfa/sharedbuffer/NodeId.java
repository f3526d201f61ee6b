package org.apache.flink.cep.nfa.sharedbuffer;

import java.util.Objects;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/** A node of the shared buffer: an event as taken by the state of the given name. */
public final class NodeId {
    public final EventId eventId;
    public final String stateName;

    public NodeId(EventId eventId, String stateName) {
        this.eventId = eventId;
        this.stateName = stateName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NodeId && ((NodeId) o).eventId.equals(eventId)
                && ((NodeId) o).stateName.equals(stateName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventId, stateName);
    }

    @Override
    public String toString() {
        return stateName + "@" + eventId;
    }
}
