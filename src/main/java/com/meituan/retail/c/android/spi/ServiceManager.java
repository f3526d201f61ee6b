package com.meituan.retail.c.android.spi;

import com.meituan.retail.c.android.model.cart.CartItem;
import com.meituan.retail.c.android.spi.trade.TradeServiceProvider;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartManager;

/** The trade services that the pages use: the cart, its counts and the self-checkout cart of a store. */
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
