/*
 * Declares a launch task named "mt_cronet_creator_task_name" that depends on the "retail_v_store"
 * task. Its init has an empty body, so the task only adds a name and a dependency to the task
 * graph.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;

import java.util.ArrayList;
import java.util.List;

public final class CronetTask extends MainAuroraTask {
    @NonNull
    @Override
    public final List<String> getDependencies() {
        List<String> pre = new ArrayList<>(1);
        pre.add("retail_v_store");
        return pre;
    }

    @NonNull
    @Override
    public final String getTaskName() {
        return "mt_cronet_creator_task_name";
    }

    @Override
    public final void init(@NonNull Application application) {
    }
}
