/*
 * Logs the outcome of a report request and records in AsaReportUtils whether it must be retried: a
 * failure sets the flag and a success clears it, so the latest result wins.
 */
package com.meituan.retail.common.android.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;

public final class ReportCallback extends NetworkCallback2<Void> {
    public ReportCallback() {
    }

    @Override
    public final void onFailure(@NonNull ApiError err) {
        Logger2.logInfo("ASAReportUtils", "report fail:" + err.getErrorMessage() + ", " + err.getDisplayMessage());
        AsaReportUtils.setNeedRetry(true);
    }

    @Override
    public final void onSuccess(@Nullable Void response) {
        Logger2.logInfo("ASAReportUtils", "report success");
        AsaReportUtils.setNeedRetry(false);
    }
}
