/*
 * Forwards finishing an activity and setting its result code and intent straight to the given
 * Activity.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;

public final class ActivityControl {

    public final void finish(Activity activity) {
        activity.finish();
    }

    public final void setResult(Activity activity, int resultCode, Intent intent) {
        activity.setResult(resultCode, intent);
    }
}
