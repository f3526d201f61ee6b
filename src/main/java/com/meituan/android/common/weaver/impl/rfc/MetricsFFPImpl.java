/*
 * Supplies data maps to the metrics provider interface from three sources: extras from an activity
 * or one of its visible fragments, data looked up by time in the FfpStore singleton, and per-page
 * data from ActivityPageCache.
 */
package com.meituan.android.common.weaver.impl.rfc;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider;
import com.meituan.metrics.MetricsFFPProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricsFFPImpl implements MetricsFFPProvider {
    @Override
    public final Map<String, Object> getFfpForActivity(Activity activity) {
        // The activity's own extras win over any fragment's; otherwise the first visible
        // ExtraInfoProvider in the fragment manager's list is used. Extras are copied into a new
        // HashMap.
        try {
            if (activity instanceof ExtraInfoProvider) {
                return new HashMap<>(((ExtraInfoProvider) activity).getExtras());
            }
            if (activity instanceof FragmentActivity) {
                List<Fragment> fragmentList = ((FragmentActivity) activity)
                        .getSupportFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment element : fragmentList) {
                        if (element instanceof ExtraInfoProvider && element.isVisible()) {
                            return new HashMap<>(((ExtraInfoProvider) element).getExtras());
                        }
                    }
                }
            }
            return Collections.emptyMap();
        } catch (Throwable e) {
            e.getMessage();
            return Collections.emptyMap();
        }
    }

    @Override
    public final Map<String, Object> getFfpByTime(long time) {
        return com.meituan.android.common.weaver.impl.FfpStore.getInstance().getFfpByTime(time);
    }

    @Override
    public final Map<String, Object> getFfpForPage(Activity activity, String url, String requestType) {
        return ActivityPageCache.findPageData(activity, url, requestType);
    }
}
