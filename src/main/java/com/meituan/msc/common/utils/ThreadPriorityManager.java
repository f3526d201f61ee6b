/*
 * Temporarily raises the scheduling priority of an engine's JS thread and later puts it back.
 * boostEnginePriority and restoreEnginePriority check the engine and then post their work to the
 * JS thread, because getThreadPriority(myTid) and setThreadPriority act on the calling thread, and
 * the manager's fields are written there. A boost saves the original priority, lowers the priority
 * value by priorityBoost and can arm a timeout. restorePriority, called by a caller or by that
 * timeout, resets the priority once per capture and records when and why, which toJson then
 * reports.
 */
package com.meituan.msc.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.meituan.msc.modules.apploader.launchtasks.JsPriorityCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ServiceInstance;

import java.util.Objects;

import org.json.JSONObject;

public final class ThreadPriorityManager {
    public final String TAG = "msc_jsThreadPriorityManager";

    public interface JsPriorityListener {
    }

    /** A listener told whether the boost ran, with the reason when it was skipped. */
    public interface Callback2 extends JsPriorityCallback {
    }

    /**
     * Why a restore ran; NOT_ADJUSTED is recorded when a restore finds the priority was never
     * raised.
     */
    public enum RestoreReason {
        FFP_COMPLETE,
        PAGE_SWITCH,       //页面切换时还原
        TIMEOUT,           //定时任务还原
        NOT_ADJUSTED
    }

    public final boolean enabled;
    public final int priorityBoost;
    public final int restoreDelayMs;
    public int originalPriority;
    public int newPriority;
    public long priorityIncreaseTimestamp;
    public long priorityRestoreTimestamp;
    /**
     * priorityRaised means the thread currently runs at the boosted value; priorityCaptured means
     * a boost request ran since the last restore, even if nothing changed, so the next restore
     * records it.
     */
    public boolean priorityRaised = false;
    public boolean priorityCaptured = false;
    public RestoreReason restoreReason;


    public ThreadPriorityManager(boolean enabled, int priorityBoost, int restoreDelayMs) {
        this.enabled = enabled;
        this.priorityBoost = priorityBoost;
        this.restoreDelayMs = restoreDelayMs;
        Process.getThreadPriority(Process.myTid());
        MSCLogger.debug();
    }

    public static void handleTimeout(ThreadPriorityManager manager) {
        // A timer that fires after an earlier restore finds priorityRaised false and does nothing.
        if (manager.priorityRaised) {
            MSCLogger.debug();
            manager.restorePriority(RestoreReason.TIMEOUT);
        }
    }

