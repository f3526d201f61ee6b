/*
 * Holds a timed executor and a service executor and routes their work to the host, which the
 * static runners cast to HornController. scheduleTasks queues two startup tasks. runStartup and
 * runDelayed call the controller's poll and second batch and report any error, and runDelayed
 * always ends by asking for the minute check.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.a1;
import androidx.appcompat.widget.b1;
import androidx.appcompat.widget.h1;

import com.dianping.nvnetwork.tunnel2.PriorityRestoreTask;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务管理器。
 * 启动后分别在 3 秒和 7 秒调度任务, 并可每分钟执行一次检查。
 */
public final class HornScheduler {

    public final HornLogger logger = new HornLogger("timer", 3);
    public final ScheduledExecutorService scheduler;
    public final ExecutorService serviceExecutor;
    @NonNull
    public final HornHost host;

    public HornScheduler(@NonNull HornHost host) {
        this.host = host;
        this.scheduler = Jarvis.newSingleThreadScheduledExecutor("horn-schedule");
        this.serviceExecutor = Jarvis.newSingleThreadExecutor("horn-service");
    }

    /** 分别在 3 秒和 7 秒后调度任务 */
    public final void scheduleTasks() {
        // Each call must return a client; requireNonNull throws on null before anything is
        // scheduled.
        Objects.requireNonNull(HornEntry.waitForHornClient());
        Objects.requireNonNull(HornEntry.waitForHornClient());
        ScheduledExecutorService scheduler = this.scheduler;
        // Two startup tasks, 3 and 7 seconds after this call: the first batch, then the second.
        scheduler.schedule(new PriorityRestoreTask(this, 1), 3, TimeUnit.SECONDS);
        this.scheduler.schedule(new b1(this, 3), 7, TimeUnit.SECONDS);
    }

    /**
     * 仅在开启且为主进程时, 每分钟执行一次检查。
     */
    public final void scheduleMinuteCheck() {
        // Returns without scheduling when disabled or outside the main process. There is no
        // once-only guard, so each passing call adds another periodic task, first run after one
        // minute. A run that throws suppresses that task's later runs.
        if (!HornEntry.enabled || !ProcessUtils.isMainProcess(HornEntry.appContext)) {
            return;
        }
        scheduler.scheduleAtFixedRate(
                new h1(this, 1),
                1, 1, TimeUnit.MINUTES);
    }

    public static void executeService(HornScheduler runner) {
        // Runs processFirstBatch through ServiceTask type 0 on the service executor.
        runner.serviceExecutor.execute(new ServiceTask(runner, 0));
    }

    public static void executeOnService(HornScheduler runner) {
        runner.serviceExecutor.execute(new a1(runner, 2));
    }

    /**
     * The minute check's poll. Exceptions go to the logger instead of staying unseen in the task's
     * future.
     */
    public static void runStartup(HornScheduler runner) {
        try {
            ((HornController) runner.host).pollConfigs();
        } catch (Throwable t) {
            runner.logger.reportError(t);
        }
    }

    public static void runDelayed(HornScheduler runner) {
        try {
            ((HornController) runner.host).processSecondBatch();
        } catch (Throwable t) {
            runner.logger.reportError(t);
        } finally {
            // 无论次波是否成功，都调度每分钟检查。
            runner.scheduleMinuteCheck();
        }
    }

    /**
     * Empty marker type. Every shown use casts it to HornController, so another implementation
     * fails with ClassCastException inside the runners' catch blocks.
     */
    public interface HornHost {
    }
}
