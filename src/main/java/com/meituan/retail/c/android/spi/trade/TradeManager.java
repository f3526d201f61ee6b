/*
 * Wraps each subscribing TradeEventListener in a BlgCartListener registered with BlgCartManager.
 * The wrapper passes on the cart after a successful operation, or a failure. The
 * listener-to-wrapper pairing is kept so that unsubscribe can unregister that same wrapper.
 */
package com.meituan.retail.c.android.spi.trade;

import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.spi.trade.blg.BlgCartListener;
import com.meituan.retail.c.android.spi.trade.listener.TradeEventListener;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartManager;

import java.util.HashMap;
import java.util.Map;

/** Hands the self-checkout cart's outcomes to the pages that subscribe for a flow. */
public final class TradeManager {

    private static final TradeManager INSTANCE = new TradeManager();

    private final Map<TradeEventListener, BlgCartListener> subscriptions = new HashMap<>();

    public static TradeManager getInstance() {
        return INSTANCE;
    }

    public void subscribe(int flowId, final TradeEventListener listener) {
        // Subscriptions are keyed by listener alone, so a listener already subscribed under any
        // flow id is not wrapped twice.
        if (listener == null || subscriptions.containsKey(listener)) {
            return;
        }
        BlgCartListener cartListener = new BlgCartListener() {
            @Override
            public void onOpSuccess(BlgCartData cartData) {
                listener.onBlgCartUpdated(cartData);
            }

            @Override
            public void onOpFailed() {
                listener.logCartOpFailed();
            }
        };
        subscriptions.put(listener, cartListener);
        BlgCartManager.getInstance().registerListener(cartListener);
    }

    public void unsubscribe(int flowId, TradeEventListener listener) {
        // remove yields null for a listener that was never subscribed, and then nothing is
        // unregistered.
        BlgCartListener cartListener = subscriptions.remove(listener);
        if (cartListener != null) {
            BlgCartManager.getInstance().unRegisterListener(cartListener);
        }
    }
}
