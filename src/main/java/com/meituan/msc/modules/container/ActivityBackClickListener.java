/*
 * Click listener, attached to the half-page shadow, that forwards each tap to the activity's
 * onBackPressed.
 */
package com.meituan.msc.modules.container;

import android.view.View;

public final class ActivityBackClickListener implements View.OnClickListener {
    public final MSCTransparentActivity activity;

    public ActivityBackClickListener(MSCTransparentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
