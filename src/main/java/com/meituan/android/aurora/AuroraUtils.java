/*
 * Static helpers for main-thread checks, probing whether the queue is idle, the process check, and
 * the priority ordering that AuroraTask.compareTo delegates to.
 */
package com.meituan.android.aurora;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sankuai.common.utils.ProcessUtils;

public final class AuroraUtils {

    public static void assertMainThread() {
        if (!isOnMainThread()) {
            throw new RuntimeException("AuroraAnchorsRuntime#start should be invoke on MainThread!");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isMainQueueIdle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the calling thread's queue, so the result describes the main queue only when
            // called on the main thread.
            return Looper.myQueue().isIdle();
        } else { //这里只是探测是否空闲，所以可以直接发送消息
            // sendEmptyMessage returns true when the message is queued, so below API 23 this
            // reports idle only when the send fails.
            return !AuroraDispatcher.getHandler().sendEmptyMessage(0);
        }
    }

    public static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 比较两个任务的优先级，用于创建优先级队列
     * 优先级高的先执行；同优先级，开始执行的时间早的先执行；
     *
     * @param job1 任务1
     * @param job2 任务2
     * @return 比较结果
     */
    public static int compareByPriority(@NonNull AuroraTask job1, @NonNull AuroraTask job2) {
        // A higher priority sorts first: priorities 2 and 1 give -1, so job1 comes first. Equal
        // priorities fall back to the earlier startTime.
        if (job1.getPriority() < job2.getPriority()) {
            return 1;
        }
        if (job1.getPriority() > job2.getPriority()) {
            return -1;
        }
        return Long.compare(job1.getStartTime(), job2.getStartTime());
    }

    public static boolean isDpPushProcess(Context context) {
        return ProcessUtils.isProcess(context, ":dppushservice");
    }
}
