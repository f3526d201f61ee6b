package org.apache.flink.cep.nfa;

import java.util.Objects;

import org.apache.flink.cep.nfa.sharedbuffer.EventId;
import org.apache.flink.cep.nfa.sharedbuffer.NodeId;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/**
 * One partial match: the state it is in, its last node in the shared buffer, its version, and when
 * and with which event it started (a start state's has none: -1 and null).
 */
public final class ComputationState {
    private final String stateName;
    private final NodeId previousBufferEntry;
    private final DeweyNumber version;
    private final long startTimestamp;
    private final EventId startEventId;

    private ComputationState(String stateName, NodeId previousBufferEntry, DeweyNumber version,
            long startTimestamp, EventId startEventId) {
        this.stateName = stateName;
        this.previousBufferEntry = previousBufferEntry;
        this.version = version;
        this.startTimestamp = startTimestamp;
        this.startEventId = startEventId;
    }

    /** A start state's, at version 1. */
    public static ComputationState a(String stateName) {
        return b(stateName, new DeweyNumber(1));
    }

    /** A start state's, at the version. */
    public static ComputationState b(String stateName, DeweyNumber version) {
        return c(stateName, null, version, -1L, null);
    }

    public static ComputationState c(String stateName, NodeId previousBufferEntry,
            DeweyNumber version, long startTimestamp, EventId startEventId) {
        return new ComputationState(stateName, previousBufferEntry, version, startTimestamp,
                startEventId);
    }

    /** The state's name. */
    public String d() {
        return stateName;
    }

    /** The last node in the shared buffer. */
    public NodeId e() {
        return previousBufferEntry;
    }

    public NodeId getPreviousBufferEntry() {
        return previousBufferEntry;
    }

    /** The first event. */
    public EventId f() {
        return startEventId;
    }

    public EventId getStartEventId() {
        return startEventId;
    }

    /** When it started. */
    public long g() {
        return startTimestamp;
    }

    /** The version. */
    public DeweyNumber h() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComputationState)) {
            return false;
        }
        ComputationState other = (ComputationState) o;
        return stateName.equals(other.stateName) && startTimestamp == other.startTimestamp
                && version.equals(other.version)
                && Objects.equals(previousBufferEntry, other.previousBufferEntry)
                && Objects.equals(startEventId, other.startEventId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stateName, previousBufferEntry, version, startTimestamp, startEventId);
    }

    @Override
    public String toString() {
        return stateName + " " + version + " from " + startTimestamp;
    }
}
