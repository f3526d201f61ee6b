/*
 * Tracks whether the app process is in the foreground, in static volatile fields shared by all
 * instances. register seeds foregroundState once from checkForeground, then installs a lifecycle
 * listener. Started and stopped events count visible activities: the first start sets foreground
 * and a count of zero sets background. Resumed and paused events force foreground if the state
 * says otherwise. isInForeground treats the unknown state as foreground, so it returns true before
 * register has run.
 */
package com.meituan.android.common.fingerprint.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.Privacy;

import java.util.List;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds 0 (unknown), 1 (background) or 2 (foreground).
     */
    public static volatile int foregroundState = 0;
    public static volatile int activityCount = 0;
    private static final int STATE_IN_FOREGROUND = 2;
    private static final int STATE_IN_BACKGROUND = 1;
    private static final int STATE_UNKNOWN = 0;

    /**
     * Counts the process as foreground only if an entry for this pid has IMPORTANCE_FOREGROUND and
     * REASON_UNKNOWN. Any Throwable yields false.
     */
    public static boolean checkForeground(Context context) {
        try {
            // On API 21 and lower this reads the process's own memory state. Newer releases scan
            // the running-process list obtained through the Privacy wrapper.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                RunningAppProcessInfo info = new RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(info);
                FingerprintLog.d("onActivity is in foreground: " + Process.myPid() + ", " + info.pid + ", " + info.importance + ", " + info.importanceReasonPid + ", " + info.importanceReasonCode + ", " + (info.importanceReasonComponent != null ? info.importanceReasonComponent.toShortString() : "null"));
                if (Process.myPid() == info.pid && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && RunningAppProcessInfo.REASON_UNKNOWN == info.importanceReasonCode) {
                    return true;
                }
            } else {
                ActivityManager am = Privacy.createActivityManager(context, "Android-OWL");
                List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                // A null or empty process list falls through to false.
                if (processInfos != null && !processInfos.isEmpty()) {
                    for (RunningAppProcessInfo info : processInfos) {
                        FingerprintLog.d("onActivity is in foreground: " + Process.myPid() + ", " + info.pid + ", " + info.importance + ", " + info.importanceReasonPid + ", " + info.importanceReasonCode + ", " + (info.importanceReasonComponent == null ? "null" : info.importanceReasonComponent.toShortString()));
                        if (Process.myPid() == info.pid && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && RunningAppProcessInfo.REASON_UNKNOWN == info.importanceReasonCode) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FingerprintLog.e(e);
        }
        return false;
    }

    public static void register(Context context) {
        try {
            // Set before the listener is registered, so the state reflects the moment of
            // registration rather than staying unknown.
            foregroundState = checkForeground(context) ? STATE_IN_FOREGROUND : STATE_IN_BACKGROUND;
            // The cast throws if the application context is not an Application. The catch then
            // leaves the seeded state without a listener.
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new ForegroundTracker());
        } catch (Throwable e) {
            FingerprintLog.e(e);
        }
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // A count below 1, such as 0 or a negative value, restarts at 1, so the first visible
        // activity always switches the state to foreground.
        if (activityCount < 1) {
            activityCount = 1;
        } else {
            activityCount++;
        }
        if (activityCount == 1) {
            foregroundState = STATE_IN_FOREGROUND;
        }
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        // Covers an activity that started before register, whose onActivityStarted was never seen.
        // The count is reset to 1 to match that one activity.
        if (foregroundState != STATE_IN_FOREGROUND) {
            activityCount = 1;
            foregroundState = STATE_IN_FOREGROUND;
        }
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        if (foregroundState != STATE_IN_FOREGROUND) {
            activityCount = 1;
            foregroundState = STATE_IN_FOREGROUND;
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        // The count never goes below 0. Stopping the last activity, 1 to 0, switches the state to
        // background.
        if (activityCount < 1) {
            activityCount = 0;
        } else {
            activityCount--;
        }
        if (activityCount == 0) {
            foregroundState = STATE_IN_BACKGROUND;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    public static boolean isInForeground() {
        return foregroundState == STATE_UNKNOWN || foregroundState == STATE_IN_FOREGROUND;
    }
}
