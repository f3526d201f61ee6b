package com.meituan.retail.c.android.msi.payment;

import com.meituan.msi.addapter.payment.IopenPaymentCommissionContract;

/**
 * The app's openPaymentCommissionContract (ServiceLoader "paymentcommissioncontract"): MSI's own
 * implementation opens the deduction signing page through the app's web link; the app adds nothing.
 */
public class OpenPaymentCommissionContract extends IopenPaymentCommissionContract {
}
