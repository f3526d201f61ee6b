package com.meituan.android.cashier.fragment;

import android.app.Dialog;

import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.ntv.sign.SignPayCenter;
import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * The confirm button of the sign flow's card update dialog: the flow goes on with the answer's
 * factors. RefreshCallback's dialog arm does the same; it stays out with its other arm.
 */
public final class CardUpdateConfirmListener implements BasePayDialog.OnButtonClickListener {

    public final SignPayCenter signPayCenter;
    public final BankInfo bankInfo;

    public CardUpdateConfirmListener(SignPayCenter signPayCenter, BankInfo bankInfo) {
        this.signPayCenter = signPayCenter;
        this.bankInfo = bankInfo;
    }

    @Override
    public void onClickButton(Dialog dialog) {
        SignPayCenter.continueSignFlow(signPayCenter, bankInfo, dialog);
    }
}
