/*
 * Decides when app launch counts as finished by watching activity lifecycle callbacks, then runs a
 * one-shot runnable that calls endLaunch on the launch stage. The first resume reads a delay and
 * two switches from the stage's preferences and schedules the end after that delay. A stop
 * schedules the end at once, either on any stop or only when no started activity remains. The
 * launch flags are static and shared across instances, and the launchEnded flag turns later runs
 * into no-ops once launch has ended.
 */
package com.meituan.metrics;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LaunchEndMonitor implements Application.ActivityLifecycleCallbacks, Runnable {
    /**
     * Sets launchEnded before calling endLaunch, so any copies of this runnable posted later do
     * nothing.
     */
    public final Runnable launchEndRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!launchEnded) {
                launchEnded = true;
                ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).endLaunch();
                System.out.println("LD LchEnd:\t\tlchEnd");
            }
        }
    };
    public final LaunchContext components = LaunchDefender.getInstance().getEnvironment();

    public static volatile boolean launchEnded;

    /**
     * When true, any activity stop ends launch; when false, only a stop that leaves no started
     * activity does. It stays true until the first resume reads launch_end_when_stop.
     */
    public static volatile boolean launchEndWhenStop = true;

    public static volatile boolean resumeHandled;

    public static volatile boolean pausedOnce;

    /**
     * Read from enable_second_page_safe_mode. A missing key defaults to 2, which is not 1, so the
     * mode stays off unless the stored value is exactly 1.
     */
    public static volatile boolean enableSecondPageSafeMode;

    /**
     * Incremented on start and decremented on stop. Lifecycle callbacks arrive on the main thread,
     * so plain increments are enough.
     */
    public static int startedActivityCount;

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount++;
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        if (!resumeHandled) {
            resumeHandled = true;
            // Falls back to 5000 ms when the preferences can't be read or lack
            // how_long_end_millis.
            long howLongEnd = 5000;
            try {
                LaunchDefendStage safeStage = (LaunchDefendStage) components.getStage();
                SharedPreferences prefs = safeStage.getPrefs();

                howLongEnd = prefs.getLong("how_long_end_millis", howLongEnd);
                launchEndWhenStop = prefs.getInt("launch_end_when_stop", 1) == 1;
                enableSecondPageSafeMode = prefs.getInt("enable_second_page_safe_mode", 2) == 1;

                // On first launch the monitor config's value overrides the stored one. An
                // exception keeps whichever value was read last, and postLaunchEnd still runs
                // below.
                if (LaunchDefender.getInstance().isFirstLaunch()) {
                    howLongEnd = components.getMonitorConfig().getHowLongEndMillis();
                }
                LaunchDefender.getInstance().getEnvironment().getCache();

            } catch (Throwable th) {
            }
            postLaunchEnd(howLongEnd);
        }
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        if (!pausedOnce) {
            // Only the first pause with safe mode enabled posts a LaunchEndTask. pausedOnce is set
            // only in that case, so pauses seen while the flag is off keep being checked.
            if (enableSecondPageSafeMode) {
                pausedOnce = true;
                LaunchEndTask task = new LaunchEndTask();
                components.post(task);
            }
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount--;
        // Example with launchEndWhenStop false: with two started activities, stopping one leaves
        // the count at 1 and nothing is posted. Stopping the second brings it to 0 and schedules
        // the end immediately.
        if (!launchEnded) {
            if (launchEndWhenStop) {
                postLaunchEnd(0L);
            } else if (startedActivityCount <= 0) {
                postLaunchEnd(0L);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * Lets this object be posted as a fallback that ends launch at once if it has not ended yet.
     */
    @Override
    public final void run() {
        if (!launchEnded) {
            postLaunchEnd(0L);
        }
    }

    /**
     * The delay goes straight to MetricsUtils.runDelayed. Several pending posts are harmless
     * because the runnable checks launchEnded.
     */
    public final void postLaunchEnd(long howLong) {
        MetricsUtils.runDelayed(launchEndRunnable, howLong);
    }
}