    public static void boostEnginePriority(final MSCEngine runtime, final String from, final JsPriorityListener listener) {
        if (runtime == null) {
            MSCLogger.debug();
            // listener must also implement JsPriorityCallback, since every notification casts it;
            // a non-null reason string explains why the boost was skipped.
            if (listener != null) ((JsPriorityCallback) listener).onPriorityChanged("runtime is null");
            return;
        }
        if (runtime.rollbackOn) {
            MSCLogger.debug();
            if (listener != null) ((JsPriorityCallback) listener).onPriorityChanged("rollback is on");
            return;
        }
        final ThreadPriorityManager priorityManager = runtime.getJsThreadPriorityManager();
        if (priorityManager == null) {
            MSCLogger.debug();
            if (listener != null) ((JsPriorityCallback) listener).onPriorityChanged("jsThreadPriorityManager is null");
            return;
        }
        MSCLogger.debug();
        ServiceInstance serviceInstance = runtime.getServiceInstance();
        if (serviceInstance != null) {
            serviceInstance.runOnJsThread(new Runnable() {
                @Override
                public final void run() {
                    ThreadPriorityManager manager = priorityManager;
                    Objects.requireNonNull(manager);
                    manager.priorityIncreaseTimestamp = System.nanoTime();
                    int originalPriority = Process.getThreadPriority(Process.myTid());
                    // A repeat boost while raised keeps the first original priority, so a restore
                    // returns to the value from before any boost rather than to the boosted one.
                    if (!manager.priorityRaised) {
                        manager.originalPriority = originalPriority;
                        manager.newPriority = originalPriority;
                    }
                    manager.priorityCaptured = true;
                    if (manager.enabled && !manager.priorityRaised) {
                        // 线程优先级数值越低，表示其优先级越高
                        int newPriority = Math.max(originalPriority - manager.priorityBoost, -19);
                        manager.newPriority = newPriority;
                        Process.setThreadPriority(newPriority);
                        manager.priorityRaised = true;
                        MSCLogger.debug();
                        if (manager.restoreDelayMs > 0) {
                            // 延时自动还原优先级，需要当前线程有 Looper
                            Looper looper = Looper.myLooper();
                            if (looper != null) {
                                // The Handler uses the JS thread's own looper, so the timeout
                                // restore also runs on the JS thread; only a boost that actually
                                // raises the priority arms a timer.
                                new Handler(looper).postDelayed(() -> handleTimeout(manager), manager.restoreDelayMs);
                            } else {
                                MSCLogger.info(manager.TAG, "Cannot auto restore priority: thread has no looper");
                            }
                        }
                    }

                    // null means the request ran, even when boosting is disabled or the priority
                    // was already raised.
                    if (listener != null) {
                        ((JsPriorityCallback) listener).onPriorityChanged(null);
                    }


                }
            });
        } else {
            MSCLogger.debug();
            if (listener != null) ((JsPriorityCallback) listener).onPriorityChanged("serviceInstance is null");
        }
    }

    public static void restoreEnginePriority(final MSCEngine runtime,
            final String from, final RestoreReason reason) {
        if (runtime == null) {
            MSCLogger.debug();
            return;
        }
        if (runtime.rollbackOn) {
            MSCLogger.debug();
            return;
        }
        final ThreadPriorityManager manager = runtime.getJsThreadPriorityManager();
        if (manager == null) {
            MSCLogger.debug();
            //不 return 去执行 restore 日志。
        }

        Objects.requireNonNull(manager);
        MSCLogger.debug();

        ServiceInstance serviceInstance = runtime.getServiceInstance();
        if (serviceInstance != null) {
            // Restores run on the JS thread like boosts; with no service instance, nothing is
            // restored.
            serviceInstance.runOnJsThread(new Runnable() {
                @Override
                public final void run() {
                    manager.restorePriority(reason);
                }
            });
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so restoreReason is absent until a restore
     * has run; a failed put is logged and the partial object is returned.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", TAG);
            json.put("enable", enabled);
            json.put("originalPriority", originalPriority);
            json.put("newPriority", newPriority);
            json.put("priorityIncreaseTimestamp", priorityIncreaseTimestamp);
            json.put("priorityRestoreTimestamp", priorityRestoreTimestamp);
            json.put("restoreReason", restoreReason != null ? restoreReason.name() : null);
        } catch (Exception e) {
            MSCLogger.error(TAG, "Failed to create JSON object", e);
        }
        return json;
    }

    public final void restorePriority(RestoreReason reason) {
        MSCLogger.debug();
        // Without a captured boost a restore is a no-op, so a second restore, or one before any
        // boost, leaves every field untouched.
        if (!priorityCaptured) {
            return;
        }
        priorityCaptured = false;
        restoreReason = RestoreReason.NOT_ADJUSTED;
        priorityRestoreTimestamp = System.nanoTime();
        int currentPriority = Process.getThreadPriority(Process.myTid());
        // newPriority ends up as the priority seen at restore time, read before the original value
        // is applied again.
        newPriority = currentPriority;
        if (priorityRaised) {
            restoreReason = reason;
            Process.setThreadPriority(originalPriority);
            priorityRaised = false;
            MSCLogger.debug();
        } else {
            MSCLogger.debug();
        }
    }
}
