package com.meituan.retail.c.android.trade.model.order;

import android.support.annotation.StringRes;

import com.meituan.retail.c.android.trade.TradeResources;

/**
 * The tabs of the order list, in tab order; a tab travels as its ordinal and shows its text.
 */
public enum OrderType {
    ALL(TradeResources.StringRes.trade_order_type_all),
    TO_PAY(TradeResources.StringRes.trade_order_type_to_pay),
    ONGOING(TradeResources.StringRes.trade_order_type_ongoing),
    TO_COMMENT(TradeResources.StringRes.trade_order_type_to_comment);

    @StringRes
    public final int textId;

    OrderType(@StringRes int textId) {
        this.textId = textId;
    }
}
