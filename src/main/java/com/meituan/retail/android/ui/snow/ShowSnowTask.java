package com.meituan.retail.android.ui.snow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.retail.common.android.utils.Logger2;

/**
 * Runs on the main thread through runOnUiThread(), because the view is created and added to the
 * hierarchy here.
 */
public final class ShowSnowTask implements Runnable {
    public final Activity activity;
    public final int snowflakeCount;
    public final Bitmap bitmap;
    public final int duration;

    public ShowSnowTask(Activity activity, int snowflakeCount, Bitmap bitmap, int duration) {
        this.activity = activity;
        this.snowflakeCount = snowflakeCount;
        this.bitmap = bitmap;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        int snowFlakeCount = this.snowflakeCount;
        Bitmap snowFlake = bitmap;
        int duration = this.duration;

        // Failure at any step is only logged. SnowHelper.currentView is set only after the view
        // has been added and started.
        try {
            // Create a full screen floating SurfaceView
            final SnowFallView snowView = new SnowFallView(activity);

            // Set snowflake count
            snowView.setSnowflakeCount(snowFlakeCount);

            // Set the layout parameters of the snowflake view, full screen display
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            // Get the current activity content root view
            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            // The content root is null if the activity has no content view yet. The new view is
            // then dropped without being added or tracked.
            if (rootView == null) {
                Logger2.logError("SnowHelper", "Cannot find root view in activity");
                return;
            }

            // Add snowflake view to the top level of the activity
            rootView.addView(snowView, lp);

            // Start animation
            snowView.startAnimation(snowFlake, duration);

            // Save the current snowflake view reference, for a subsequent dismiss
            SnowHelper.currentView = snowView;
        } catch (Exception e) {
            Logger2.logError("SnowHelper", "Show snow animation error: " + e.getMessage());
        }
    }
}
