/*
 * Forwards a click on a PaymentItemView to that item's clickCallback as a
 * BankcardSelectCallback.onSelect() call, and does nothing while the callback is null.
 */
package com.meituan.android.pay.desk.payment.view;

import android.view.View;

import com.meituan.android.pay.desk.component.view.BankcardSelectCallback;
import com.meituan.android.paycommon.lib.widgets.BaseItemClickListener;

public final class ItemClickListener extends BaseItemClickListener {
    public final PaymentItemView owner;

    @Override // com.meituan.android.paycommon.lib.widgets.BaseItemClickListener
    public final void onItemClick(View view) {
        PaymentItemView.ClickCallback clickCallback = this.owner.clickCallback;
        if (clickCallback != null) {
            ((BankcardSelectCallback) clickCallback).onSelect();
        }
    }

    public ItemClickListener(PaymentItemView paymentItemView) {
        this.owner = paymentItemView;
    }
}
