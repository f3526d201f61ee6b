package com.meituan.metrics;

/**
 * Reads the SampledReporter instance under its class lock; does no other work.
 */
public final class SyncNoopTask implements Runnable {

    /**
     * The arguments are accepted but not stored.
     */
    public SyncNoopTask(String channel, String value, String extra) {
    }

    @Override
    public final void run() {
        synchronized (SampledReporter.class) {
            final SampledReporter instance =
                    SampledReporter.INSTANCE;
        }
    }
}
