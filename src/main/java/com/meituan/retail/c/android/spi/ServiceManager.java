package com.meituan.retail.c.android.spi;

import com.meituan.retail.c.android.model.cart.CartItem;
import com.meituan.retail.c.android.spi.callback.SpiCallback;
import com.meituan.retail.c.android.spi.trade.TradeServiceProvider;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartManager;

import java.util.Iterator;
import java.util.ServiceLoader;

/** The services that the pages use: the cart, its counts, the self-checkout cart of a store, the message module's callback. */
public final class ServiceManager {

    private ServiceManager() {
    }

    /** The app's cart. */
    public static ICartManager getCartManager() {
        return ShoppingCartManager.getInstance();
    }

    public static TradeServiceProvider getTradeService() {
        return TradeServiceProvider.getInstance();
    }

    /** The cart of the store for the page's flow; its outcome reaches TradeManager's subscribers. */
    public static CartService getCartService(int flowId, long poiId) {
        return new CartService(poiId);
    }

    /** The message module's callback (java.util.ServiceLoader); null where none is provided. */
    public static SpiCallback getSpiCallback() {
        Iterator<SpiCallback> providers = ServiceLoader.load(SpiCallback.class).iterator();
        return providers.hasNext() ? providers.next() : null;
    }

    public static final class CartService {
        private final long poiId;

        CartService(long poiId) {
            this.poiId = poiId;
        }

        /** Adds the goods line; the cart sends it as an add from the detail page (ITEMDETAIL). */
        public void add(String source, CartItem item) {
            BlgCartManager.getInstance().addOp(poiId, item);
        }
    }
}
