/*
 * Handles a tap on the splash skip button: marks the ad as skipped in launch monitoring, closes
 * the ad view through its automatic close path, then reports the click for the current splash
 * position.
 */
package com.meituan.retail.android.splash;

import android.view.View;

import com.meituan.retail.common.android.utils.LaunchEventRecorder;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class SkipClickListener implements View.OnClickListener {

    public final StartupAdView adView;

    public SkipClickListener(StartupAdView startupAdView) {
        this.adView = startupAdView;
    }

    @Override
    public final void onClick(View view) {
        StartupAdView startupAdView = this.adView;
        ChangeQuickRedirect changeQuickRedirect = StartupAdView.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{view}, startupAdView, changeQuickRedirect, 4443504)) {
            PatchProxy.accessDispatch(new Object[]{view}, startupAdView, changeQuickRedirect, 4443504);
            return;
        }
        LaunchMonitor.markAdSkipped();
        LaunchEventRecorder.getInstance().recordAdSkip();
        // Closing comes before reporting, so the report reads the view's splashItem after
        // closeAuto has run.
        startupAdView.closeAuto();
        // The report has its own redirect check, separate from the one at the top, so it can be
        // replaced without changing the close.
        if (PatchProxy.isSupport(new Object[0], startupAdView, StartupAdView.changeQuickRedirect, 7765209)) {
            PatchProxy.accessDispatch(new Object[0], startupAdView, StartupAdView.changeQuickRedirect, 7765209);
        } else {
            SplashReporter.reportMcClick(startupAdView.splashItem, SplashManager.getInstance().getPositionName());
        }
    }
}
