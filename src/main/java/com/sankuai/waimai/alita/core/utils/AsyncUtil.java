/*
 * Schedules work across the main thread, a background executor and two single-thread scheduled
 * executors, and keeps per-tag records of queued and running work. Runnables posted to the main
 * Handler are first listed in pendingRunnables and remove themselves after they run.
 * CallbackAsyncTask instances add themselves to runningTasks in onPreExecute and remove themselves
 * in onPostExecute. Both maps are plain HashMaps guarded by the AsyncUtil class lock, which the
 * synchronized blocks and the static synchronized addRunnable share. Background tasks are started
 * from the main thread, so executeAsync and runMachTask go through runOnMainThread before calling
 * runOnExecutor.
 */
package com.sankuai.waimai.alita.core.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.JarvisThreadPriority;
import com.sankuai.waimai.alita.bundle.BundleExecutors;
import com.sankuai.waimai.alita.core.base.util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AsyncUtil {

    /**
     * 定时线程任务
     */
    public static final ScheduledExecutorService timerExecutor = Jarvis.newSingleThreadScheduledExecutor("alita_timer");
    /**
     * 需要立刻执行的线程
     */
    public static final ScheduledExecutorService highPriorityExecutor = Jarvis.newSingleThreadScheduledExecutor("alita_hight_task", JarvisThreadPriority.PRIORITY_HIGH);
    /**
     * 运行中的任务
     */
    @NonNull
    public static final HashMap<String, List<Object>> runningTasks = new HashMap<>();
    /**
     * 等待执行
     */
    @NonNull
    public static final HashMap<String, List<Runnable>> pendingRunnables = new HashMap<>();
    @NonNull
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static abstract class Task {

        public Task() {
        }

        public abstract void execute();
    }

    /**
     * compute runs on the background executor, and its return value is handed to onResult on the
     * main thread afterwards.
     */
    public static abstract class ComputeCallback<T> {

        public ComputeCallback() {
        }

        public abstract T compute();

        public abstract void onResult(T param);
    }


    /**
     * Each constructor sets exactly one of callback or task. The tag is the runningTasks key under
     * which this instance is listed from onPreExecute until onPostExecute.
     */
    public static final class CallbackAsyncTask<T> extends AsyncTask<Void, Void, T> {

        @Nullable
        public ComputeCallback<T> callback;

        @Nullable
        public Task task;

        @Nullable
        public final String tag;

        public CallbackAsyncTask(Task task, String tag) {
            this.callback = null;
            this.task = task;
            this.tag = tag;
        }

        public CallbackAsyncTask(ComputeCallback<T> callback, String tag) {
            this.callback = callback;
            this.task = null;
            this.tag = tag;
        }


        /**
         * Call this on the main thread: executeOnExecutor runs onPreExecute on the calling thread,
         * and AsyncTask rejects a second execution of the same instance.
         */
        public final void runOnExecutor() {
            this.executeOnExecutor(BundleExecutors.taskExecutor);
        }

        @Override
        public final T doInBackground(Void... params) {
            // callback takes precedence; task runs only when no callback is set, and that path
            // yields null.
            if (callback != null) {
                return callback.compute();
            }

            if (task != null) {
                task.execute();
            }

            return null;
        }

        @Override
        public final void onPostExecute(T result) {
            // The task is unlisted before its result is delivered, so by the time onResult runs it
            // is already gone from runningTasks.
            synchronized (AsyncUtil.class) {
                List<Object> tasks = runningTasks.get(tag);
                if (tasks != null) {
                    tasks.remove(this);
                }
            }

            if (callback != null) {
                // Exceptions from onResult are logged and go no further than onPostExecute.
                try {
                    callback.onResult(result);
                } catch (Throwable t) {
                    AlitaLogger.logError("AsyncUtil.onPostExecute(): onResult failed, e = ", LogUtils2.getExceptionString(t));

                }
            } else if (task != null) {
                try {
                    Objects.requireNonNull(task);
                } catch (Throwable t) {

                }
            }
        }

        @Override
        public final void onPreExecute() {
            // The per-tag list is created on first use, and a null tag is a valid HashMap key.
            synchronized (AsyncUtil.class) {
                List<Object> tasks = runningTasks.get(tag);
                if (tasks == null) {
                    tasks = new ArrayList<>();
                    runningTasks.put(tag, tasks);
                }

                tasks.add(this);
            }
        }
    }


    /**
     * TrackedRunnable and ForegroundRunnable call this after they run. It removes one matching
     * entry, ignores a tag with no list, and leaves emptied lists in the map.
     */
    public static void removeRunnable(Runnable runnable, String tag) {
        synchronized (AsyncUtil.class) {

            List<Runnable> list = pendingRunnables.get(tag);
            if (list != null) {
                list.remove(runnable);
            }
        }
    }

    /**
     * A static synchronized method locks AsyncUtil.class, the same monitor as removeRunnable and
     * CallbackAsyncTask, so every map update is serialized. Adding the same runnable twice lists
     * it twice.
     */
    public static synchronized void addRunnable(@NonNull Runnable runnable, @Nullable String tag) {
        List<Runnable> runnables = pendingRunnables.get(tag);
        if (runnables == null) {
            runnables = new ArrayList<>();
            pendingRunnables.put(tag, runnables);
        }

        runnables.add(runnable);
    }

    /**
     * The runnable runs on the main thread after 3000 ms and stays listed under the fixed
     * foreground tag until ForegroundRunnable removes it.
     */
    public static void postOnForeground(@NonNull Runnable runnable) {
        ForegroundRunnable foreground = new ForegroundRunnable(runnable);
        addRunnable(foreground, "alita_async_change_foreground");
        mainHandler.postDelayed(foreground, 3000L);
    }

    public static void runOnMainThread(@NonNull Runnable runnable, @Nullable String tag) {
        // On the main thread the runnable runs inline and untracked, and any throwable is
        // swallowed.
        if (Looper.myLooper() == Looper.getMainLooper()) {

            try {
                runnable.run();
            }catch (Throwable t){

            }
        } else {
            // Off the main thread it is wrapped and listed before posting, so it appears in
            // pendingRunnables until it has run.
            TrackedRunnable tracked = new TrackedRunnable(runnable, tag);
            addRunnable(tracked, tag);
            mainHandler.post(tracked);
        }
    }

    /**
     * This hops to the main thread before the AsyncTask starts; if it is called there already, the
     * task starts immediately.
     */
    public static <T> void executeAsync(@NonNull final Task task, @Nullable final String tag) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    new CallbackAsyncTask<>(task, tag).runOnExecutor();
                } catch (Exception e) {

                }
            }
        }, tag);
    }

    public static <T> void runMachTask(@NonNull final ComputeCallback<T> callback) {

        runOnMainThread(new MachAsyncRunnable(callback), "MachAsyncUtil");
    }

    /**
     * Returns the single high-priority thread as a plain Executor, so submitted tasks run one at a
     * time in order.
     */
    public static Executor getHighPriorityExecutor(){
        return highPriorityExecutor;
    }

    /**
     * Runs once after 15000 ms on the single timer thread, so a slow task delays the ones queued
     * after it.
     */
    public static void scheduleDelayed(Runnable runnable){
        timerExecutor.schedule(runnable, 15000L, TimeUnit.MILLISECONDS);
    }
}
