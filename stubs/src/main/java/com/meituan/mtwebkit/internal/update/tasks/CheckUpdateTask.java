// Plain stand-in for the web kernel's update check (the mtwebkit kernel and its update server are not rebuilt here): there is no kernel to update, so the check finds nothing and records no step.
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.BaseTask;

import java.util.LinkedList;

public class CheckUpdateTask extends BaseTask<Boolean> {

    private final LinkedList<TaskRecord> taskRecords = new LinkedList<>();

    @Override
    public Object compute() {
        return Boolean.FALSE;
    }

    public LinkedList<TaskRecord> getTaskRecords() {
        return taskRecords;
    }
}
