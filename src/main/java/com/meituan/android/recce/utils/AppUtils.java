/*
 * Static helpers built on Android system services. They draw the window's decor view into a
 * bitmap, decide whether the app is backgrounded, locked or covered by another task, and read the
 * debuggable flag. Failures in system calls are swallowed and mapped to fixed answers instead of
 * being thrown.
 */
package com.meituan.android.recce.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public final class AppUtils {

    private AppUtils() {

    }

    /**
     * Draws the decor view at its current size into an ARGB_8888 bitmap. Without an activity or
     * window it returns a 1x1 ALPHA_8 bitmap, so callers never receive null.
     */
    public static Bitmap getCaptureScreen(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    //app退到后台或者锁屏
    public static boolean isBackground(Context mContext) {
        // A null context counts as foreground. A missing system manager or process list counts as
        // background.
        if (mContext == null) {
            return false;
        }
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return true;
        }
        KeyguardManager mKeyguardManager =
                (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        // Any exception from the process query is dropped, which leaves the list null and makes
        // the method report background.
        try {
            appProcesses = activityManager.getRunningAppProcesses();
        } catch (Throwable ex) {
            //ignore
        }
        if (mKeyguardManager == null || appProcesses == null) {
            return true;
        }
        // Only the entry whose process name equals the package name decides. Foreground or visible
        // importance clears the background flag, but a locked keyguard still reports background.
        // When no entry matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, mContext.getPackageName())) {
                boolean isAppBg = true;
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isAppBg = false;
                }
                boolean isInKeyguardRestrictedInputMode = mKeyguardManager.inKeyguardRestrictedInputMode();
                return isAppBg || isInKeyguardRestrictedInputMode;
            }
        }
        return false;
    }

    /**
     * A missing ActivityManager reports covered. Otherwise the first AppTask is checked, and if
     * its top activity belongs to another package the app is covered. Null context, no tasks and
     * exceptions all fall through to RecceLifeCycleUtils.isAppOnBackground.
     */
    public static boolean isCoveredByOtherApp(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) return true;
            try {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                if (appTasks != null && appTasks.size() > 0) {
                    ActivityManager.AppTask topAppTask = appTasks.get(0);
                    if (topAppTask != null)  {
                        ActivityManager.RecentTaskInfo taskInfo = topAppTask.getTaskInfo();
                        // topActivity is read only on API 23 and above; on older releases the
                        // check is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!TextUtils.equals(taskInfo.topActivity.getPackageName(), context.getPackageName())) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Throwable ex) {
                //ignore
            }
        }
        return RecceLifeCycleUtils.getInstance().isAppOnBackground(context);
    }
	
	/**
	 * Tests FLAG_DEBUGGABLE on the application info. Any exception, including one from a null
	 * context, yields false.
	 */
	public static boolean isDebug(Context context) {
        boolean isDebug = false;
        try {
            isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebug;
    }
}
