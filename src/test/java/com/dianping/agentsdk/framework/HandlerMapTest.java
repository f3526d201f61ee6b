/*
 * Registers providers under two ids in a HandlerMap and checks that dispatching one id returns
 * only that id's provider values.
 */
package com.dianping.agentsdk.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

/** Handlers grouped by message id. */
public class HandlerMapTest {

    @Test
    public void dispatchRunsTheHandlersOfTheMessagesId() {
        HandlerMap<WhiteBoard.KeyedMessageProvider> map = new HandlerMap<>("P_", new KeyedValueDispatcher());
        map.register("cart", () -> "cart count");
        map.register("other", () -> "other count");

        // The result must hold just the cart value, not the other id's.
        assertEquals(Collections.singletonList("cart count"), map.dispatch("cart"));
    }
}
