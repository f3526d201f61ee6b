/*
 * Main-thread step of runMachTask: when run, it starts a CallbackAsyncTask for the callback under
 * tag MachAsyncUtil and swallows any Exception thrown while starting it.
 */
package com.sankuai.waimai.alita.core.utils;

public final class MachAsyncRunnable implements Runnable {

    public final AsyncUtil.ComputeCallback task;
    public final String tag;

    public MachAsyncRunnable(AsyncUtil.ComputeCallback task) {
        this.task = task;
        tag = "MachAsyncUtil";
    }


    @Override
    public void run() {
        try {
            new AsyncUtil.CallbackAsyncTask<>(task, tag).runOnExecutor();
        } catch (Exception e) {

        }
    }
}
