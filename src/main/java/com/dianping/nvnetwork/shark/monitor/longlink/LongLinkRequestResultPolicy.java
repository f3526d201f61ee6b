/*
 * Watches recent long link request error codes and reports OFFLINE or BAD as a type 4 record, or
 * asks the retry scheduler for an immediate attempt. recordResult appends each result to a bounded
 * list. The list's add rescans every entry still within the valid time and rebuilds the error,
 * timeout and consecutive-run counters. The checks are then read in order, and the counters are
 * zeroed for the next result. The list size and the bad-result count come from config and are
 * clamped to at least 1.
 */
package com.dianping.nvnetwork.shark.monitor.longlink;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.MonitorObserver;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.util.LinkedList;

public final class LongLinkRequestResultPolicy {
    public static final class ResultEntry {
        public int errorCode;
        public long timeMillis;

        public ResultEntry(int errorCode, long timeMillis) {
            this.errorCode = errorCode;
            this.timeMillis = timeMillis;
        }
    }

    public static class ResultList extends LinkedList<ResultEntry> {
        /**
         * Capacity; the oldest entries are dropped to stay within it.
         */
        private final int limit;
        private final int badResultCount;
        private final int resultValidTime;
        private int errorCount;
        /**
         * addResult adds to these counters without clearing them, so they must be zeroed after
         * each check to reflect a single rescan.
         */
        private int timeOutCount;
        // Consecutive results with code -102.
        private int consecutiveUnconnectedCount;
        // Consecutive error situations.
        private int consecutiveErrorCount;

        public ResultList(int limit, int badResultCount, int resultValidTime) {
            this.limit = limit;
            this.badResultCount = badResultCount;
            this.resultValidTime = resultValidTime;
        }

        public final void resetCounters() {
            errorCount = 0;
            timeOutCount = 0;
            consecutiveUnconnectedCount = 0;
            consecutiveErrorCount = 0;
        }

        @Override
        public final void clear() {
            super.clear();
            resetCounters();
        }

        public final void addResult(ResultEntry entry) {
            while (size() >= limit) {
                // Drop the oldest results.
                pollFirst();
            }
            offerLast(entry);
            // Expired entries are skipped without breaking a run, so the consecutive counters
            // describe the run ending at the newest entry still valid. For example, codes 0, -102,
            // -102 give an unconnected run of 2.
            for (ResultEntry result : this) {
                int code = result.errorCode;
                long elapsedTime = result.timeMillis;
                if (NetworkUtil.elapsedMillis() - elapsedTime > resultValidTime) { // expired
                    continue;
                }
                boolean isTimeout = (code == -172
                        || code == -153
                        || code == -151
                        || code == -104
                        || code == -103);
                if (isTimeout) {
                    ++timeOutCount;
                }
                if (code == -102) {
                    ++consecutiveUnconnectedCount;
                } else {
                    consecutiveUnconnectedCount = 0;
                }
                // Any negative code counts as an error, including timeouts and -102.
                if (code < 0) {
                    ++errorCount;
                    ++consecutiveErrorCount;
                } else {
                    consecutiveErrorCount = 0;
                }
            }
        }

        public final boolean isTimeoutThresholdReached() {
            return timeOutCount >= badResultCount;
        }

        public final boolean isOffline() {
            // errorCount equals limit only when the list is full and every entry is a still-valid
            // negative code.
            return errorCount == limit || consecutiveUnconnectedCount >= badResultCount;
        }

        public final boolean hasConsecutiveErrors() {
            // True only for a run of exactly two; a third consecutive error no longer matches.
            return consecutiveErrorCount == 2;
        }
    }

    public final ResultList results;
    public final MonitorObserver listener;
    public final RetryScheduler handler;

    public LongLinkRequestResultPolicy(@NonNull MonitorObserver listener, @NonNull RetryScheduler handler) {
        NetMonitorConfig config = NetMonitorConfig.getInstance();
        int size = config.getLonglinkSlowThreshold();
        int badResultCount = config.getLonglinkFastThreshold();
        int resultValidTime = config.getRequestResultValidTime();
        results = new ResultList(Math.max(1, size), Math.max(1, badResultCount),
                resultValidTime);
        this.listener = listener;
        this.handler = handler;
    }

    public final void recordResult(int errorCode) {
        results.addResult(new ResultEntry(errorCode, NetworkUtil.elapsedMillis()));
        NetMonitorStatus newStatus = null;
        // OFFLINE takes precedence over BAD, and a retry is requested only when neither is
        // reported.
        if (results.isOffline()) {
            newStatus = NetMonitorStatus.OFFLINE;
        } else if (results.isTimeoutThresholdReached()) {
            newStatus = NetMonitorStatus.BAD;
        } else if (results.hasConsecutiveErrors()) {
            handler.scheduleWithDelay(0);
        }
        if (newStatus != null) {
            ((NetQualityMonitor) listener).onRecord(new LongLinkStatus(4, newStatus));
            newStatus.toString();
        }
        // Clears the counters so the next addResult rescan starts from zero.
        results.resetCounters();
    }

    public final void reset() {
        results.clear();
    }
}
