/*
 * Sends the result of an activity started for an openLink request back to the MSI caller. It
 * replies only when needCallback was set. The activity is held weakly, and if it has been
 * collected the result is dropped and only logged.
 */
package com.meituan.msi.api.schema;

import android.app.Activity;
import android.content.Intent;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.result.PageResult;
import com.meituan.msi.api.result.PageResultParser;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.log.MsiLogger;

import java.lang.ref.WeakReference;

public final class OpenLinkResultListener implements ActivityResultCallback {
    /**
     * A weak reference keeps a pending callback from holding the activity in memory.
     */
    public final WeakReference activityRef;
    public final boolean needCallback;
    public final MsiContext msiContext;

    public OpenLinkResultListener(WeakReference weakReference, boolean needCallback, MsiContext msiContext) {
        this.activityRef = weakReference;
        this.needCallback = needCallback;
        this.msiContext = msiContext;
    }

    @Override // com.meituan.msi.context.ActivityResultCallback
    public final void onResult(int i, Intent intent) {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            MsiLogger.d("openLink activity is released");
            return;
        }
        // The parser turns the raw result code and returned intent into a PageResult for the
        // caller.
        PageResult result = PageResultParser.getInstance().parseResult(activity, i, intent);
        if (this.needCallback) {
            this.msiContext.onSuccess(result);
        }
    }

    @Override // com.meituan.msi.context.ActivityResultCallback
    public final void onFail(int errorCode, String message) {
        if (this.needCallback) {
            // The numeric errorCode appears only in the message text. The ApiError is always
            // clientError 20004.
            this.msiContext.onError("open Link error:" + message + "errCode:" + errorCode, ApiError.clientError(20004));
        }
    }
}
