package com.meituan.android.pay.fragment;

import android.app.Dialog;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItem;

/**
 * The bank card check page as its dialogs and quick-bind buttons hold it: it opens the protocol a
 * bank asks to sign, and its dialogs' buttons close them.
 */
public class PayDialogHelper extends VerifyBankInfoFragment {

    /** The request code of the pages this one opens for a result. */
    public static final int requestCode = 102;

    /** Opens the protocol the bank asks the user to sign before binding. */
    public static void showProtocolSign(PayDialogHelper helper, Agreement protocol) {
        if (helper.getActivity() != null && protocol != null) {
            AppUtils.openUrl(helper.getActivity(), protocol.getUrl());
        }
    }

    /** A dialog's button on this page: the dialog closes and the user stays on the page. */
    public static void onDialogButtonClick(PayDialogHelper helper, Dialog dialog) {
        dismiss(dialog);
    }

    /** The row of an SMS-code factor: typed on the page's keyboard, under the page's count-down. */
    public static BankInfoItem createBankInfoItem(PayDialogHelper helper, BankFactor factor) {
        return new BankInfoItem(helper.getActivity(), factor, helper.keyboardManager);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
