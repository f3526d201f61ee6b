package com.meituan.android.pay.fragment;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;

import java.util.HashMap;

/**
 * The base of the pay steps that show the bank information the server sent for the order.
 */
public class BankInfoFragment extends PayBaseFragment {

    /**
     * A dialog's confirm button: the pay goes on to the step that pays with the bank information.
     * extraParams are the values the dialog adds to the next request; the next step reads the
     * bank information alone.
     */
    public static void onDialogButtonClick(BankInfoFragment fragment, BankInfo bankInfo, HashMap extraParams) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || bankInfo == null) {
            return;
        }
        FragmentUtils.replaceFragment(activity, PayFragment.newInstance(bankInfo));
    }
}
