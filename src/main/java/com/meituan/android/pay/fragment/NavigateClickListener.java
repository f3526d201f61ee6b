/*
 * Handles two click behaviours, selected by kind. Kind 0 treats target as the fragment and arg as
 * a BankLimit: it logs the bank-limit click events and opens the limit's URL. Any other kind
 * treats target as a NavigationListener and arg as a NavagateNode, and passes both to
 * NavigationListener.onPhoneInput. Because target and arg are untyped, the caller must pair them
 * with the matching kind, or the casts throw ClassCastException.
 */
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

public final class NavigateClickListener implements View.OnClickListener {
    public final int kind; // 区分不同的 View.OnClickListener 实现
    public final Object target;
    public final Object arg;

    /**
     * The argument order is target, then arg, then kind last.
     */
    public NavigateClickListener(final Object target, final Object arg, int i) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                VerifyBankInfoFragment fragment = (VerifyBankInfoFragment) target;
                BankLimit bankLimit = (BankLimit) arg;
                int i = VerifyBankInfoFragment.sState;
                Objects.requireNonNull(fragment);
                // These are the same id_bindcard, entry and trans_id parameters that
                // CardBinLimitClickListener sends; each is added only when its fragment field is
                // non-null.
                HashMap params = new HashMap<>();
                String bindCardId = fragment.bindCardId;
                if (!TextUtils.isEmpty("id_bindcard") && bindCardId != null) {
                    params.put("id_bindcard", bindCardId);
                }
                String entry = fragment.entry;
                if (!TextUtils.isEmpty("entry") && entry != null) {
                    params.put("entry", entry);
                }
                String transId = fragment.transId;
                if (!TextUtils.isEmpty("trans_id") && transId != null) {
                    params.put("trans_id", transId);
                }
                AnalyseUtils.logEvent("b_f7uljabr", params, AnalyseUtils.EventType.CLICK, -1);
                // A second map is filled from the same fields, so each of the two events gets its
                // own parameter map.
                HashMap secondParams = new HashMap<>();
                String secondBindCardId = fragment.bindCardId;
                if (!TextUtils.isEmpty("id_bindcard") && secondBindCardId != null) {
                    secondParams.put("id_bindcard", secondBindCardId);
                }
                String secondEntry = fragment.entry;
                if (!TextUtils.isEmpty("entry") && secondEntry != null) {
                    secondParams.put("entry", secondEntry);
                }
                String secondTransId = fragment.transId;
                if (!TextUtils.isEmpty("trans_id") && secondTransId != null) {
                    secondParams.put("trans_id", secondTransId);
                }
                AnalyseUtils.logEvent("b_pay_ubnoci4i_mc", secondParams, AnalyseUtils.EventType.CLICK, -1);
                AnalyseUtils.logSimpleEvent("b_8zyqb801", null);
                // The URL is opened with the fragment's context, exactly as the BankLimit holds
                // it.
                AppUtils.openUrl(fragment.getContext(), bankLimit.getUrl());
                break;
            // Every kind other than 0 lands here, for example 1 or -5.
            default:
                NavagateNode node = (NavagateNode) arg;
                NavigationListener.onPhoneInput((NavigationListener) target, node);
                break;
        }
    }
}
