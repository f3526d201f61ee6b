/*
 * Keeps a bounded list of recent short link request results and turns it into either an OFFLINE
 * report or a ping request. recordResult appends a timestamped entry, and ResultList recounts
 * errors and consecutive errors over the entries that have not expired. If every slot holds a
 * fresh error, OFFLINE goes to the listener; otherwise exactly two trailing fresh errors ask the
 * reporter for an immediate ping. The counters are cleared after each call, so each decision rests
 * only on that call's recount.
 */
package com.dianping.nvnetwork.shark.monitor.shortlink;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.MonitorObserver;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.util.LinkedList;

public final class ShortLinkRequestResultPolicy {

    public final ResultList results;

    public final MonitorObserver listener;
    public final ShortLinkDelayedReporter reporter;

    public ShortLinkRequestResultPolicy(@NonNull MonitorObserver listener, @NonNull ShortLinkDelayedReporter reporter) {
        int resultCount = NetMonitorConfig.getInstance().getShortlinkOfflineCount();
        int resultValidTime = NetMonitorConfig.getInstance().getRequestResultValidTime();
        // A limit of at least 1 keeps the eviction loop in addResult from spinning on an empty
        // list.
        this.results = new ResultList(Math.max(1, resultCount), resultValidTime);
        this.listener = listener;
        this.reporter = reporter;
    }

    public final void recordResult(int code, String remoteHost) {
        results.addResult(new ResultEntry(code, NetworkUtil.elapsedMillis()));

        NetMonitorStatus status;
        // OFFLINE takes precedence, and in that case no ping is requested.
        if (results.isErrorLimitReached()) {
            status = NetMonitorStatus.OFFLINE;
        } else {
            if (results.isConsecutiveErrorLimitReached()) {
                reporter.reportDelayed(remoteHost, 0);
            }
            status = null;
        }
        // The listener must be a NetQualityMonitor, or the cast in the next line fails.
        if (status != null) {
            ((NetQualityMonitor) this.listener).onRecord(new ShortLinkNetResult(status));
            status.toString();
        }
        // addResult adds to the counters without zeroing them, so without this reset later calls
        // would count the same entries again.
        this.results.resetCounters();
    }

    public final void resetResults() {
        this.results.clear();
    }

    /**
     * A negative code marks a failed request; zero and positive codes count as successes.
     */
    public static final class ResultEntry {
        public int code;
        public long timestamp;

        public ResultEntry(int code, long timestamp) {
            this.code = code;
            this.timestamp = timestamp;
        }
    }

    /**
     * Custom LinkedList, with the ability to count "failure" and "consecutive failures"
     */
    public static class ResultList extends LinkedList<ResultEntry> {

        /**
         * Both the list capacity and the error count that means offline.
         */
        private final int limit;
        /**
         * Maximum age of an entry, compared against NetworkUtil.elapsedMillis.
         */
        private final int resultValidTime;

        private int errorCount;
        private int consecutiveErrorCount;

        public ResultList(int limit, int resultValidTime) {
            this.limit = limit;
            this.resultValidTime = resultValidTime;
        }

        public final void resetCounters() {
            errorCount = 0;
            consecutiveErrorCount = 0;
        }

        @Override
        public final void clear() {
            super.clear();
            errorCount = 0;
            consecutiveErrorCount = 0;
        }

        public final void addResult(ResultEntry record) {
            // Removes the oldest entries until there is room, so the list never holds more than
            // limit entries.
            while (size() >= limit) {
                pollFirst();
            }
            offerLast(record);
            // Recounts the whole list on every add, in order from oldest to newest.
            for (ResultEntry r : this) {
                int code = r.code;
                long duration = r.timestamp;
                // Expired entries neither add to the counts nor break a run of errors.
                if (NetworkUtil.elapsedMillis() - duration > resultValidTime) {
                    // expired results are not counted
                    continue;
                }
                boolean isError = code < 0;
                if (isError) {
                    errorCount++;
                    consecutiveErrorCount++;
                } else {
                    // a success ends the run of consecutive errors
                    consecutiveErrorCount = 0;
                }
            }
        }

        /**
         * Because size never exceeds limit, this is true only when the list is full and every
         * entry is a fresh error.
         */
        public final boolean isErrorLimitReached() {
            return errorCount == limit;
        }

        public final boolean isConsecutiveErrorLimitReached() {
            // Exactly two: codes -1, 200, -1, -1 give true, while three trailing errors give
            // false.
            return consecutiveErrorCount == 2;
        }
    }
}
