/*
 * Tracks each running command against a deadline and produces a single CommandReport per command,
 * either when the command ends or when its timeout fires. start registers a MonitorTask under the
 * command string and schedules it to run after the timeout. stage and dispatch append results to
 * that task's report, while stop or cancel remove the entry. The shared tasks map is guarded by
 * this object's lock, and each MonitorTask guards its own report with its own lock. Once a task is
 * marked reported, later stages and reports for it are ignored.
 */
package com.meituan.retail.android.monitor.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.common.scheduler.NamedThread;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.android.monitor.beans.CommandReport;
import com.meituan.retail.android.monitor.beans.StageResult;

import java.util.HashMap;
import java.util.concurrent.Future;

@LogComponent(clazz = "EasyMonitor", module = "monitor")
public final class CommandMonitor {


    public Logger2 logger;

    /**
     * Maps a command string to a Pair of the scheduled timeout Future and its MonitorTask; every
     * access holds this object's lock.
     */
    public HashMap tasks;

    public EasyMonitor.Reporter listener;

    public CommandMonitor() {
        this.logger = Logger2.LoggerFactory.getLogger(CommandMonitor.class);
        this.listener = null;
        this.tasks = new HashMap();
    }

    /**
     * Removes the command without sending any report; setting reported first makes a timeout run
     * that is already executing skip its report and stage.
     */
    public final synchronized void cancel(String command) {
        Future task;
        MonitorTask monitor;

        logger.debug("monitor cancel, command: %s", command);

        task = null;
        monitor = null;

        Pair<Future, MonitorTask> pair = (Pair<Future, MonitorTask>) tasks.remove(command);
        if (pair != null) {
            task = pair.first;
            monitor = pair.second;
        }

        if (monitor != null) {
            synchronized (monitor) {
                monitor.reported = true;
            }
        }

        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * A zero code is an intermediate stage and is only recorded, while any other code ends the
     * command; for example, code 3 goes through stop and is reported at once.
     */
    public final synchronized void stage(String command, StageResult stage) {
        logger.debug("monitor stage, command: %s, code: %d", command, stage.getCode());
        if (stage.getCode() != 0) {
            stop(command, stage);
        } else {
            dispatch(command, stage);
        }
    }

    /**
     * Commands that were never started or have already ended are silently ignored.
     */
    public final synchronized void dispatch(String command, StageResult stage) {
        MonitorTask monitor = null;

        Pair<Future, MonitorTask> pair = (Pair<Future, MonitorTask>) tasks.get(command);
        if (pair != null) {
            monitor = pair.second;
        }

        if (monitor != null) {
            monitor.applyResult(stage);
        }
    }

    /**
     * A second start for a command still being tracked is ignored, so its original timeout keeps
     * running.
     */
    public final synchronized void start(String command, long timeout) {
        logger.debug("monitor start, command: %s, timeout: %d", command, timeout);
        if (!tasks.containsKey(command)) {
            MonitorTask task = new MonitorTask();
            task.setCommand(command);
            Future check = Schedulers2.getScheduler(NamedThread.THREAD_MONITOR).schedule(task, timeout);
            Pair<Future, MonitorTask> pair = new Pair<Future, MonitorTask>(check, task);
            tasks.put(command, pair);
        }
    }

    public final synchronized void stop(String command, StageResult stage) {
        Future task;
        CommandMonitor.MonitorTask monitor;
        logger.debug("monitor stop, command: %s, code: %d", command, stage.getCode());

        // The final stage is recorded before the entry is removed, because dispatch looks the task
        // up in tasks.
        dispatch(command, stage);

        task = null;
        monitor = null;

        Pair<Future, MonitorTask> pair = (Pair<Future, MonitorTask>) tasks.remove(command);
        if (pair != null) {
            monitor = pair.second;
            task = pair.first;
        }

        if (task != null) {
            // The timeout is cancelled before reporting; if it has already begun running, the
            // reported flag still limits the command to one report.
            task.cancel(true);
        }

        if (monitor != null) {
            monitor.report();
        }
    }

    public final void setListener(EasyMonitor.Reporter listener) {
        this.listener = listener;
    }

    /**
     * Holds one command's report and start time; run is the timeout path and report is shared with
     * stop.
     */
    public final class MonitorTask implements Runnable {

        public CommandReport report;

        public long startTime;

        public boolean reported;

        public final void setCommand(String command) {
            synchronized (this) {
                report.setCommand(command);
            }
        }

        public final String getCommand() {
            synchronized (this) {
                return report.getCommand();
            }
        }

        public final synchronized void applyResult(StageResult stage) {
            if (reported) {
                return;
            }
            // Stages accumulate, but code and message always reflect the latest stage, so after
            // stages coded 0 then 3 the report carries code 3.
            report.addStage(stage);
            report.setCode(stage.getCode());
            report.setMessage(stage.getMessage());
        }

        /**
         * Returns false if the report was already sent or cancelled. The listener is called later
         * on the report thread, and it is read at that point, so a listener set after report still
         * receives it.
         */
        public final boolean report() {
            final CommandReport result;

            synchronized (this) {
                if (reported) {
                    return false;
                }

                logger.debug("monitor report.");

                reported = true;
                report.setDuration(getDuration());
                result = report;
            }

            Schedulers2.getScheduler(NamedThread.THREAD_MONITOR_REPORT).schedule(new Runnable() {
                @Override
                public final void run() {
                    EasyMonitor.Reporter listener = CommandMonitor.this.listener;
                    if (listener != null) {
                        listener.reportResult(result);
                    }
                }
            }, 0);

            return true;
        }

        private long getDuration() {
            long gap = System.currentTimeMillis() - startTime;
            // A clock set backwards would give a negative gap, so it is clamped to zero; a start
            // at 1000 and a report at 2000 give 1000 ms.
            if (gap <= 0L) {
                return 0L;
            }
            return gap;
        }

        public MonitorTask() {
            report = new CommandReport();
            startTime = System.currentTimeMillis();
            reported = false;
        }

        // Called by the scheduler when the command did not finish in time.
        @Override
        public final void run() {
            logger.debug("monitor timeout.");

            StageResult.StageBuilder builder = StageResult.newBuilder();
            builder.setName("timeout");
            builder.setCode(-1);
            builder.setMessage("任务超时");
            StageResult timeout = builder.build();

            applyResult(timeout);

            String command = getCommand();

            // The entry is removed only if it still belongs to this task, so a newer start for the
            // same command is left in place.
            synchronized (CommandMonitor.this) {
                if (!TextUtils.isEmpty(command)) {
                    Pair<Future, MonitorTask> pair = (Pair<Future, MonitorTask>) tasks.get(command);
                    if (pair != null && pair.second == this) {
                        tasks.remove(command);
                    }
                }
            }

            report();
        }
    }
}
