/*
 * Handles a retry tap in a dialog fragment: when the remote config flag allows reporting, it ends
 * behaviour collection and logs a click event carrying the fragment's request code and collected
 * page data, then asks the fragment to rerun verification for that same request code.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.yoda.horn.HornConfigManager;
import com.meituan.android.yoda.model.behavior.tool.BehaviorTracker;

import java.util.HashMap;

public final class FragmentRetryClickListener implements View.OnClickListener {

    public final YodaKNBDialogFragment fragment;

    /**
     * The fragment must also be a VerifyFragment, because onClick casts it to one to retry.
     */
    public FragmentRetryClickListener(final YodaKNBDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // Report the click together with the collected page behaviour data when enabled
        if (HornConfigManager.getInstance().isReportEnabled()) {
            // Collection is stopped before the page data is read, so the data is taken after
            // collecting has ended.
            BehaviorTracker.getInstance().stopCollect();
            final String pageBio = BehaviorTracker.getInstance().getPageBio();
            final HashMap<String, Object> clickParams = new HashMap<String, Object>();
            clickParams.put("requestCode", fragment.requestCode);
            clickParams.put("pageBio", pageBio);
            Statistics.getChannel("techportal").writeModelClick(fragment.getPageInfoKey(), "b_techportal_byumvu6q_mc", clickParams, "c_techportal_s7sb07hc");
        }
        ((VerifyFragment) this.fragment).retryVerify(this.fragment.requestCode);
    }
}
