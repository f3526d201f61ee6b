/*
 * Hands out PriorityOptions carrying the current default priority, which is -1 unless
 * sDefaultPriority is changed.
 */
package com.dianping.nvnetwork.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

public final class PriorityFactory {
    public static int sDefaultPriority;

    static {
        new Handler(Looper.getMainLooper());
        new CopyOnWriteArraySet<>();
        sDefaultPriority = -1;
    }

    public static final class PriorityOptions {
        public int priority;
    }

    @NonNull
    public static PriorityOptions create() {
        PriorityOptions priorityOptions = new PriorityOptions();
        // The value is copied when the options are created, so later changes to sDefaultPriority
        // leave existing options unchanged.
        priorityOptions.priority = sDefaultPriority;
        return priorityOptions;
    }
}
