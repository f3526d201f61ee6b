/*
 * Exposes three MSI methods to WebF pages: marking page exit, reporting a custom arrival, and
 * pushing first-screen render status. The first two require an activity and the main thread, and
 * they answer through the MsiContext with either success or a FeedbackError. The status update
 * only logs and forwards to the manager.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;
import android.os.Looper;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.util.Map;

/**
 * 提供给WebF页面，标记页面退出相关的状态
 */
public class WebFMsi implements IMsiApi {

    @MsiApiMethod(name = "notifyPageExitForFeedbackBlock", onUiThread = true)
    public void notifyPageExit(MsiContext msiContext) {
        // With no context there is nowhere to report, so the call ends silently.
        if (msiContext == null) {
            return;
        }
        if (msiContext.getActivity() == null) {
            msiContext.onError("no valid activity instance", new FeedbackError(58999, 1));
            return;
        }
        // This is checked even though the method is declared onUiThread, so a call arriving on
        // another thread reports an error instead of touching the manager.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            msiContext.onError("run in main thread required", new FeedbackError(57897, 1));
            return;
        }
        FeedbackBlockManager.onPageExit(msiContext.getActivity());
        msiContext.onSuccess(null);
    }

    @MsiApiMethod(name = "reportArrival", onUiThread = true, request = CustomArrivalParams.class)
    public void reportArrival(CustomArrivalParams reportParams, MsiContext msiContext) {
        if (msiContext == null) {
            return;
        }
        Activity activity = msiContext.getActivity();
        if (activity == null) {
            msiContext.onError("no valid activity instance", new FeedbackError(58999, 1));
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            msiContext.onError("run in main thread required", new FeedbackError(57897, 1));
            return;
        }
        // Dimensions that are not a Map are ignored rather than rejected, and the report goes
        // ahead with null dimensions.
        Map<String, Object> reportDimensions = null;
        if (reportParams.dimensions instanceof Map) {
            try {
                reportDimensions = (Map<String, Object>) reportParams.dimensions;
            } catch (ClassCastException e) {
                msiContext.onError("illegal dimension key", new FeedbackError(20001, 2));
                return;
            }
        }
        // A null pageId is sent as an empty string, and a false result from the manager becomes an
        // error response.
        if (FeedbackBlockManager.dispatchPageEvent(activity, reportParams.pageId != null ? reportParams.pageId : "", reportParams.timeStamp, reportDimensions)) {
            msiContext.onSuccess(null);
            return;
        }
        msiContext.onError("report arrival failed", new FeedbackError(20001, 2));

    }

    @MsiApiMethod(name = "updateWebFSPStatus", onSerializedThread = true, request = WebFSPStatusParams.class)
    public void updateWebFSPStatus(WebFSPStatusParams webFSPStatusParams, MsiContext msiContext) {
        if (msiContext == null) {
            return;
        }
        Logger2.debugFormat("FeedbackBlock", "updateWebFSPStatus", webFSPStatusParams);
        // This method runs on the serialized thread with no activity or thread check; the activity
        // is forwarded as is, even when null.
        FeedbackBlockManager.dispatchWebFSPStatus(msiContext.getActivity(), webFSPStatusParams);
    }
}
