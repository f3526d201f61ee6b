/*
 * Handles a tap on one row of the agreement chooser built by AgreementListClickListener. It closes
 * that dialog and logs a click event with the shared report parameters. It then opens the
 * agreement's URL in the fragment's activity, or reports an error when that URL is empty.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.util.Objects;

public final class AgreementItemClickListener implements View.OnClickListener {
    public final VerifyBankInfoFragment fragment;
    public final Dialog dialog;
    public final String tag;
    public final AnalyseUtils.ParamsBuilder reporter;
    public final Agreement agreement;

    public AgreementItemClickListener(final VerifyBankInfoFragment fragment, final Dialog dialog, final String tag, final AnalyseUtils.ParamsBuilder reporter, final Agreement agreement) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.tag = tag;
        this.reporter = reporter;
        this.agreement = agreement;
    }

    @Override
    public void onClick(View view) {
        VerifyBankInfoFragment fragment = this.fragment;
        Dialog dialog = this.dialog;
        AnalyseUtils.ParamsBuilder reporter = this.reporter;
        Agreement itemAgreement = this.agreement;
        int i = VerifyBankInfoFragment.sState;
        // A null fragment throws here, before the dialog is dismissed or anything is logged.
        Objects.requireNonNull(fragment);
        // The dialog is dismissed before any navigation, so the chooser closes whether or not a
        // URL is opened.
        dialog.dismiss();
        AnalyseUtils.logEvent("b_hxOEn", reporter.build(), AnalyseUtils.EventType.CLICK, -1);
        // TextUtils.isEmpty treats both null and "" as empty, so neither is opened; such a case
        // goes to CatReporter instead.
        if (!TextUtils.isEmpty(itemAgreement.getUrl())) {
            AppUtils.openUrl(fragment.getActivity(), itemAgreement.getUrl());
        } else {
            CatReporter.reportError("urlIsNull", "验证银行卡信息页面协议展示链接为空");
        }
    }
}
