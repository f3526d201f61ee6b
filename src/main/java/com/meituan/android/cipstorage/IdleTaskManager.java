/*
 * Runs a list of cleanup tasks while the app is in the background and aborts them once it comes
 * back to the foreground. ForegroundTracker counts started minus stopped activities. When the
 * count reaches zero and the global switch is on, it sets idle and posts a 2 s delayed run on the
 * shared executor; the next activity start clears idle, cancels that post and marks currentToken
 * cancelled. pendingTask schedules an IdleCleanTask only while idle and only when currentToken is
 * null. dispatchIdleTasks runs each registered task in list order, skipping disabled ones and
 * those still inside their interval, and tasks stop early by calling cancel(), which throws once
 * their bound token is cancelled.
 */
package com.meituan.android.cipstorage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.meituan.android.common.metricx.utils.Logger;

import java.util.ArrayList;

/**
 * 空闲任务管理器，管理封装后台自动清理任务。
 */
public final class IdleTaskManager {
    // 任务标识，用以取消任务
    public static final class CancelToken {
        /**
         * Written only in onActivityStarted, while holding this token's monitor, so reads go
         * through the synchronized throwIfCancelled.
         */
        public boolean cancelled = false;

        /**
         * Synchronized on the same monitor the foreground callback uses when setting the flag, so
         * a running task sees the cancellation at its next check and is aborted by the exception.
         */
        public final synchronized void throwIfCancelled() {
            if (cancelled) {
                throw new CIPRuntimeException((short) 4);
            }
        }
    }

    /**
     * Needs both conditions: idle still true, meaning no activity has started since the app went
     * to the background, and a created manager.
     */
    public static final Runnable pendingTask = new Runnable() {
        @Override
        public final void run() {
            if (idle && instance != null) {
                // The volatile field is read once into a local, so the lock taken and the object
                // handed to IdleCleanTask are the same instance.
                final IdleTaskManager localInstance = instance;
                synchronized (localInstance) {
                    if (currentToken == null) {
                        ((DefaultTaskExecutor) CIPSGlobals.executor).schedule(new IdleCleanTask(localInstance));
                    }
                }
            } else {
                Logger.infoFormat("CIPSIdleTaskManager", "pendingTask run 未执行清理，isIdle:", idle);
            }
        }
    };

    /**
     * List order is run order in dispatchIdleTasks; it is filled only in registerIdleObserver.
     */
    public final ArrayList<IdleTask> idleTasks = new ArrayList<>();
    public final ForegroundTracker lifecycleObserver = new ForegroundTracker();
    /**
     * Created under the class lock in ensureInstance and read without a lock by pendingTask and
     * the lifecycle callbacks, hence volatile.
     */
    public static volatile IdleTaskManager instance;
    /**
     * True from the moment the activity count drops to zero (with the switch on) until the next
     * activity start.
     */
    public static volatile boolean idle;

    /**
     * Not volatile; pendingTask and onActivityStarted read it while holding the instance lock, and
     * IdleTask.bindToken copies it into a task.
     */
    public static CancelToken currentToken;

