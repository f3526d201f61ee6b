package com.meituan.retail.c.android.trade.ui.blg.cart;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.blg.BlgCartItem;

import java.util.HashMap;

/**
 * The self-checkout cart page as its goods rows tell it what the user did (one less, one more,
 * remove), with the page's id and parameters for reports.
 */
public interface BlgCartItemListener {

    void decreaseItem(BlgCartItem blgCartItem);

    void increaseItem(BlgCartItem blgCartItem);

    void deleteItem(BlgCartItem blgCartItem);

    @NonNull
    String getPageCid();

    @Nullable
    HashMap<String, Object> getAnalyticsParams();
}
