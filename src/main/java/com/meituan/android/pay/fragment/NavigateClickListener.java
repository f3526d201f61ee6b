package com.meituan.android.pay.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.model.bean.BankLimit;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.passport.bindphone.NavigationListener;
import com.meituan.passport.bindphone.NavagateNode;

import java.util.HashMap;
import java.util.Objects;

/**
 * One listener class serves two screens. kind picks the branch, and target and arg must have the
 * types that branch casts to, or onClick throws ClassCastException.
 */
public final class NavigateClickListener implements View.OnClickListener {
    public final int kind; // 区分不同的 View.OnClickListener 实现
    public final Object target;
    public final Object arg;

    public NavigateClickListener(final Object target, final Object arg, int i) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onClick(View view) {
        // Kind 0 expects a VerifyBankInfoFragment and a BankLimit. Every other kind expects a
        // NavigationListener and a NavagateNode.
        switch (kind) {
            case 0:
                VerifyBankInfoFragment fragment = (VerifyBankInfoFragment) target;
                BankLimit bankLimit = (BankLimit) arg;
                int i = VerifyBankInfoFragment.sState;
                Objects.requireNonNull(fragment);
                HashMap hashMap = new HashMap<>();
                String str = fragment.bindCardId;
                // The key literal is never empty, so only a null field keeps a key out of the map.
                // An empty string is still sent.
                if (!TextUtils.isEmpty("id_bindcard") && str != null) {
                    hashMap.put("id_bindcard", str);
                }
                String str2 = fragment.entry;
                if (!TextUtils.isEmpty("entry") && str2 != null) {
                    hashMap.put("entry", str2);
                }
                String str3 = fragment.transId;
                if (!TextUtils.isEmpty("trans_id") && str3 != null) {
                    hashMap.put("trans_id", str3);
                }
                AnalyseUtils.logEvent("b_f7uljabr", hashMap, AnalyseUtils.EventType.CLICK, -1);
                // The second event gets its own map, built from the same three fields, so both
                // click events carry equal parameters.
                HashMap hashMap2 = new HashMap<>();
                String str4 = fragment.bindCardId;
                if (!TextUtils.isEmpty("id_bindcard") && str4 != null) {
                    hashMap2.put("id_bindcard", str4);
                }
                String str5 = fragment.entry;
                if (!TextUtils.isEmpty("entry") && str5 != null) {
                    hashMap2.put("entry", str5);
                }
                String str6 = fragment.transId;
                if (!TextUtils.isEmpty("trans_id") && str6 != null) {
                    hashMap2.put("trans_id", str6);
                }
                AnalyseUtils.logEvent("b_pay_ubnoci4i_mc", hashMap2, AnalyseUtils.EventType.CLICK, -1);
                AnalyseUtils.logSimpleEvent("b_8zyqb801", null);
                // This runs only after all three events are logged, so a null bankLimit throws
                // here, after the logging.
                AppUtils.openUrl(fragment.getContext(), bankLimit.getUrl());
                break;
            default:
                NavagateNode node = (NavagateNode) arg;
                NavigationListener.onPhoneInput((NavigationListener) target, node);
                break;
        }
    }
}
