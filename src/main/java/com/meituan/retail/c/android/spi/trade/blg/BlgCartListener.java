package com.meituan.retail.c.android.spi.trade.blg;

import com.meituan.retail.c.android.model.blg.BlgCartData;

/** Told the outcome of each self-checkout (blg) cart operation: the cart after it, or a failure. */
public interface BlgCartListener {
    void onOpSuccess(BlgCartData cartData);

    void onOpFailed();
}