    /**
     * registerIdleObserver runs once, right after creation and inside the class lock, so the task
     * list is never filled twice.
     */
    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new IdleTaskManager();
            instance.registerIdleObserver();
        }
    }

    /**
     * The parameter shadows the static field. Last-run times are kept per task name in a separate
     * storage center. Example: a 12 h interval is 43,200,000 ms; a task last recorded 10 h ago is
     * skipped, one recorded 13 h ago runs and stores now.
     */
    public static void dispatchIdleTasks(final IdleTaskManager instance) {
        final CacheConfigProvider config = CIPSGlobals.strategy;
        final CIPStorageCenter timeStore = CIPStorageCenter.instance(CIPSGlobals.appContext, "cips_idle_task", 2);
        for (final IdleTask idleTask : instance.idleTasks) {
            String name = idleTask.getName();
            Logger.infoFormat("CIPSIdleTaskManager", "dispatchIdleTasks idle task start>>>>>>>>>>>>>>>", name, ">>>>>>>>>>>>>>>>>>>>>>");
            if (!idleTask.isEnabled(config)) { // 任务开关的控制
                Logger.infoFormat("CIPSIdleTaskManager", "dispatchIdleTasks disabled, return:", name);
                continue;
            }

            long now = System.currentTimeMillis();
            long intervalMills = idleTask.getIntervalSeconds() * 1000L;
            // A task never run reads 0, so the gap equals now and passes. Math.abs makes a stored
            // time in the future count by its distance. An interval of zero or less turns this
            // check off.
            if (intervalMills > 0 && Math.abs(now - timeStore.getLong(name, 0L)) < intervalMills) {
                Logger.infoFormat("CIPSIdleTaskManager", "dispatchIdleTasks min interval, return:", name);
                continue;
            }

            // Nothing here catches exceptions, so a cancellation thrown from run2 leaves the loop,
            // skips the remaining tasks and leaves this task's time unrecorded.
            idleTask.run2(config);
            if (intervalMills > 0) {
                // Stored only after run2 returns, so the interval counts from the last completed
                // run.
                timeStore.setLong(name, now);
            }
            Logger.infoFormat("CIPSIdleTaskManager", "dispatchIdleTasks idle task over<<<<<<<<<<<<<<<<", name, "<<<<<<<<<<<<<<<<<<<<<<");
        }
    }

    public final void registerIdleObserver() {
        // With the switch off, no task is added and no callback is registered, so
        // dispatchIdleTasks has nothing to run.
        if (!CIPSStrategy.enabled) {
            Logger.info("CIPSIdleTaskManager", "register 存储治理总开关未开，直接返回");
            return;
        }
        Logger.info("CIPSIdleTaskManager", "register idle observer");
        //判断上下文是否是Application
        Context context = CIPSGlobals.appContext;
        if (context instanceof Application) {
            String processName = DirectorySizeUtil.getProcessName();
            String packageName = CIPSGlobals.appContext.getPackageName();
            //判断是否是主进程
            boolean enableForegroundCallback = processName.equalsIgnoreCase(packageName) && !packageName.equals("com.sankuai.meituan");
            if (enableForegroundCallback) {
                //注册 存储治理 的 生命周期回调
                ((Application) context).registerActivityLifecycleCallbacks(lifecycleObserver);
            }
        }
        //添加空闲清理任务
        idleTasks.add(new ZombieFileCleaner());
        idleTasks.add(new LruCleanTask());
        // The expired-cache task stands under its shrunk name: ActionButtonDialog, the clean.cache task.
        idleTasks.add(new ActionButtonDialog());
        // The dynamic layout task is added only on API 26 and above. It stands under its shrunk
        // name: CacheFlusher, the idle task the list names nowhere else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            idleTasks.add(new CacheFlusher());
        }

        idleTasks.add(new CacheCleanTask());
        idleTasks.add(new StorageOwnerTask());
    }

    /**
     * Not thread-safe on its own; it relies on lifecycle callbacks arriving on one thread.
     */
    public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        public int foregroundCount = 0;

        @Override
        public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {

        }

        @Override
        public final void onActivityStarted(final Activity activity) {
            // Clamps a negative count to zero before it is incremented.
            if (foregroundCount <= 0) {
                foregroundCount = 0;
            }
            Logger.info("CIPSIdleTaskManager", "onForeground background清理时机，切前台取消清理任务");
            // Only the first start after going idle cancels anything; later starts only raise the
            // count.
            if (idle) { //切前台时判断idle
                idle = false;
                //取消待执行的任务
                ((DefaultTaskExecutor) CIPSGlobals.executor).cancel();
                if (instance != null) {
                    // The same lock as pendingTask, so the token read here is the same one a run
                    // in progress was scheduled with.
                    synchronized (instance) {
                        Logger.info("CIPSIdleTaskManager", "!!!cancel idle task!!!");
                        CancelToken token = currentToken;
                        if (token != null) {
                            synchronized (token) {
                                if (!token.cancelled) {
                                    token.cancelled = true;
                                }
                            }
                        }
                    }
                }
            }
            // Example: two activities started gives 2; one stop leaves 1 and starts nothing; the
            // second stop reaches 0 and triggers cleanup.
            ++foregroundCount;
        }

        @Override
        public final void onActivityResumed(final Activity activity) {

        }

        @Override
        public final void onActivityPaused(final Activity activity) {

        }

        @Override
        public final void onActivityStopped(final Activity activity) {
            // Decrement first, then clamp at zero, so a stop without a matching start never leaves
            // a negative count.
            if (--foregroundCount <= 0) {
                foregroundCount = 0;
                Logger.info("CIPSIdleTaskManager", "onBackground background清理时机，切后台执行清理任务");
                if (!CIPSStrategy.enabled) {
                    Logger.info("CIPSIdleTaskManager", "postPendingTask 存储治理总开关未开，直接返回");
                } else {
                    // 延时2s后开始清理
                    Logger.infoFormat("CIPSIdleTaskManager", "postPendingTask，延时", 2, "s后开始清理");
                    // Set before posting so the delayed run sees idle as true; the cancel
                    // beforehand drops any earlier post, leaving one pending 2 s delay.
                    idle = true;
                    ((DefaultTaskExecutor) CIPSGlobals.executor).cancel();
                    ((DefaultTaskExecutor) CIPSGlobals.executor).postDelayed(2 * 1000L);
                }
            }
        }

        @Override
        public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {

        }

        @Override
        public final void onActivityDestroyed(final Activity activity) {

        }
    }

    /**
     * Subclasses supply a name (also the key for their last-run time), a switch, an interval and
     * run2, which receives the shared config.
     */
    public abstract static class IdleTask {
        public CancelToken token;

        /**
         * Must be called before long work; with no token bound, cancel() never throws.
         */
        public final void bindToken() {
            token = currentToken;
        }

        public abstract void run2(CacheConfigProvider config);

        public abstract String getName();

        public abstract boolean isEnabled(CacheConfigProvider config);

        /**
         * 86,400 seconds is one day; returning zero or less disables the interval check and the
         * recording of run times.
         */
        public long getIntervalSeconds() {
            return 24 * 60 * 60;
        }

        // 任务已被取消时抛出异常
        public final void cancel() {
            if (token != null) {
                token.throwIfCancelled();
            }
        }
    }
}
