package com.meituan.android.pay.desk.component.view;

import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.desk.payment.view.PaymentItemView;

/**
 * Click callback for a bank-card item. Selecting passes the discount and card fixed at
 * construction to the ActionButtonDialog.
 */
public final class BankcardSelectCallback implements PaymentItemView.ClickCallback {

    public final ActionButtonDialog listener;
    public final IBankcardData bankcardData;
    public final IDiscount discount;

    public BankcardSelectCallback(ActionButtonDialog deskView, IDiscount discount, IBankcardData bankcardData) {
        listener = deskView;
        this.discount = discount;
        this.bankcardData = bankcardData;
    }

    public final void onSelect() {
        listener.selectBankcard(discount, bankcardData);
    }
}
