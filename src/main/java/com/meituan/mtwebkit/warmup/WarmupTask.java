/*
 * Unit of work queued for the warmup-task stage and run once on an idle pass.
 */
package com.meituan.mtwebkit.warmup;

public interface WarmupTask {
    void run();
}
