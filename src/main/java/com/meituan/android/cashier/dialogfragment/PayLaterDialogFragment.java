/*
 * Holds the pay-later guide's inputs in its arguments and shows them in a PayLaterGuideDialog
 * built from the stored detail info. It closes through that dialog's buttons. On every dismissal
 * it tells the callback, when that is a CashierRouter.DialogCallback, so the router can go on.
 * setCallback must be called before the dismissal for the router to hear of it.
 */
package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.dialog.PayLaterGuideDialog;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.PayLaterPopDetailInfoBean;
import com.meituan.android.cashier.newrouter.CashierRouter;
import com.meituan.android.cashier.newrouter.mtpaydialog.PayDialogCallback;

/**
 * The pay-later sign guide the cashier shows before the pay (PayLaterGuideDialog): its text, score,
 * agreements and two buttons; either button closes it, and the router's callback is told.
 */
public class PayLaterDialogFragment extends DialogFragment {
    public static final String TAG = "pay_later_guide";

    /**
     * Not stored in the arguments, so it is null after recreation from saved state unless it is
     * set again.
     */
    public PayDialogCallback callback;

    /**
     * All six inputs are kept in the arguments, so the fragment can be rebuilt from them.
     */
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
        // Showing after the manager has saved its state would throw, so the guide is skipped then.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    /** The guide is the pay-later guide dialog; its buttons close it. */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the detail info stored by newInstance; requireArguments throws when there are
        // none.
        PayLaterPopDetailInfoBean detailInfo = (PayLaterPopDetailInfoBean) requireArguments().getSerializable("detail_info");
        // Built on the activity rather than the context, and the third argument is passed as null.
        return new PayLaterGuideDialog(requireActivity(), detailInfo, null);
    }

    /** The guide closed: the router's callback is told. */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base class handles the dismissal before the router is told.
        super.onDismiss(dialog);
        // A null callback, or one that is not a CashierRouter.DialogCallback, gets no notice.
        if (callback instanceof CashierRouter.DialogCallback) {
            ((CashierRouter.DialogCallback) callback).onDialogDismissed();
        }
    }
}
