package com.meituan.retail.c.android.spi.trade.listener;

import com.meituan.retail.c.android.model.blg.BlgCartData;

/** Told the outcome of each self-checkout cart operation, through TradeManager. */
public interface TradeEventListener {

    void onBlgCartUpdated(BlgCartData cartData);

    void logCartOpFailed();
}
