package org.apache.flink.cep.nfa.sharedbuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.cep.nfa.DeweyNumber;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/**
 * The events of all partial matches, kept once each, and the nodes that chain them: each node is
 * an event as taken by a state, with edges back to the node taken before it under a version. Events
 * and nodes are counted by their users and dropped at zero. Held in memory.
 */
public final class SharedBuffer<T> {

    static final class Edge {
        final NodeId target;
        final DeweyNumber version;

        Edge(NodeId target, DeweyNumber version) {
            this.target = target;
            this.version = version;
        }
    }

    static final class Node {
        final List<Edge> edges = new ArrayList<>();
        int users;
    }

    static final class Entry<T> {
        final T event;
        int users;

        Entry(T event) {
            this.event = event;
        }
    }

    final Map<EventId, Entry<T>> events = new HashMap<>();
    final Map<NodeId, Node> nodes = new HashMap<>();
    /** The number of events registered so far at each timestamp. */
    final Map<Long, Integer> eventsAtTime = new HashMap<>();

    public SharedBufferAccessor<T> getAccessor() {
        return new SharedBufferAccessor<>(this);
    }
}
