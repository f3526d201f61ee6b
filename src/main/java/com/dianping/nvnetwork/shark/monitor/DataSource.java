/*
 * Keeps rolling averages of three kinds of samples and, once each kind has had a new sample,
 * reports a BAD or GOOD NetMonitorStatus to the StatusReporter. Each record method posts a task to
 * MonitorExecutor. That task appends the value to the matching bounded queue and sets that queue's
 * bit in flags. Evaluation runs only when NetMonitorConfig is enabled and bits 1, 2 and 4 are all
 * set, and it clears flags each time it decides. BAD needs at least two failing conditions: first
 * average above firstThreshold, second above secondThreshold, or third average positive but below
 * thirdThreshold.
 */
package com.dianping.nvnetwork.shark.monitor;

import java.util.concurrent.LinkedBlockingDeque;

public class DataSource {
    /**
     * Each window is named for the flag bit that selects it in recordSample, and its argument is
     * how many recent samples it averages.
     */
    private LinkedBlockingLimitQueue queue1 = new LinkedBlockingLimitQueue(4);
    private LinkedBlockingLimitQueue queue2 = new LinkedBlockingLimitQueue(4);
    private LinkedBlockingLimitQueue queue4 = new LinkedBlockingLimitQueue(8);
    private LinkedBlockingLimitQueue queue8 = new LinkedBlockingLimitQueue(4);
    /**
     * Bit mask of the windows that got a sample since the last evaluation, updated only inside
     * executor tasks.
     */
    private int flags;
    private double firstThreshold;
    private double secondThreshold;
    private double thirdThreshold;

    private StatusReporter statusReporter;

    public DataSource(double firstThreshold, double secondThreshold, double thirdThreshold, StatusReporter statusReporter) {
        this.firstThreshold = firstThreshold;
        this.secondThreshold = secondThreshold;
        this.thirdThreshold = thirdThreshold;
        this.statusReporter = statusReporter;
    }


    /**
     * The sample goes through MonitorExecutor, so it reaches its window after this call returns.
     */
    public void recordFirst(final double value) {
        recordSample(1, value);
    }


    public void recordSecond(final double value) {
        recordSample(2, value);

    }


    public void recordThird(final double value) {
        recordSample(4, value);
    }

    private void recordSample(final int flag, final double value) {
        MonitorExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                switch (flag) {
                    case 1:
                        queue1.addLimited(value);
                        break;
                    case 2:
                        queue2.addLimited(value);
                        break;
                    case 4:
                        queue4.addLimited(value);
                        break;
                    case 8:
                        queue8.addLimited(value);
                        break;
                }
                // For example, after a first and a third sample flags is 5, so evaluate keeps
                // returning early until a second sample makes it 7.
                flags |= flag;
                if (NetMonitorConfig.getInstance().isEnabled()) {
                    evaluate();
                }
            }
        });
    }

    private void evaluate() {
        if ((flags & 7) != 7) {
            return;
        }
        // Cleared before deciding, so the next status needs a fresh sample of every kind.
        flags = 0;

        int badCount = 0;
        if (queue1.average() > firstThreshold) {
            badCount++;
        }

        if (queue2.average() > secondThreshold) {
            badCount++;
        }

        // The third window counts as bad when its average is low rather than high, and an average
        // of 0, including an empty window, never counts.
        if (queue4.average() > 0 && queue4.average() < thirdThreshold) {
            badCount++;
        }

        // Example: first average over its threshold, second under, third at 50 with thirdThreshold
        // 100 gives badCount 2, so BAD.
        if (badCount >= 2) {
            this.statusReporter.onStatusChanged(NetMonitorStatus.BAD);
        } else {
            this.statusReporter.onStatusChanged(NetMonitorStatus.GOOD);
        }
    }

    /**
     * A deque of at most limit values with a running sum, so average() needs no pass over the
     * elements.
     */
    static class LinkedBlockingLimitQueue extends LinkedBlockingDeque {
        private final int limit;
        private double total;

        public LinkedBlockingLimitQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean offer(Object o) {
            return addLimited((Double) o);
        }

        public boolean addLimited(Double value) {
            // When full, the oldest value is removed and subtracted first: limit 4 holding 1,2,3,4
            // has total 10, and adding 5 gives total 14 and average 3.5.
            if (this.size() == limit) {
                total -= (Double) poll();
            }
            // super.offer is needed here because this.offer routes back into addLimited and would
            // recurse.
            if (super.offer(value)) {
                total += value;
                return true;
            } else {
                return false;
            }
        }

        public double average() {
            int size = this.size();
            if (size > 0) {
                return total / size;
            }
            return 0;
        }
    }
}
