/*
 * Handles a click by logging a click analytics event with the parameter map given at construction,
 * then opening the stored URL from the fragment's activity.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import java.util.HashMap;

public final class AnalyseClickListener implements View.OnClickListener {
    public final CashierFragment fragment;
    public final HashMap params;
    public final String url;

    public AnalyseClickListener(CashierFragment cashierFragment, HashMap params, String url) {
        this.fragment = cashierFragment;
        this.params = params;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        CashierFragment cashierFragment = this.fragment;
        HashMap params = this.params;
        String url = this.url;
        int i = CashierFragment.DEFAULT_STATE;
        // The constructor keeps the caller's map itself, so entries the caller adds later still
        // appear in the event. The event is logged before the page opens.
        AnalyseUtils.logEvent("b_hxOEn", params, AnalyseUtils.EventType.CLICK, -1);
        AppUtils.openUrl(cashierFragment.getActivity(), url);
    }
}
