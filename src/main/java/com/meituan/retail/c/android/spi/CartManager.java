package com.meituan.retail.c.android.spi;

import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cart as the pages outside trade see it: the observers told of each cart operation, and its
 * counts and available skus (an empty cart until the cart tells them).
 */
public final class CartManager {

    private static final CartManager INSTANCE = new CartManager();

    private final List<CartObserver> observers = new CopyOnWriteArrayList<>();
    private final List<Long> availableSkuIds = new ArrayList<>();
    private int totalEnabledCount;
    private int totalSelectedCount;

    public static CartManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(CartObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(CartObserver observer) {
        observers.remove(observer);
    }

    /** The goods count of the cart's items that can be bought. */
    public int getTotalEnabledCount() {
        return totalEnabledCount;
    }

    /** The goods count of the cart's items chosen for checkout. */
    public int getTotalSelectedCount() {
        return totalSelectedCount;
    }

    /** The skus of the cart that can be bought. */
    public List<Long> getAvailableSkuIds() {
        return new ArrayList<>(availableSkuIds);
    }
}
