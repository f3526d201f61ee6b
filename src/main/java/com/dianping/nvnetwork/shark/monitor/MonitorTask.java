package com.dianping.nvnetwork.shark.monitor;

/**
 * 质量监测任务
 */
public abstract class MonitorTask implements Runnable {

    /**
     * 是否已经开始执行
     */
    public boolean started = false;
}
