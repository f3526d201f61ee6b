/*
 * Handles a tap on a quick-bind bank entry by taking one route: a protocol-sign dialog through the
 * dialog helper, the bank's app through a VIEW intent, or an H5 page. It then logs two analytics
 * events. Both events carry the bank name, the helper's bindCardId and entry, and a bind-type
 * label chosen by whether the pay_token preference is empty. Only the second event also records
 * which route was taken.
 */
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
 * The bank detail and the dialog helper are fixed at construction. The helper supplies the
 * activity, strings, bind-card id and entry used for both navigation and logging.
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
        String installBankApp;
        // Order is protocol sign, then app jump, then H5. installBankApp becomes is_install_bankapp: "app" or
        // "h5", and null for the protocol or when no H5 page is available.
        if (this.bankDetail.getProtocolSign() != null) {
            PayDialogHelper.showProtocolSign(this.dialogHelper, this.bankDetail.getProtocolSign());
            installBankApp = null;
        } else if (this.bankDetail.isOnApp()) {
            // A missing "url" entry becomes the text "null" through String.valueOf. Any exception
            // here only shows a toast, and installBankApp is still "app" afterwards.
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(this.bankDetail.getFirstBankDetailExtra().get("url"))));
                this.dialogHelper.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(this.dialogHelper.getActivity(), this.dialogHelper.getString(R.string.mpay__model_d_error_toast));
                com.alipay.sdk.m.j.b_2.m0("VerifyBankInfoFragment_addQuickBindButton", e.getMessage());
            }
            installBankApp = "app";
        } else {
            QuickBankDetail quickBankDetail = this.bankDetail;
            // isH5Available gets the same first extra map whose h5Url is opened next. When it
            // returns false nothing opens and installBankApp stays null, so the click event has no
            // is_install_bankapp entry.
            if (quickBankDetail.isH5Available(quickBankDetail.getFirstBankDetailExtra())) {
                AppUtils.openUrl(this.dialogHelper.getActivity(), String.valueOf(this.bankDetail.getFirstBankDetailExtra().get("h5Url")));
                installBankApp = "h5";
            } else {
                installBankApp = null;
            }
        }
        PayDialogHelper payDialogHelper = this.dialogHelper;
        String name = this.bankDetail.getName();
        int requestCode = PayDialogHelper.requestCode;
        // Throws NullPointerException if the helper is null, so no event is logged in that case.
        Objects.requireNonNull(payDialogHelper);
        // This map stores the name under BANK_LIST, while the click map below uses bankName. Null
        // values are skipped rather than stored in either map.
        HashMap viewParams = new HashMap();
        if (!TextUtils.isEmpty("BANK_LIST") && name != null) {
            viewParams.put("BANK_LIST", name);
        }
        String bindCardId = payDialogHelper.bindCardId;
        if (!TextUtils.isEmpty("id_bindcard") && bindCardId != null) {
            viewParams.put("id_bindcard", bindCardId);
        }
        String entry = payDialogHelper.entry;
        if (!TextUtils.isEmpty("entry") && entry != null) {
            viewParams.put("entry", entry);
        }
        // The first label is used when the stored pay_token is empty or missing, and the second
        // otherwise. The preference is read again for the second event.
        String bindType = TextUtils.isEmpty(PaymentPreferences.getString(payDialogHelper.getActivity(), "pay_token")) ? "独立绑卡" : "签约支付";
        if (!TextUtils.isEmpty("BIND_TYPE")) {
            viewParams.put("BIND_TYPE", bindType);
        }
        AnalyseUtils.logEvent("b_pay_ogjddygn_mv", viewParams, AnalyseUtils.EventType.CLICK, -1);
        HashMap clickParams = new HashMap();
        if (!TextUtils.isEmpty("bankName") && name != null) {
            clickParams.put("bankName", name);
        }
        String clickBindCardId = payDialogHelper.bindCardId;
        if (!TextUtils.isEmpty("id_bindcard") && clickBindCardId != null) {
            clickParams.put("id_bindcard", clickBindCardId);
        }
        String clickEntry = payDialogHelper.entry;
        if (!TextUtils.isEmpty("entry") && clickEntry != null) {
            clickParams.put("entry", clickEntry);
        }
        // Only the click event records the route taken.
        if (!TextUtils.isEmpty("is_install_bankapp") && installBankApp != null) {
            clickParams.put("is_install_bankapp", installBankApp);
        }
        String clickBindType = TextUtils.isEmpty(PaymentPreferences.getString(payDialogHelper.getActivity(), "pay_token")) ? "独立绑卡" : "签约支付";
        if (!TextUtils.isEmpty("BIND_TYPE")) {
            clickParams.put("BIND_TYPE", clickBindType);
        }
        AnalyseUtils.logEvent("b_pay_w5znqzhd_mc", clickParams, AnalyseUtils.EventType.CLICK, -1);
    }
}
