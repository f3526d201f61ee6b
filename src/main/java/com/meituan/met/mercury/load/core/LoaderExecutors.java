package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.utils.ThreadPools;

import java.util.concurrent.ExecutorService;

/** The dynamic loader's worker pool, on which load results are handed on off the caller's thread. */
public final class LoaderExecutors {

    public static final ExecutorService executor = ThreadPools.createThreadPool("loader");

    private LoaderExecutors() {
    }
}
