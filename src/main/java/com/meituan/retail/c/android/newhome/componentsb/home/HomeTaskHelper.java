package com.meituan.retail.c.android.newhome.componentsb.home;

import com.meituan.retail.c.android.newhome.base.TaskItem;

import java.util.ArrayList;
import java.util.List;

/** The parts of page B that load their own data again when the page is pulled to refresh. */
public class HomeTaskHelper {
    private final List<TaskItem> tasks = new ArrayList<>();

    public void addTask(TaskItem taskItem) {
        if (taskItem != null && !tasks.contains(taskItem)) {
            tasks.add(taskItem);
        }
    }

    public void removeTask(TaskItem taskItem) {
        tasks.remove(taskItem);
    }

    /** The page refreshes: each part loads again. */
    public void reset() {
        for (TaskItem task : new ArrayList<>(tasks)) {
            task.onRefresh();
        }
    }

    public void release() {
        tasks.clear();
    }
}
