package com.meituan.retail.c.android.ui.base;

import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.meituan.retail.c.android.report.Analytics;

/**
 * The retail pages' fragment: it reports its page view under its page id when it comes to the
 * front; a fragment with its own toolbar says so.
 */
public class BaseFragment extends Fragment {

    /** Whether the fragment shows a toolbar of its own rather than its host's. */
    public boolean isCustomToolbar() {
        return false;
    }

    /** The id of the page view report; the base has none and reports nothing. */
    @NonNull
    public String getPageId() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            Analytics.recordPageView(getPageId());
        }
    }
}
