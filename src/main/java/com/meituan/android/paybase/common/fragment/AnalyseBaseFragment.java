/*
 * Base fragment that reports its lifecycle through AnalyseUtils. onCreate resolves pageId and
 * reports creation, onResume reports with the page key and a report map, and onPause reports the
 * pause. The page key is built by walking up to the parent fragment or host activity, so a nested
 * fragment's key starts with its ancestors' key.
 */
package com.meituan.android.paybase.common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.fragment.BaseFragment;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.HashMap;

public abstract class AnalyseBaseFragment extends BaseFragment {

    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    public String pageId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageId is set only here, so a subclass that overrides onCreate must call super before
        // onPause or onResume read the field.
        pageId = AnalyseUtils.getPageId(this);
        AnalyseUtils.onPageCreate(this.pageId, getPageKey());
    }

    @Override
    public final void onPause() {
        super.onPause();
        AnalyseUtils.onPagePause(this.pageId, getPageKey());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local named pageId holds the page key from getPageKey, not this.pageId.
        final String pageId = getPageKey();
        final HashMap<String, Object> reportMap = getReportMap();
        AnalyseUtils.onPageResume(this.pageId, pageId, reportMap);
    }

    public String getPageKey() {
        // The key is the parent's key plus '_' and this class's simple name. For example, Foo
        // inside AnalyseBaseFragment Bar inside a PayBaseActivity keyed K gives K_Bar_Foo, and
        // with no such parent or activity it gives _Foo.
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
        HashMap<String, Object> reportMap = new HashMap<>();
        CombineDiscountUtils.fillReportParams(reportMap);
        return reportMap;
    }
}
