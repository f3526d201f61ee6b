package com.meituan.retail.c.android.spi;

import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The cart as the pages outside trade see it: the observers told of each cart operation. */
public final class CartManager {

    private static final CartManager INSTANCE = new CartManager();

    private final List<CartObserver> observers = new CopyOnWriteArrayList<>();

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
}
