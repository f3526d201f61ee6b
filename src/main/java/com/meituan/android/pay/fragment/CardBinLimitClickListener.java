package com.meituan.android.pay.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.model.bean.CardBinTip;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import java.util.HashMap;
import java.util.Objects;

public final class CardBinLimitClickListener implements View.OnClickListener {
    public final VerifyBankInfoFragment fragment;
    public final CardBinTip cardBinTip;

    public CardBinLimitClickListener(final VerifyBankInfoFragment fragment, final CardBinTip cardBinTip) {
        this.fragment = fragment;
        this.cardBinTip = cardBinTip;
    }

    @Override
    public void onClick(View view) {
        VerifyBankInfoFragment fragment = this.fragment;
        CardBinTip cardBinTip2 = this.cardBinTip;
        int i = VerifyBankInfoFragment.sState;
        Objects.requireNonNull(fragment);
        // Nothing is logged or opened unless the limit has a URL. getLimit() must not return null
        // here, or the tap throws.
        if (!TextUtils.isEmpty(cardBinTip2.getLimit().getUrl())) {
            // Unlike the kind 0 branch of NavigateClickListener, this event goes out with no
            // parameters. Only the next event carries id_bindcard, entry and trans_id.
            AnalyseUtils.logEvent("b_f7uljabr", null, AnalyseUtils.EventType.CLICK, -1);
            HashMap hashMap = new HashMap<>();
            String str = fragment.bindCardId;
            // Only null fields are left out, because the key literal is never empty.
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
            AnalyseUtils.logEvent("b_pay_ubnoci4i_mc", hashMap, AnalyseUtils.EventType.CLICK, -1);
            AnalyseUtils.logSimpleEvent("b_8zyqb801", null);
            AppUtils.openUrl(fragment.getActivity(), cardBinTip2.getLimit().getUrl());
        }
    }
}
