package com.meituan.retail.c.android.spi.trade.blg;

/**
 * The older goods-detail page's name for BlgCartListener: told the outcome of each self-checkout
 * cart operation once registered with BlgCartManager.
 */
public interface BlgCartObserver extends BlgCartListener {
}
