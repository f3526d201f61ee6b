/*
 * Reports a failed one-click process to a CashierProcessCallback, carrying the product type and
 * downgrade info given at construction. It tells a user cancel apart from other failures by the
 * fragment's userCancelled flag.
 */
package com.meituan.android.cashier.oneclick.fragment;

import android.content.Intent;

import com.meituan.android.cashier.process.CashierProcessCallback;
import com.meituan.android.pay.base.utils.function.ValueConsumer;

public final class ProcessResultNotifier implements ValueConsumer {

    public final OneClickPayFragment owner;
    public final String productType;
    public final String downgradeInfo;

    public ProcessResultNotifier(OneClickPayFragment owner, String productType, String downgradeInfo) {
        this.owner = owner;
        this.productType = productType;
        this.downgradeInfo = downgradeInfo;
    }

    @Override
    public final void accept(final Object obj) {
        CashierProcessCallback callback = (CashierProcessCallback) obj;
        // A pending user cancel is reported as "cancel", everything else as "fail"
        if (owner.userCancelled) {
            callback.onFailure(new Intent("cancel").putExtra("productType", productType)
                    .putExtra("downgradeInfo", downgradeInfo));
        } else {
            callback.onFailure(new Intent("fail").putExtra("productType", productType)
                    .putExtra("downgradeInfo", downgradeInfo));
        }
        // Clearing the flag after each report means a cancel is reported once, and later failures
        // arrive as fail unless the flag is set again.
        owner.userCancelled = false;
    }
}
