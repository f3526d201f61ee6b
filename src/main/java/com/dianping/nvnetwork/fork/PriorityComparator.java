package com.dianping.nvnetwork.fork;

import com.dianping.nvnetwork.Request;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    public static final PriorityComparator PRIORITY_COMPARATOR = new PriorityComparator();

    @Override
    public int compare(Object left, Object right) {
        // right and left are swapped to sort descending: priority 5 sorts before priority 1.
        return Integer.compare(((Request) right).getPriority(),
                ((Request) left).getPriority());
    }
}
