package com.dianping.nvnetwork.shark.monitor;

/**
 * 质量监测任务
 */
public abstract class MonitorTask implements Runnable {

    /**
     * 是否已经开始执行
     */
    public boolean started = false;

    /** Milliseconds until the next passive check after this one; 0 means none. */
    public int duration;

    /** A disabled task does nothing when it runs. */
    public boolean enabled = true;
}
