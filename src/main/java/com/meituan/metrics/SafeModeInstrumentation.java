/*
 * Hooks activity creation and resume to drive safe mode. When an activity is created under
 * pull-alive state 1, newActivity starts the defender once. While the defender is degraded, it
 * swaps a requested activity for SafeModeActivity and then lets the following request through
 * unchanged. callActivityOnResume clears the degraded flag on the first real resume. If the
 * defender was degraded, it also schedules PrefsFlushTask after the stored end delay.
 */
package com.meituan.metrics;

import android.app.Activity;
import android.content.Intent;

import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

public final class SafeModeInstrumentation extends MTInstrumentation {
    public static final int NONE = 0;
    public boolean safeModeRedirected;
    public boolean resumed;
    public boolean pullAliveHandled;

    public final void logInstr(String message) {
        if (LaunchDefender.getInstance().isDebug()) {
            System.out.println("LD Instr:\t\t" + message);
        }
    }

    @Override
    public final void callActivityOnResume(Activity activity) {
        // Skipped while the resuming activity is the SafeModeActivity substitute, and after the
        // first handled resume. So the degraded flag is cleared only once a real activity resumes.
        if (!safeModeRedirected && !resumed) {
            if (LaunchDefender.getInstance().isDegraded()) {
                logInstr("post launchEnd from SafeMode");
                // Defaults to 5000 ms when how_long_end_millis is absent, the same default
                // LaunchEndMonitor uses.
                long restoreDelay = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs().getLong("how_long_end_millis", 5000L);
                MetricsUtils.runDelayed(PrefsFlushTask.INSTANCE, restoreDelay);
            }
            LaunchDefender.getInstance().clearDegradedFlag();
            resumed = true;
            logInstr("resume");
        }
        super.callActivityOnResume(activity);
    }

    @Override
    public final Activity newActivity(ClassLoader classLoader, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        logInstr("newActivity: " + className);
        // Handled at most once per instance. isDegraded is read after startWithMode, so the
        // lifecycle is registered only when the start did not leave the defender degraded.
        if (LaunchDefender.getInstance().getReporter().getPullAliveState() == 1 && !pullAliveHandled) {
            logInstr("newActivity From PullAlive");
            pullAliveHandled = true;
            LaunchDefender.getInstance().startWithMode(true);
            if (!LaunchDefender.getInstance().isDegraded()) {
                logInstr("PullAlive defineLaunchEnd");
                LaunchDefendStage stage = (LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage();
                stage.registerLifecycle();
            }
        }
        if (LaunchDefender.getInstance().isDegraded() && !safeModeRedirected) {
            if (intent != null) {
                // Setting the extras class loader lets the replacement activity unmarshal the
                // intent's extras with the app's classes.
                intent.setExtrasClassLoader(classLoader);
            }
            safeModeRedirected = true;
            return getNext().newActivity(classLoader, "com.meituan.metrics.SafeModeActivity", intent);
        }
        // Clearing the flag lets a later degraded request be redirected again.
        safeModeRedirected = false;
        return getNext().newActivity(classLoader, className, intent);
    }
}
