/*
 * Waits for the activity's view to draw, then reports launch finished through the activity's
 * MainPageLifecycle plugin and removes itself so later frames do no more work.
 */
package com.meituan.retail.android.mall.msc;

import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.android.plugin.MainPageLifecycle;

public final class ActivityDrawListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public final MallMSCActivity activity;

    public ActivityDrawListener(final MallMSCActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDraw() {
        // stop listening for draw events
        this.activity.mainHandler.postAtFrontOfQueue(this::detachListener);
        // Reporting needs the activity to be the app's main container and cold-launch reporting to
        // be on; otherwise the draw only detaches the listener.
        if (activity.isAppMainContainer && MscLaunchRouter.isReportColdLaunch()) {
            if (activity.activityPlugin != null) {
                ((MainPageLifecycle) activity.activityPlugin).onLaunchFinished(activity);
            }
        }
    }

    private void detachListener() {
        this.view.getViewTreeObserver().removeOnDrawListener(this);
    }
}
