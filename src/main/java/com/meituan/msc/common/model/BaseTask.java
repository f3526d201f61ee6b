package com.meituan.msc.common.model;

/** A piece of work handed to a thread as a Runnable: running it executes it. */
public abstract class BaseTask implements Runnable {

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
