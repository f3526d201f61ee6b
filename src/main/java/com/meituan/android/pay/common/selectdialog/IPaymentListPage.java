package com.meituan.android.pay.common.selectdialog;

import com.meituan.android.pay.common.payment.data.IBankcardData;

import java.util.List;

/**
 * A page of payments to choose from in the pay-type select dialog.
 */
public interface IPaymentListPage {

    List<IBankcardData> getMtPaymentList();
}
