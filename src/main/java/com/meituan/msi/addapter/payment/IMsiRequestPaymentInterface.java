package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The mtRequestPayment API: pays a trade in the cashier; the result comes when the cashier closes. */
public interface IMsiRequestPaymentInterface extends IMsiApi {
    @MsiApiMethod(name = "mtRequestPayment", request = MtRequestPaymentParam.class, response = MtRequestPaymentResult.class)
    void requestMsiPayment(MtRequestPaymentParam param, IMsiContext context);
}
