/*
 * Confirms payment with a chosen verify type. The click writes the selected payment into the
 * fragment's payment data, stores a verify_type preference, removes the fingerprint tip and logs
 * two events. Only then does it dismiss the dialog and call onConfirm.
 */
package com.meituan.android.pay.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import java.util.HashMap;

/**
 * Confirms with a chosen verify type; verifyType is reported as verify_type.
 */
public final class VerifyTypeClickListener implements View.OnClickListener {
    public final VerifyTypeFragment fragment;
    public final int verifyType;

    public VerifyTypeClickListener(VerifyTypeFragment fragment, int verifyType) {
        this.fragment = fragment;
        this.verifyType = verifyType;
    }

    @Override
    public final void onClick(View view) {
        VerifyTypeFragment fragment = this.fragment;
        int i = this.verifyType;
        int requestCode = VerifyTypeFragment.requestCode;
        fragment.updatePayment(fragment.getPaymentData(), fragment.getSelectedPayment());
        // Stores "1" whatever verifyType is, and removes the fingerprint tip from the payment data.
        PaymentPreferences.putString(fragment.getActivity(), "verify_type", String.valueOf(1));
        DeskDataUtils.deleteFingerprintTip(fragment.getPaymentData());
        AnalyseUtils.report("b_meuu0ldq", null);
        HashMap<String, Object> params = new HashMap<>();
        // Autoboxing never produces null here, so verify_type is always put in the params.
        Integer verifyType = i;
        if (!TextUtils.isEmpty("verify_type") && verifyType != null) {
            params.put("verify_type", verifyType);
        }
        AnalyseUtils.report("b_pay_y1azohzx_mc", params);
        // Dismissing and confirming run last, after the payment data has been updated and
        // reported.
        fragment.dismissDialog();
        fragment.onConfirm();
    }
}
