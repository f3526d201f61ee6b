package com.meituan.retail.elephant.aurora;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * One start-up step. A step names itself through getName, getTaskName or getModuleName; steps that are run
 * directly (not as Aurora tasks) declare no name, and are known by their class.
 */
public interface AuroraInitializer {

    void init(@NonNull Application application);

    default String getName() {
        return getTaskName();
    }

    default String getTaskName() {
        return getModuleName();
    }

    default String getModuleName() {
        return getClass().getSimpleName();
    }

    default String getTaskId() {
        return getName();
    }
}
