/*
 * Keeps, for each flow id, the list of pages registered for it. Every method locks the instance,
 * and get hands out a copy, so a caller can walk it while pages register or unregister.
 */
package com.meituan.retail.c.android.spi.trade;

import com.meituan.retail.c.android.spi.trade.listener.OrderStatusContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The pages that show the self-checkout cart of each flow, registered while they live. */
public final class CartListenerRegistry {
    private static final CartListenerRegistry INSTANCE = new CartListenerRegistry();
    private final Map<Integer, List<OrderStatusContract>> listeners = new HashMap<>();

    private CartListenerRegistry() {
    }

    public static CartListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int flowId, OrderStatusContract listener) {
        List<OrderStatusContract> flow = listeners.get(flowId);
        // A flow's list is made on its first register, and unregister never drops it from the map.
        if (flow == null) {
            flow = new ArrayList<>();
            listeners.put(flowId, flow);
        }
        // Duplicates are kept: a page registered twice needs two unregisters, because remove drops
        // only one match.
        flow.add(listener);
    }

    public synchronized void unregister(int flowId, OrderStatusContract listener) {
        List<OrderStatusContract> flow = listeners.get(flowId);
        if (flow != null) {
            flow.remove(listener);
        }
    }

    /** The pages of the flow, as a copy. */
    public synchronized List<OrderStatusContract> get(int flowId) {
        List<OrderStatusContract> flow = listeners.get(flowId);
        // An unknown flow yields a fresh empty list, never null.
        return flow == null ? new ArrayList<OrderStatusContract>() : new ArrayList<>(flow);
    }
}
