/*
 * Handles the response to the request that initializes the auth-verify page. On success it hides
 * progress, copies the parsed "prompt" codes onto the fragment and installs the verify-button
 * listener. On error it hands off to the fragment's error handling. Both paths record a
 * launch-status result and then end that monitor, so each response closes it once.
 * VerifyClickListener later reads the fragment fields written here.
 */
package com.meituan.android.yoda.fragment;

import androidx.annotation.NonNull;

import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;

public final class AuthVerifyCallback implements ResponseCallback {

    public final AuthVerifyFragment fragment;
    public AuthVerifyCallback(AuthVerifyFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onSuccess(String requestCode, @NonNull Object result) {
        // The cast expects the request to return a YodaResult; any other type throws before
        // progress is hidden or the monitor ends.
        YodaResult yodaResult = (YodaResult)result;
        fragment.hideProgress();
        YodaLogger.log(fragment.tag, "initView info YodaResult " + yodaResult.toString());
        if (yodaResult.data != null) {
            try {
                // Any exception while reading or parsing the prompt, including a missing entry, is
                // logged and recorded as 703. Fields assigned before the failure keep their new
                // values.
                Prompt prompt = fragment.parsePrompt(yodaResult.data.get("prompt"));
                fragment.verifyTypeCode = prompt.orgId;
                fragment.moduleCode = prompt.appId;
                AuthVerifyFragment.showCustomHint(fragment, prompt.customHint);
            }catch (Exception e) {
                YodaLogger.log(fragment.tag, "initView Exception " + e.getMessage());
                fragment.recordMonitorError("yoda_auth_verify_page_launch_status", null, true, 703);
                e.printStackTrace();

            }
            // The listener is installed whenever data is non-null, even after a parse failure, so
            // a click may send codes that were never set from this response.
            fragment.verifyButton.setOnClickListener(new VerifyClickListener(this));
        } else {
            // With no data the button gets no listener from this callback.
            fragment.recordMonitorError("yoda_auth_verify_page_launch_status", null, true, 703);
        }
        fragment.endMonitor("yoda_auth_verify_page_launch_status", null);
    }

    @Override
    public final void onError(String requestCode, @NonNull Error error) {
        YodaLogger.log(fragment.tag, "initView info onError: " + error.message + ", requestCode: " + requestCode);
        fragment.hideProgress();
        fragment.handleError(requestCode, error, false);
        // Connectivity failures are recorded as 704 and every other error as 703, so the launch
        // monitor tells the two apart.
        if (fragment.isNetworkError(error)) {
            fragment.recordMonitorError("yoda_auth_verify_page_launch_status", null, true, 704);
        } else {
            fragment.recordMonitorError("yoda_auth_verify_page_launch_status", null, true, 703);
        }
        fragment.endMonitor("yoda_auth_verify_page_launch_status", null);
    }
}
