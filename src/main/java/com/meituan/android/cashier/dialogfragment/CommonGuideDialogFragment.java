package com.meituan.android.cashier.dialogfragment;

import android.text.TextUtils;

import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.model.bean.PopDetailInfo;

/**
 * The common pop window of the cashier: a title, a text and its buttons.
 */
public class CommonGuideDialogFragment extends FunctionGuideDialogFragment {

    public static CommonGuideDialogFragment newInstance(CashierPopWindowBean window) {
        return withWindow(new CommonGuideDialogFragment(), window);
    }

    public static boolean canShow(PopDetailInfo info) {
        return PopDetailInfo.isDialogValid(info) && !TextUtils.isEmpty(info.getTitle());
    }
}
