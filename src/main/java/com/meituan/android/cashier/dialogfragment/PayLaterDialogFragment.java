package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.PayLaterPopDetailInfoBean;
import com.meituan.android.cashier.newrouter.CashierRouter;
import com.meituan.android.cashier.newrouter.mtpaydialog.PayDialogCallback;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * The pay-later sign guide the cashier shows before the pay: its text and two buttons; either
 * button closes it and tells the router's callback.
 */
public class PayLaterDialogFragment extends DialogFragment {
    public static final String TAG = "pay_later_guide";

    public PayDialogCallback callback;

    public static PayLaterDialogFragment newInstance(String guidePlanInfos, String tradeNo, String payToken,
            PayLaterPopDetailInfoBean detailInfo, Cashier cashier, String downgradeInfo) {
        PayLaterDialogFragment fragment = new PayLaterDialogFragment();
        Bundle args = new Bundle();
        args.putString("guide_plan_infos", guidePlanInfos);
        args.putString("tradeno", tradeNo);
        args.putString("pay_token", payToken);
        args.putSerializable("detail_info", detailInfo);
        args.putSerializable("cashier", cashier);
        args.putString("downgrade_info", downgradeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PayDialogCallback callback) {
        this.callback = callback;
    }

    public void showDialog(FragmentManager fragmentManager) {
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PayLaterPopDetailInfoBean detailInfo = (PayLaterPopDetailInfoBean) requireArguments().getSerializable("detail_info");
        BasePayDialog.OnButtonClickListener close = dialog -> {
            dismissAllowingStateLoss();
            if (callback instanceof CashierRouter.DialogCallback) {
                ((CashierRouter.DialogCallback) callback).onDialogDismissed();
            }
        };
        BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(requireActivity());
        builder.setTitle(detailInfo.getTitle());
        builder.setMessage(detailInfo.getDetail());
        builder.setPrimaryButton(detailInfo.getRbtn(), close);
        builder.setSecondaryButton(detailInfo.getLbtn(), close);
        return builder.build();
    }
}
