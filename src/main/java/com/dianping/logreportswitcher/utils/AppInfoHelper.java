/*
 * Builds the header map sent with each config request: a unionId entry and a versionName entry
 * taken from the app's manifest meta-data.
 */
package com.dianping.logreportswitcher.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dianping.monitor.MonitorConfig;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import java.util.HashMap;

public final class AppInfoHelper {
    public static HashMap<String, String> buildReportInfo(Context context, MonitorConfig config) {
        HashMap<String, String> reportData = new HashMap<>();
        String unionId = "";
        // An empty id is replaced by the text "null".
        reportData.put("unionId", TextUtils.isEmpty(unionId) ? "null" : unionId);
        try {
            String versionName = "";
            if (context != null) {
                try {
                    // Reads the APP_NAME meta-data string; a missing value, a missing meta-data
                    // bundle or a lookup failure leaves versionName empty.
                    versionName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APP_NAME");
                    if (versionName == null) {
                        versionName = "";
                    }
                } catch (Exception e) {
                }
            }
            reportData.put("versionName", versionName);
        } catch (Exception e2) {
            ReceiverUtils.logException(e2);
        }

        return reportData;
    }
}
