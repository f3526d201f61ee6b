/*
 * Payment base fragment that forwards progress controls to the host PayBaseActivity and reports
 * its lifecycle through AnalyseUtils like AnalyseBaseFragment. Fragments for which
 * isCashierFragment returns true skip the pause and resume reports. The page key chains the keys
 * of the parent fragment or activity, and getReportMap supplies the extra parameters sent on
 * resume.
 */
package com.meituan.android.paybase.common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.HashMap;

public class PayBaseFragment extends com.meituan.android.paybase.fragment.PayBaseFragment {

    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    public String pageId;

    public final void setProgressEnabled(boolean enabled) {
        // isAdded skips the call while the fragment is detached; the cast assumes the host is a
        // PayBaseActivity and throws ClassCastException otherwise.
        if (isAdded()) {
            ((PayBaseActivity) getActivity()).setProgressEnabled(enabled);
        }
    }

    public final void hideProgress() {
        if (isAdded()) {
            ((PayBaseActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = AnalyseUtils.getPageId(this);
        // Creation is reported even for cashier fragments; only pause and resume are filtered.
        AnalyseUtils.onPageCreate(this.pageId, getPageKey());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isCashierFragment()) {
            AnalyseUtils.onPagePause(this.pageId, getPageKey());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isCashierFragment()) {
            // The local pageId is the page key from getPageKey, distinct from the pageId field.
            final String pageId = getPageKey();
            final HashMap<String, Object> reportMap = getReportMap();
            AnalyseUtils.onPageResume(this.pageId, pageId, reportMap);
        }
    }

    public final void showProgress() {
        if (isAdded()) {
            ((PayBaseActivity) getActivity()).showProgress();
        }
    }

    public String getPageKey() {
        // For example, Foo under parent fragment Bar, whose host PayBaseActivity has key K, gives
        // K_Bar_Foo; with neither parent nor such activity it gives _Foo.
        final String pageKey = '_' + this.getClass().getSimpleName();
        String key;
        if (getParentFragment() instanceof PayBaseFragment) {
            key = ((PayBaseFragment) getParentFragment()).getPageKey() + pageKey;
        } else if (getParentFragment() instanceof AnalyseBaseFragment) {
            key = ((AnalyseBaseFragment) getParentFragment()).getPageKey() + pageKey;
        } else if (getActivity() instanceof PayBaseActivity) {
            key = ((PayBaseActivity) getActivity()).getPageKey() + pageKey;
        } else {
            key = pageKey;
        }
        return key;
    }

    public HashMap<String, Object> getReportMap() {
        // A new map is built on each call and filled by CombineDiscountUtils; subclasses can
        // override the method to add entries.
        HashMap<String, Object> reportMap = new HashMap<>();
        CombineDiscountUtils.fillReportParams(reportMap);
        return reportMap;
    }

    public final String getWeaverInfo() {
        return NetworkUtils.getActivityInfo(getActivity());
    }

    public boolean isCashierFragment() {
        // 收银台页面不在此上报页面生命周期
        return this instanceof CashierFragment;
    }
}
