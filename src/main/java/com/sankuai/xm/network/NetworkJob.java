package com.sankuai.xm.network;

import java.util.concurrent.atomic.AtomicInteger;

/** A request the IM SDK runs over the network, numbered in the order jobs are made. */
public class NetworkJob {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int jobId = NEXT_ID.getAndIncrement();

    public int getJobId() {
        return jobId;
    }
}
