package org.apache.flink.cep.nfa.sharedbuffer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.cep.nfa.DeweyNumber;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/** Reads and changes a shared buffer; it works on the buffer directly, so closing keeps nothing. */
public final class SharedBufferAccessor<T> implements AutoCloseable {
    private final SharedBuffer<T> buffer;

    SharedBufferAccessor(SharedBuffer<T> buffer) {
        this.buffer = buffer;
    }

    /** Keeps the event; the caller holds it until it releases it. */
    public EventId o(T event, long timestamp) {
        Integer count = buffer.eventsAtTime.get(timestamp);
        int id = count == null ? 0 : count;
        buffer.eventsAtTime.put(timestamp, id + 1);
        EventId eventId = new EventId(id, timestamp);
        SharedBuffer.Entry<T> entry = new SharedBuffer.Entry<>(event);
        entry.users = 1;
        buffer.events.put(eventId, entry);
        return eventId;
    }

    /** Releases the event, dropping it when nothing uses it any more. */
    public void s(EventId eventId) {
        SharedBuffer.Entry<T> entry = buffer.events.get(eventId);
        if (entry != null && --entry.users <= 0) {
            buffer.events.remove(eventId);
        }
    }

    /**
     * Files the event as taken by the state, chained to the previous node (null: the first of the
     * match) under the version, and returns its node.
     */
    public NodeId n(String stateName, EventId eventId, NodeId previous, DeweyNumber version) {
        if (previous != null) {
            i(previous);
        }
        NodeId nodeId = new NodeId(eventId, stateName);
        SharedBuffer.Node node = buffer.nodes.get(nodeId);
        if (node == null) {
            node = new SharedBuffer.Node();
            buffer.nodes.put(nodeId, node);
            buffer.events.get(eventId).users++;
        }
        node.edges.add(new SharedBuffer.Edge(previous, version));
        return nodeId;
    }

    /** One more user of the node. */
    public void i(NodeId nodeId) {
        SharedBuffer.Node node = buffer.nodes.get(nodeId);
        if (node != null) {
            node.users++;
        }
    }

    /** One user less of the node; at none it goes, with its event and its hold on earlier nodes. */
    public void u(NodeId nodeId) {
        SharedBuffer.Node node = nodeId == null ? null : buffer.nodes.get(nodeId);
        if (node == null || --node.users > 0) {
            return;
        }
        buffer.nodes.remove(nodeId);
        s(nodeId.eventId);
        for (SharedBuffer.Edge edge : node.edges) {
            u(edge.target);
        }
    }

    public void releaseNode(NodeId nodeId) {
        u(nodeId);
    }

    /**
     * The matches that end in the node under the version: for each chain of edges back to a first
     * event, the event ids by state name, earliest first.
     */
    public List<Map<String, List<EventId>>> f(NodeId nodeId, DeweyNumber version) {
        List<Map<String, List<EventId>>> matches = new ArrayList<>();
        if (nodeId == null || !buffer.nodes.containsKey(nodeId)) {
            return matches;
        }
        collect(nodeId, version, new ArrayDeque<NodeId>(), matches);
        return matches;
    }

    private void collect(NodeId nodeId, DeweyNumber version, Deque<NodeId> path,
            List<Map<String, List<EventId>>> matches) {
        path.push(nodeId);
        for (SharedBuffer.Edge edge : buffer.nodes.get(nodeId).edges) {
            if (!version.isCompatibleWith(edge.version)) {
                continue;
            }
            if (edge.target == null) {
                Map<String, List<EventId>> match = new LinkedHashMap<>();
                for (NodeId step : path) {
                    List<EventId> ids = match.get(step.stateName);
                    if (ids == null) {
                        ids = new ArrayList<>();
                        match.put(step.stateName, ids);
                    }
                    ids.add(step.eventId);
                }
                matches.add(match);
            } else if (buffer.nodes.containsKey(edge.target)) {
                collect(edge.target, edge.version, path, matches);
            }
        }
        path.pop();
    }

    /** The match with the events in place of their ids, in the same order. */
    public Map<String, List<T>> l(Map<String, List<EventId>> match) {
        Map<String, List<T>> events = new LinkedHashMap<>();
        for (Map.Entry<String, List<EventId>> named : match.entrySet()) {
            List<T> list = new ArrayList<>();
            for (EventId eventId : named.getValue()) {
                list.add(buffer.events.get(eventId).event);
            }
            events.put(named.getKey(), list);
        }
        return events;
    }

    /** No event will come before the timestamp: the id counters of earlier times go. */
    public void b(long timestamp) {
        buffer.eventsAtTime.keySet().removeIf(time -> time < timestamp);
    }

    @Override
    public void close() {
    }
}
