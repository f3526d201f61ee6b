/*
 * Reports a one-time exposure event for the finance area. On each scroll it checks whether any
 * part of that area is on screen. Once it is, it logs the view and unregisters the scroll
 * listener.
 */
package com.meituan.android.cashier.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.meituan.android.cashier.common.CashierStatistics;

import java.util.HashMap;

public final class FinanceAreaExposureListener implements ViewTreeObserver.OnScrollChangedListener {
    public final CashierFragment fragment;

    public FinanceAreaExposureListener(CashierFragment cashierFragment) {
        this.fragment = cashierFragment;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        Rect rect = new Rect();
        CashierFragment cashierFragment = this.fragment;
        // getLocalVisibleRect returns true as soon as any portion of the view is visible, so
        // partial visibility already counts.
        if (cashierFragment.cashierView.getFinanceAreaView().getLocalVisibleRect(rect)) {
            HashMap reportParams = new HashMap();
            // Both key literals are non-empty, so these checks always pass and both fixed values
            // are sent.
            if (!TextUtils.isEmpty("page_style")) {
                reportParams.put("page_style", "1");
            }
            if (!TextUtils.isEmpty("utm_source")) {
                reportParams.put("utm_source", "-999");
            }
            CashierStatistics.logView("b_pay_0w8ylr65_mv", "金融服务区域曝光", reportParams, cashierFragment.getUniqueId());
            // This removes the listener held in financeScrollListener. If that field holds this
            // instance, later scrolls no longer log duplicates.
            cashierFragment.contentView.getViewTreeObserver().removeOnScrollChangedListener(cashierFragment.financeScrollListener);
        }
    }
}
