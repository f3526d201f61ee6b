package com.meituan.android.cashier.dialogfragment;

import android.text.TextUtils;

import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.model.bean.PopDetailInfo;

/**
 * The function pop window for a function the user has signed: shown only with a page to go to.
 */
public class SignedFunctionGuideDialogFragment extends FunctionGuideDialogFragment {

    public static SignedFunctionGuideDialogFragment newInstance(CashierPopWindowBean window) {
        return withWindow(new SignedFunctionGuideDialogFragment(), window);
    }

    public boolean canShow(PopDetailInfo info) {
        return PopDetailInfo.isDialogValid(info) && !TextUtils.isEmpty(info.getRedirectUrl());
    }
}
