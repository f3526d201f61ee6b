package com.meituan.android.cashier.newrouter;

import com.meituan.android.cashier.business.DispatchCallback;

import com.meituan.android.cashier.model.bean.SubmitData;
import com.meituan.android.cashier.newrouter.detainment.DetainmentCallback;

/**
 * The new cashier router's callbacks: what the retain dialog and the dispatcher hand back to the
 * router that opened them.
 */
public final class NewCashierRouter {

    private NewCashierRouter() {
    }

    /**
     * Answers of the retain dialog.
     */
    public interface DetainmentListener extends DetainmentCallback {
        void onAlternativePay(SubmitData submitData);

        void onCardPay(SubmitData submitData);

        void onContinuePay();
    }

    /**
     * Answers of the dispatcher's error dialogs.
     */
    public interface DispatchListener extends DispatchCallback {
        void retry();

        void onAlreadyPaid();
    }
}
