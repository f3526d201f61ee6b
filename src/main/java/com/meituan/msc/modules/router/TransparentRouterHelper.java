/*
 * Sends an intent to the transparent (half-page) container, or leaves it unchanged and returns
 * false. Routing stops at the rollback switch, at missing or opaque data, and when neither the
 * top-sub-activity flag nor an MSC or standard process allows it. With container fusion on, a
 * "/msc_transparent" URI is moved to path "msc" on MSCActivity with extras, and a push-style
 * intent only gets the fusion extra. With fusion off, a push-style intent is sent to
 * MSCTransparentActivity under path "msc_transparent".
 */
package com.meituan.msc.modules.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.modules.container.HalfPageUtils;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.container.MSCTransparentActivity;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class TransparentRouterHelper {

    public static boolean handleTransparentRoute(Context context, Intent intent, boolean isTopSubActivity) {
        if (MSCHornRollbackConfig.getConfig().rollbackHalfDialog) {
            MSCLogger.info("MSCTransparentRouterHelper", "rollbackHalfDialog");
            return false;
        }
        Uri data = intent.getData();
        if (data == null || !data.isHierarchical()) {
            return false;
        }

        // isTopSubActivity alone is enough to skip the process check.
        boolean shouldIntercept = isTopSubActivity || MSCProcess.isInMSCProcess() || MSCProcess.STANDARD.isCurrentProcess();
        if (!shouldIntercept) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        MSCLogger.info("MSCTransparentRouterHelper", "data:", uri.toString());
        boolean isTransparentContainerFusionEnabled = MSCHornRollbackConfig.isTransparentContainerFusionEnabled();
        // Matches the exact path "/msc_transparent", including the leading slash.
        if (TextUtils.equals(uri.getPath(), "/msc_transparent")) {
            if (isTransparentContainerFusionEnabled) {
                // 融合后的透明容器，将path替换为msc
                Uri newUri = uri.buildUpon().path("msc").build();
                intent.putExtra("mscTransparentContainer", true);
                intent.putExtra("pushStyle", 2);
                intent.setData(newUri);
                intent.setComponent(new ComponentName(context, MSCActivity.class));
                return true;
            } else {
                return false;
            }
        }

        // Reached only for paths other than "/msc_transparent".
        if (HalfPageUtils.usesPushStyle(intent)) {
            if (isTransparentContainerFusionEnabled) {
                // 融合后的透明容器
                intent.putExtra("mscTransparentContainer", true);
                return true;
            } else {
                Uri newUri = uri.buildUpon().path("msc_transparent").build();
                intent.setData(newUri);
                intent.setComponent(new ComponentName(context, MSCTransparentActivity.class));
                MSCLogger.info("MSCTransparentRouterHelper", isTopSubActivity, newUri);
                return true;
            }
        }

        return false;
    }
}
