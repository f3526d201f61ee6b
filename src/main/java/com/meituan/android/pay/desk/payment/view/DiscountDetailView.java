package com.meituan.android.pay.desk.payment.view;

/**
 * The discount detail of a payment on the pay desk; its listener hears when the user asks for the
 * detail.
 */
public class DiscountDetailView {

    public interface DiscountDetailListener {
        void onClickDiscountDetail();
    }
}
