/*
 * Keeps a floating prefetch tracker in step with whether the app is in the foreground.
 * onStartCommand lazily creates the tracker and a timer that runs PrefetchStatusTask every 500 ms.
 * Each run checks foreground state on the timer thread and posts show, hide and refresh to the
 * handler, so the tracker is only touched on the main thread. onDestroy cancels the timer and
 * hides the tracker. Foreground detection uses the running-task list before Lollipop, and process
 * importance plus the processState field from Lollipop on.
 */
package com.dianping.prenetwork.debug;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.meituan.android.paladin.Paladin;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrefetchDebugService extends Service {

    /**
     * Created with the service on the main thread, so it posts to the main looper.
     */
    Handler handler = new Handler();
    PrefetchTracker tracker;

    private Timer timer;

    static {
        Paladin.record("78411e0d366d8c55e851a405a69c7b38");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts reuse the existing tracker and timer, so calling startService again
        // doesn't add a second polling task.
        if (tracker == null)
            tracker = new PrefetchTracker();
        if (timer == null) {
            timer = new Timer();
            // With an initial delay of 0 the first check runs at once, then every 500 ms at a
            // fixed rate.
            timer.scheduleAtFixedRate(new PrefetchStatusTask(), 0, 500);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer and tracker are created in onStartCommand, so this relies on that having run;
        // nulling timer is what the queued show runnable checks.
        timer.cancel();
        timer = null;

        tracker.hide(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Periodically shows or hides the tracker depending on whether the app is in the foreground,
     * then refreshes it.
     */
    public class PrefetchStatusTask extends TimerTask {

        PrefetchStatusTask() {
        }

        @Override
        public void run() {
            boolean isForeground = isForeground();
            if (isForeground && !tracker.isShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If onDestroy ran between posting and running, timer is null and the show
                        // is skipped, so the tracker stays hidden after the service stops.
                        if (timer != null) tracker.show(getApplicationContext());
                    }
                });
            } else if (!isForeground && tracker.isShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tracker.hide(getApplicationContext());
                    }
                });
            }

            // Posted on every tick whatever the visibility; the handler runs posts in order, so
            // the refresh comes after any show or hide queued just above.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tracker.refresh();
                }
            });
        }
    }

    private boolean isForeground() {
        // From Lollipop on, getRunningTasks only reports the caller's own tasks, so the
        // process-importance check is used there instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return isTopActivityInApp();
        } else {
            return isAppImportanceForeground();
        }
    }

    private boolean isTopActivityInApp() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for the top task only; the app counts as foreground when both that task's top and
        // base activity belong to this package.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        if (taskInfo == null) {
            return false;
        }

        String packageName = getPackageName();
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            if (info.topActivity.getPackageName().equals(packageName) &&
                    info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    private boolean isAppImportanceForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Field processStateField;
        try {
            // processState is read by reflection; if the field can't be found, the app is treated
            // as not in the foreground.
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A process qualifies only if it is foreground, has reason code 0 and its processState
            // equals 2; the first one that qualifies decides the result by comparing its pid with
            // this process, so another app matching first gives false.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    info.importanceReasonCode == 0) {
                try {
                    int state = processStateField.getInt(info);
                    if (state == 2) {
                        return info.pid == android.os.Process.myPid() ? true : false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }

        return false;
    }

}
