/*
 * Bridge call that closes the current page. It finishes the activity the bridge manager attached
 * to this API and reports success. It reports failure when the run's context was not an activity.
 */
package com.meituan.android.recce.common.bridge;

import android.app.Activity;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;

/** Recce.closePage(): finishes the page's activity. */
public class ClosePageApi extends RecceCustomApi {
    @RecceInterface(paramsList = {}, resultList = {})
    public void closePage(RecceInterfaceCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            callback.onFail("no page to close");
            return;
        }
        activity.finish();
        // finish() only requests closing, and success goes back at once with an empty result.
        callback.onSuccess("");
    }
}
