package com.sankuai.waimai.alita.bundle;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

/** The threads Alita's bundle work runs on. */
public final class BundleExecutors {
    public static final ExecutorService taskExecutor = Jarvis.newFixedThreadPool("alita_bundle_task", 4);

    private BundleExecutors() {
    }
}
