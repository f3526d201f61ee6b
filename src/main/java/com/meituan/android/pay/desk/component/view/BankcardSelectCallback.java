package com.meituan.android.pay.desk.component.view;

import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.desk.payment.view.PaymentItemView;
import com.meituan.android.pay.fragment.VerifyTypeFragment;

/**
 * Click callback for a bank-card item. Selecting passes the discount and card fixed at
 * construction to the confirm page (VerifyTypeFragment).
 */
public final class BankcardSelectCallback implements PaymentItemView.ClickCallback {

    public final VerifyTypeFragment listener;
    public final IBankcardData bankcardData;
    public final IDiscount discount;

    public BankcardSelectCallback(VerifyTypeFragment deskView, IDiscount discount, IBankcardData bankcardData) {
        listener = deskView;
        this.discount = discount;
        this.bankcardData = bankcardData;
    }

    public final void onSelect() {
        listener.selectBankcard(discount, bankcardData);
    }
}
