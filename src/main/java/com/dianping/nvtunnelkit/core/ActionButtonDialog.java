package com.dianping.nvtunnelkit.core;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

/**
 * The tunnel kit's event thread: connection events and their reports that must not run on the
 * thread that delivered them run here, one at a time in the order they were handed in.
 */
public final class ActionButtonDialog {

    private static final ActionButtonDialog INSTANCE = new ActionButtonDialog();

    private final ExecutorService executor = Jarvis.newSingleThreadExecutor("nvtunnelkit-event");

    private ActionButtonDialog() {
    }

    public static ActionButtonDialog getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
