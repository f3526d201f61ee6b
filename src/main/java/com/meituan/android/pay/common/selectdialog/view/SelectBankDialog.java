package com.meituan.android.pay.common.selectdialog.view;

import android.content.Context;

import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;

/**
 * The payment list under the name the desk's modules give it (the list itself:
 * hellodialog.SelectBankDialog, with its TitleType).
 */
public class SelectBankDialog extends com.meituan.android.pay.hellodialog.SelectBankDialog {

    public SelectBankDialog(Context context, IPaymentListPage paymentListPage, IBankcardData selectedPayment,
                            TitleType titleType, OnPaymentSelectedListener listener) {
        super(context, paymentListPage, selectedPayment, titleType, listener);
    }
}
