/*
 * Routes a view click to one of three owners, chosen by an integer kind fixed at construction. For
 * the confirm page, it either confirms the selected payment or, when the select-bank dialog data
 * shows a new card was chosen, hands that card to the page. It then reports which verify type was
 * used. The other two kinds pass the click straight to static handleClick methods on the owner's
 * class.
 */
package com.meituan.android.pay.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * Shared click listener for three owners, chosen by kind: 0 treats owner as the confirm page
 * (VerifyTypeFragment, its pay button), 1 as a LoginActivity.LoginClickHandler (the login
 * screen's back button), and any other value as a ConfirmDialog.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    /**
     * Nothing checks the pair here, so if owner does not match the type that kind selects, the cast
     * fails with ClassCastException on click.
     */
    public DispatchClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // kind selects what owner holds and which click handling runs
    @Override
    public final void onClick(View view) {
        String verifyType;
        int i = this.kind;
        if (i == 0) {
            VerifyTypeFragment actionButtonDialog = (VerifyTypeFragment) this.owner;
            int requestCode = VerifyTypeFragment.requestCode;
            // The page is derived from the payment data, and a null page is treated as an ordinary
            // payment rather than a new card.
            IPaymentListPage page = DeskDataUtils.getSelectBankDialogData(actionButtonDialog.getPaymentData());
            if (page == null || !PaymentListUtils.isNewCardSelected(page)) {
                // The selected payment is written into the payment data before the dialog is
                // dismissed and onConfirm runs.
                actionButtonDialog.updatePayment(actionButtonDialog.getPaymentData(), actionButtonDialog.getSelectedPayment());
                actionButtonDialog.dismissDialog();
                actionButtonDialog.onConfirm();
                // A verify type of 2 maps to the fingerprint label. Otherwise the no-password
                // check chooses between the no-password and password labels.
                if (2 == DeskDataUtils.getVerifyType(actionButtonDialog.getPaymentData())) {
                    verifyType = actionButtonDialog.getString(R.string.mpay__verify_type_fingerprint);
                } else if (DeskDataUtils.isHelloPayConfirmUseNoPassword(actionButtonDialog.getPaymentData())) {
                    verifyType = actionButtonDialog.getString(R.string.mpay__verify_type_no_password);
                } else {
                    verifyType = actionButtonDialog.getString(R.string.mpay__verify_type_password);
                }
            } else {
                IBankcardData bankcardData = PaymentListUtils.getSelectedPayment(page);
                // A new card without a submit URL is not passed to the page. verifyType stays
                // null, so verify_type is left out of the report while both events still fire.
                if (bankcardData == null || TextUtils.isEmpty(bankcardData.getSubmitUrl())) {
                    verifyType = null;
                } else {
                    actionButtonDialog.onNewCardSelected(bankcardData);
                    verifyType = actionButtonDialog.getString(R.string.mpay__verify_type_new_card);
                }
            }
            actionButtonDialog.getString(R.string.mpay__click_confirm_btn);
            HashMap<String, Object> map = new HashMap<>();
            // addReportParams fills the map from the page before the first event is logged.
            actionButtonDialog.addReportParams(map);
            AnalyseUtils.logEvent("b_x4al482f", map, AnalyseUtils.EventType.CLICK, -1);
            HashMap<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty("verify_type") && verifyType != null) {
                params.put("verify_type", verifyType);
            }
            // This report holds only verify_type, or is empty when no type was chosen.
            AnalyseUtils.report("b_3moc2t0t", params);
        } else if (i == 1) {
            LoginActivity.LoginClickHandler.handleClick((LoginActivity.LoginClickHandler) this.owner);
        } else {
            // Only this branch passes the clicked view along.
            ConfirmDialog.handleClick((ConfirmDialog) this.owner, view);
        }
    }
}
