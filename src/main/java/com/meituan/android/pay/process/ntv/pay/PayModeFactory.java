package com.meituan.android.pay.process.ntv.pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.payment.verify.VerifyTypeChecker;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

/**
 * The pay mode factory, moved unchanged out of the grab-bag DeskDataUtils (its monitor tag names
 * it). Its pay modes are VerifyTypeOnePayMode, VerifyTypeTwoPayMode and VerifyTypeFourPayMode (the
 * password, fingerprint and face checks); its callers are PayModeCenter and the hello-pay confirm
 * page (VerifyTypeFragment).
 */
public final class PayModeFactory {

    public static PayMode getPayMode(FragmentActivity activity, DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("PayModeFactory", "getPayMode");
        String verifyType = PaymentPreferences.getString(activity, "verify_type");
        return getPayMode(activity,
                !VerifyTypeChecker.isValid(verifyType) ? String.valueOf(DeskDataUtils.getVerifyType(deskData.getDesk())) : verifyType, deskData);
    }

    // Picks the pay mode that matches the verify type
    public static PayMode getPayMode(FragmentActivity activity, String verifyType, DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethod("PayModeFactory", "getPayMode");
        PayMode payMode = null;
        // Mapping: "4" and "8" give the four mode, "1" the one mode, "2" and "21" the two mode.
        // Any other value, an empty type or a null activity gives null.
        if (activity != null && !TextUtils.isEmpty(verifyType)) {
            if (!TextUtils.equals(String.valueOf(4), verifyType) && !TextUtils.equals(String.valueOf(8), verifyType)) {
                if (TextUtils.equals(String.valueOf(1), verifyType)) {
                    AnalyseUtils.reportEvent("b_pay_e9zsegtc_mc", null);
                    payMode = new VerifyTypeOnePayMode(activity, deskData);
                } else if (TextUtils.equals(String.valueOf(21), verifyType) || TextUtils.equals(String.valueOf(2), verifyType)) {
                    AnalyseUtils.reportEvent("b_pay_olutmb4m_mc ", null);
                    payMode = new VerifyTypeTwoPayMode(activity, deskData);
                }
            } else {
                payMode = new VerifyTypeFourPayMode(activity, deskData);
            }
        }
        return payMode;
    }
}
