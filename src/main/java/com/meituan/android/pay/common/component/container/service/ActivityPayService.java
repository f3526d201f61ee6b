/*
 * Implements PayService on an Android Activity. Results and failures close the activity with a
 * result code, and load success is logged to the activity's router trace. Each method does nothing
 * when the activity is null.
 */
package com.meituan.android.pay.common.component.container.service;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.payrouter.remake.router.manager.RouterManager;

public final class ActivityPayService implements PayService {

    public final Activity activity;

    public ActivityPayService(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void finishWithResult(Intent data) {
        if (activity != null) {
            // setResult runs before finish so the result is already attached when the activity
            // closes.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public final void reportLoadSuccess() {
        if(activity != null) {
            RouterManager.traceForActivity(activity)
                    .log("Pay-Container load success");
        }
    }

    @Override
    public final void finishWithFailure() {
        // Unlike finishWithResult, no Intent data travels back here, only the custom result code.
        if (activity != null) {
            // Result code reported to the caller when the container breaks
            activity.setResult(703710, null);
            activity.finish();
        }
    }
}
