/*
 * Starts a verification page through SchemeUtil.launchUrl for the new request code and relays the
 * launch's outcome to an IYodaVerifyListener, turning onYodaResponse into onSuccess and passing
 * cancel and error through unchanged.
 */
package com.meituan.android.yoda.action;

import android.app.Activity;

import com.meituan.android.yoda.IYodaVerifyListener;
import com.meituan.android.yoda.model.MetricsHelper;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.util.SchemeUtil;

/**
 * Starts the verification page of one kind for a request that the server moved to a new request
 * code; the listener hears that page's outcome.
 */
public final class VerifyAction {

    public final int type;

    public VerifyAction(int type) {
        this.type = type;
    }

    public void startPage(String originRequestCode, String requestCode, Activity activity,
            IYodaVerifyListener listener, MetricsHelper metricsHelper) {
        // A missing or finishing activity ends the call silently: no log, no launch, and the
        // listener never hears an outcome.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        YodaLogger.log("VerifyAction", "startPage type = " + type + ", from " + originRequestCode + " to " + requestCode);
        // Each callback checks listener for null, so a null listener still launches the page but
        // its outcome is dropped; the code passed on is the one launchUrl reports, and
        // originRequestCode appears only in the log.
        SchemeUtil.launchUrl(activity, requestCode, 0, new com.meituan.android.yoda.YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                if (listener != null) {
                    listener.onSuccess(code, responseCode);
                }
            }

            @Override
            public void onCancel(String code) {
                if (listener != null) {
                    listener.onCancel(code);
                }
            }

            @Override
            public void onError(String code, com.meituan.android.yoda.retrofit.Error error) {
                if (listener != null) {
                    listener.onError(code, error);
                }
            }
        });
    }
}
