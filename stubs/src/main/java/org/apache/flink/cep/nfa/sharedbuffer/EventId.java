package org.apache.flink.cep.nfa.sharedbuffer;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/** An event kept in the shared buffer: its timestamp and its number among events of that time. */
public final class EventId implements Comparable<EventId> {
    public final int id;
    public final long timestamp;

    public EventId(int id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(EventId other) {
        int byTime = Long.compare(timestamp, other.timestamp);
        return byTime != 0 ? byTime : Integer.compare(id, other.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventId && ((EventId) o).id == id && ((EventId) o).timestamp == timestamp;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(timestamp) + id;
    }

    @Override
    public String toString() {
        return timestamp + "#" + id;
    }
}
