package com.meituan.retail.c.android.spi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.ExchangeInfoApi;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartListener;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The cart as the pages outside trade see it: the observers told of each cart operation, the
 * listeners of its start and end, the exchange promotions' adds, and its counts and available skus
 * (an empty cart until the trade cart, ShoppingCartManager, hands them on).
 */
public final class CartManager {

    private static final CartManager INSTANCE = new CartManager();

    private final List<CartObserver> observers = new CopyOnWriteArrayList<>();
    private final List<ShoppingCartListener> eventStatusListeners = new CopyOnWriteArrayList<>();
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

    public void addEventStatusListener(ShoppingCartListener listener) {
        if (listener != null && !eventStatusListeners.contains(listener)) {
            eventStatusListeners.add(listener);
        }
    }

    public void removeEventStatusListener(ShoppingCartListener listener) {
        eventStatusListeners.remove(listener);
    }

    /**
     * Puts the goods chosen for an exchange promotion (sku id to quantity) into the cart. The event
     * status listeners hear its start and end, the observers its outcome: on success whether the
     * cart changed and the number of goods sent.
     */
    public void addPromotionGoods(final ShoppingCartOperation operation, long promotionId, Map<Long, String> skus) {
        for (ShoppingCartListener listener : eventStatusListeners) {
            listener.onEventStatusStart(operation);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("promotionId", promotionId);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<Long, String> sku : skus.entrySet()) {
            Map<String, Object> line = new HashMap<>();
            line.put("skuId", sku.getKey());
            line.put("quantity", sku.getValue());
            lines.add(line);
        }
        body.put("skus", lines);
        final int count = skus.size();
        ApiClient.getInstance().create(ExchangeInfoApi.class).exchangeGoods(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonElement, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable JsonElement answer) {
                        boolean changed = answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("dataChanged")
                                && answer.getAsJsonObject().get("dataChanged").getAsBoolean();
                        completed(operation);
                        for (CartObserver observer : observers) {
                            observer.onOperationSuccess(operation, changed, count);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        completed(operation);
                        for (CartObserver observer : observers) {
                            observer.onOperationFailed(operation, response.message);
                        }
                    }
                });
    }

    private void completed(ShoppingCartOperation operation) {
        for (ShoppingCartListener listener : eventStatusListeners) {
            listener.onEventStatusCompleted(operation);
        }
    }

    /** The trade cart's count of goods, as its count refresh learned it. */
    public void setTotalEnabledCount(int count) {
        totalEnabledCount = count;
    }

    /** The trade cart as it last loaded: the count chosen for checkout and the skus that can be bought. */
    public void setCart(int selectedCount, List<Long> skuIds) {
        totalSelectedCount = selectedCount;
        availableSkuIds.clear();
        availableSkuIds.addAll(skuIds);
    }

    /** An operation of the trade cart went through: keeps the cart's count after it and tells the observers. */
    public void operationSucceeded(ShoppingCartOperation operation, boolean flag, int count) {
        totalEnabledCount = count;
        for (CartObserver observer : observers) {
            observer.onOperationSuccess(operation, flag, count);
        }
    }

    /** An operation of the trade cart failed: the observers hear its message. */
    public void operationFailed(ShoppingCartOperation operation, String message) {
        for (CartObserver observer : observers) {
            observer.onOperationFailed(operation, message);
        }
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
