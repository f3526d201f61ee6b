/*
 * Handles a tap on a card-bin tip. When the tip's limit holds a non-empty URL, it logs three
 * analytics events and opens that URL in the fragment's activity. Otherwise the tap does nothing.
 */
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
        CardBinTip cardBinTip = this.cardBinTip;
        int i = VerifyBankInfoFragment.sState;
        Objects.requireNonNull(fragment);
        // getLimit() is dereferenced without a null check, so the tip must carry a limit object.
        if (!TextUtils.isEmpty(cardBinTip.getLimit().getUrl())) {
            AnalyseUtils.logEvent("b_f7uljabr", null, AnalyseUtils.EventType.CLICK, -1);
            // The parameters come from the fragment's bindCardId, entry and transId fields. The
            // key literals are never empty, so each field is added only when it is non-null.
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
            AnalyseUtils.logEvent("b_pay_ubnoci4i_mc", params, AnalyseUtils.EventType.CLICK, -1);
            AnalyseUtils.logSimpleEvent("b_8zyqb801", null);
            AppUtils.openUrl(fragment.getActivity(), cardBinTip.getLimit().getUrl());
        }
    }
}
