package com.meituan.android.pay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.model.bean.QuickBankDetail;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paycommon.lib.widgets.BaseClickListener;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Objects;

/**
 * Click on a quick-bind bank entry: opens the protocol, the bank app or its H5 page, then logs two
 * click events.
 */
public final class BindBankClickListener extends BaseClickListener {
    public final QuickBankDetail bankDetail;
    public final PayDialogHelper dialogHelper;

    public BindBankClickListener(PayDialogHelper payDialogHelper, QuickBankDetail quickBankDetail) {
        this.dialogHelper = payDialogHelper;
        this.bankDetail = quickBankDetail;
    }

    @Override
    public final void onViewClick(View view) {
        String str;
        // Order is protocol sign, then app jump, then H5. str becomes is_install_bankapp: "app" or
        // "h5", and null for the protocol or when no H5 page is available.
        if (this.bankDetail.getProtocolSign() != null) {
            PayDialogHelper.showProtocolSign(this.dialogHelper, this.bankDetail.getProtocolSign());
            str = null;
        } else if (this.bankDetail.isOnApp()) {
            // A missing "url" entry becomes the text "null" through String.valueOf. Any exception
            // here only shows a toast, and str is still "app" afterwards.
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(this.bankDetail.getFirstBankDetailExtra().get("url"))));
                this.dialogHelper.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(this.dialogHelper.getActivity(), this.dialogHelper.getString(R.string.mpay__model_d_error_toast));
                com.alipay.sdk.m.j.b_2.m0("VerifyBankInfoFragment_addQuickBindButton", e.getMessage());
            }
            str = "app";
        } else {
            QuickBankDetail quickBankDetail = this.bankDetail;
            if (quickBankDetail.isH5Available(quickBankDetail.getFirstBankDetailExtra())) {
                AppUtils.openUrl(this.dialogHelper.getActivity(), String.valueOf(this.bankDetail.getFirstBankDetailExtra().get("h5Url")));
                str = "h5";
            } else {
                str = null;
            }
        }
        PayDialogHelper payDialogHelper = this.dialogHelper;
        String name = this.bankDetail.getName();
        int requestCode = PayDialogHelper.requestCode;
        // Throws before any event is logged if dialogHelper is null.
        Objects.requireNonNull(payDialogHelper);
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty("BANK_LIST") && name != null) {
            hashMap.put("BANK_LIST", name);
        }
        String bindCardId = payDialogHelper.bindCardId;
        if (!TextUtils.isEmpty("id_bindcard") && bindCardId != null) {
            hashMap.put("id_bindcard", bindCardId);
        }
        String entry = payDialogHelper.entry;
        if (!TextUtils.isEmpty("entry") && entry != null) {
            hashMap.put("entry", entry);
        }
        // Picks one of two labels: the first when no "pay_token" preference is stored or it is
        // empty, the second otherwise.
        String bindType = TextUtils.isEmpty(PaymentPreferences.getString(payDialogHelper.getActivity(), "pay_token")) ? "独立绑卡" : "签约支付";
        if (!TextUtils.isEmpty("BIND_TYPE")) {
            hashMap.put("BIND_TYPE", bindType);
        }
        AnalyseUtils.logEvent("b_pay_ogjddygn_mv", hashMap, AnalyseUtils.EventType.CLICK, -1);
        // The second event repeats the first event's fields, with bankName in place of BANK_LIST,
        // and adds is_install_bankapp.
        HashMap hashMap2 = new HashMap();
        if (!TextUtils.isEmpty("bankName") && name != null) {
            hashMap2.put("bankName", name);
        }
        String bindCardId2 = payDialogHelper.bindCardId;
        if (!TextUtils.isEmpty("id_bindcard") && bindCardId2 != null) {
            hashMap2.put("id_bindcard", bindCardId2);
        }
        String entry2 = payDialogHelper.entry;
        if (!TextUtils.isEmpty("entry") && entry2 != null) {
            hashMap2.put("entry", entry2);
        }
        if (!TextUtils.isEmpty("is_install_bankapp") && str != null) {
            hashMap2.put("is_install_bankapp", str);
        }
        // Read from preferences again rather than reusing bindType.
        String bindType2 = TextUtils.isEmpty(PaymentPreferences.getString(payDialogHelper.getActivity(), "pay_token")) ? "独立绑卡" : "签约支付";
        if (!TextUtils.isEmpty("BIND_TYPE")) {
            hashMap2.put("BIND_TYPE", bindType2);
        }
        AnalyseUtils.logEvent("b_pay_w5znqzhd_mc", hashMap2, AnalyseUtils.EventType.CLICK, -1);
    }
}
