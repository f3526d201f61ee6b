/*
 * Declares cart get and add operations keyed by a long cart id, with registration and removal of
 * listeners.
 */
package com.meituan.retail.c.android.spi.trade.blg;

import android.support.annotation.Keep;

import com.meituan.retail.c.android.model.blg.BlgCartReqSku;

@Keep
public interface IBlgCartManager {

    void getOp(long shopCartId, String cartSource);

    void addOp(long shopCartId, BlgCartReqSku cartReqSku);

    void registerListener(BlgCartListener listener);

    void unRegisterListener(BlgCartListener listener);
}
