package com.meituan.metrics.sampler.cpu;

/**
 * Reads this process's CPU use in percent since the last reading; -1 when it can't be read.
 */
public interface CpuReader {
    double getCpuUsage() throws Throwable;
}
