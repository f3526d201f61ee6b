package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The openPaymentCommissionContract API: opens the page that signs a deduction contract. */
public interface IMsiPaymentCommissionInterface extends IMsiApi {
    @MsiApiMethod(name = "openPaymentCommissionContract", request = OpenPaymentCommissionContractParam.class)
    void openMsiPaymentCommission(OpenPaymentCommissionContractParam param, IMsiContext context);
}
