/*
 * Asks the package manager for activities that take the intent as a default action; a null context
 * or intent answers false, and canResolve gives the same answer.
 */
package com.sankuai.xm.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Whether an app on the device takes an intent. */
public final class IntentUtils {
    private IntentUtils() {
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean canResolve(Context context, Intent intent) {
        return isIntentAvailable(context, intent);
    }
}
