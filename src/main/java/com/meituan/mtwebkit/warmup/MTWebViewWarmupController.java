/*
 * Drives a staged WebView warmup as a process-wide singleton whose stages run as main-looper idle
 * handlers. The three stage handlers read the shared paused flag, and the first stage also reads
 * the last resume time. While the controller is paused, each of them returns true so it stays
 * registered and retries on a later idle pass. The warmup-task handler drains the queued tasks
 * once, reports stage 4, then hands every waiting callback to the main-thread scheduler. Each
 * stage that is reported is recorded and sent with a per-instance preload id.
 */
package com.meituan.mtwebkit.warmup;

import android.os.MessageQueue;

import com.meituan.mtwebkit.internal.LoganReporter;
import com.meituan.mtwebkit.internal.MainThreadScheduler;
import com.sankuai.meituan.interfaces.MscReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MTWebViewWarmupController {
    /**
     * Shared across instances; once set, the first-stage handler logs and unregisters itself on
     * its next idle pass.
     */
    public static volatile boolean firstStageDone;
    /**
     * While true, each of the three stage handlers returns true and so waits for a later idle
     * pass.
     */
    public boolean paused;
    /**
     * Raw set of the stage numbers passed to reportStep; a repeated step leaves a single entry.
     */
    public HashSet completedStages = new HashSet();
    /**
     * Hex form of this instance's hash code, sent with each preload metric so reports from one
     * controller can be grouped.
     */
    public final String preloadId = Integer.toHexString(hashCode());
    /**
     * Stays zero until markResumed runs; while it is zero the first stage is skipped, but its
     * handler stays registered.
     */
    public long lastResumeTime = 0L;
    public int stageCount = 0;
    public long lastStartTime = 0L;
    /**
     * Both sets are backed by ConcurrentHashMap, so other threads can add tasks or callbacks while
     * the main thread drains them; null elements are rejected.
     */
    public final Set<WarmupTask> pendingTasks = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final Set<WarmupCallback> readyCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Each handler is created once per controller and keeps this controller as its owner.
     */
    public FirstStageIdleHandler firstStageHandler = new FirstStageIdleHandler(this);
    public SecondStageIdleHandler secondStageHandler = new SecondStageIdleHandler(this);
    public ThirdStageIdleHandler thirdStageHandler = new ThirdStageIdleHandler(this);
    public WarmupTaskIdleHandler warmupTaskHandler = new WarmupTaskIdleHandler(this);

    /** Stage numbers reported as the "step" of msc.segment.preload. */
    public enum TASK_STAGE {
        FIRST_STAGE(1),
        SECOND_STAGE(2),
        THIRD_STAGE(3),
        WARMUP_TASK_STAGE(4);
        
        private final int value;

        TASK_STAGE(int i) {
            this.value = i;
        }

        /**
         * Static accessor for the stage number; for example, WARMUP_TASK_STAGE gives 4, which
         * reportStep sends as step "4".
         */
        public static int stageValue(TASK_STAGE stage) {
            return stage.value;
        }
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE on the first getInstance call, lazily and once
     * per class loader.
     */
    public static final class SingletonHolder {

        public static final MTWebViewWarmupController INSTANCE = new MTWebViewWarmupController();
    }

    public static MTWebViewWarmupController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Records the wall-clock time; any nonzero value lets the first stage get past its resume
     * check.
     */
    public final void markResumed() {
        this.lastResumeTime = System.currentTimeMillis();
    }

    public static final class FirstStageIdleHandler implements MessageQueue.IdleHandler {
        private final MTWebViewWarmupController owner;

        private FirstStageIdleHandler(MTWebViewWarmupController controller) {
            this.owner = controller;
        }

        // Returning true keeps this handler registered for the next idle pass.
        public final boolean queueIdle() {
            MTWebViewWarmupController controller = this.owner;
            Objects.requireNonNull(controller);
            LoganReporter.d("MTWebViewWarmup", "warmup-trace: check first stage, fromPreloadFramework:false");
            // Defaults to keeping the handler; only the already-finished branch clears it, which
            // makes MessageQueue drop the handler.
            boolean keep = true;
            // No resume has been recorded yet, so the handler waits for a later idle pass.
            if (controller.lastResumeTime == 0L) {
                LoganReporter.d("MTWebViewWarmup", "warmup-trace: skip first stage, lastResumeTime is 0");
            } else if (MTWebViewWarmupController.firstStageDone) {
                LoganReporter.d("MTWebViewWarmup", "warmup-trace: first stage already finished");
                keep = false;
            } else {
                if (!controller.paused) {
                    System.currentTimeMillis();
                    throw null;
                }
                // The controller is paused, so the handler is kept and retried on the next idle
                // pass.
                LoganReporter.d("MTWebViewWarmup", "warmup-trace: skip first stage, activity paused");
            }
            return keep;
        }
    }

    public static final class SecondStageIdleHandler implements MessageQueue.IdleHandler {
        private final MTWebViewWarmupController owner;

        private SecondStageIdleHandler(MTWebViewWarmupController controller) {
            this.owner = controller;
        }

        public final boolean queueIdle() {
            MTWebViewWarmupController controller = this.owner;
            Objects.requireNonNull(controller);
            LoganReporter.d("MTWebViewWarmup", "warmup-trace: check second stage, fromPreloadFramework:false");
            if (!controller.paused) {
                throw null;
            }
            // Reached only while paused, so the handler stays registered for a later idle pass.
            return true;
        }
    }

    public final void startWarmup() {
        LoganReporter.d("MTWebViewWarmup", "startWarmup with config:null");
        WebViewPool.getInstance();
        throw null;
    }

    public static final class ThirdStageIdleHandler implements MessageQueue.IdleHandler {
        private final MTWebViewWarmupController owner;

        private ThirdStageIdleHandler(MTWebViewWarmupController controller) {
            this.owner = controller;
        }

        public final boolean queueIdle() {
            MTWebViewWarmupController controller = this.owner;
            Objects.requireNonNull(controller);
            LoganReporter.d("MTWebViewWarmup", "warmup-trace: check third stage, fromPreloadFramework:false");
            com.alipay.sdk.m.l0.c_2.r();
            if (!controller.paused) {
                System.currentTimeMillis();
                throw null;
            }
            return true;
        }
    }

    public static final class WarmupTaskIdleHandler implements MessageQueue.IdleHandler {
        private final MTWebViewWarmupController owner;

        private WarmupTaskIdleHandler(MTWebViewWarmupController controller) {
            this.owner = controller;
        }

        // Runs all pending warmup tasks once, then notifies the waiting callbacks.
        public final boolean queueIdle() {
            MTWebViewWarmupController controller = this.owner;
            // With no tasks, the waiting callbacks are still released, but no stage is reported.
            if (controller.pendingTasks.isEmpty()) {
                LoganReporter.d("MTWebViewWarmup", "warmup-trace: warmup task stage skipped, no pending task");
                controller.notifyAllReady();
            } else {
                LoganReporter.d("MTWebViewWarmup", "warmup-trace: execute warmup task stage, fromPreloadFramework:false, taskCount:"
                        + controller.pendingTasks.size());
                // Takes a snapshot and removes only those tasks, so a task added while these run
                // stays pending for a later pass.
                HashSet<WarmupTask> tasks = new HashSet<>(controller.pendingTasks);
                controller.pendingTasks.removeAll(tasks);
                // Tasks run in HashSet order, which is unspecified; an exception from one task
                // stops the rest and skips the report and the notification.
                for (WarmupTask task : tasks) {
                    task.run();
                }
                LoganReporter.d("MTWebViewWarmup", "warmup-trace: warmup task stage finish, taskCount:" + tasks.size());
                controller.reportStep(TASK_STAGE.stageValue(TASK_STAGE.WARMUP_TASK_STAGE));
                controller.notifyAllReady();
            }
            // One-shot: returning false removes this handler from the queue after this pass.
            return false;
        }
    }

    /**
     * Records the step, then reports it to msc.segment.preload with this controller's preload id;
     * for example, step 4 sends step "4" together with preloadId.
     */
    public final void reportStep(int step) {
        this.completedStages.add(step);
        HashMap<String, String> metrics = new HashMap<>();
        metrics.put("step", String.valueOf(step));
        metrics.put("preloadId", this.preloadId);
        MscReporter.reportPageMetric("msc.segment.preload", metrics);
    }

    /**
     * Drains readyCallbacks and hands each one to MainThreadScheduler.post, so onSuccess is not
     * called inline from this method.
     */
    public final void notifyAllReady() {
        // Snapshot then remove: a callback registered during this call is kept for the next
        // notification, and each registration is notified at most once.
        HashSet<WarmupCallback> callbacks = new HashSet<>(this.readyCallbacks);
        this.readyCallbacks.removeAll(callbacks);
        LoganReporter.d("MTWebViewWarmup", "warmup-trace: notify all warmup ready, callbackCount:" + callbacks.size());
        for (WarmupCallback callback : callbacks) {
            MainThreadScheduler.getInstance().post(new CallbackRunnable(callback));
        }
    }
}
