/*
 * Filters and orders download tasks. isValidTask drops a task whose message server timestamp is at
 * least a week old, unless the task is level 1. DownloadOrderComparator sorts higher levels first,
 * then tasks from pinned sessions, then newer timestamps. The one shared instance hands out its
 * comparator through getComparator.
 */
package com.sankuai.xm.im.transfer.download;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.session.StorageConfig;

import java.util.Comparator;

public final class DownloadTaskPolicy implements TaskPolicy {

    public static DownloadTaskPolicy instance = new DownloadTaskPolicy();

    public static DownloadTaskPolicy getInstance() {
        return instance;
    }

    public DownloadOrderComparator orderComparator = new DownloadOrderComparator();

    /**
     * Equals 604,800,000 ms, the age at which isValidTask rejects a task.
     */
    private static final long MILLISECONDS_PER_WEEK = 1000L * 3600 * 24 * 7;

    @Override
    public Comparator getComparator() {
        return orderComparator;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public boolean isValidTask(TransferTask task) {
        if (task == null) {
            return false;
        }
        // A task without a message skips the age check and stays valid.
        if (task.getMessage() != null) {
            long nowStamp = System.currentTimeMillis();
            // level 1 tasks never expire
            if (task.getLevel() == 1) {
                return true;
            }
            // A server timestamp in the future fails the first test, so the task is kept. A
            // message sent exactly 604,800,000 ms ago meets the limit and is rejected.
            if (nowStamp > task.getMessage().getSts() && nowStamp - task.getMessage().getSts() >= MILLISECONDS_PER_WEEK) {
                return false;
            }
        }
        return true;
    }

    public final class DownloadOrderComparator implements Comparator {
        @Override
        public int compare(Object lhsObj, Object rhsObj) {
            final TransferTask lhs = (TransferTask) lhsObj;
            final TransferTask rhs = (TransferTask) rhsObj;

            boolean ltop = false;
            boolean rtop = false;

            // Pinned state is read only when both tasks carry a message; otherwise both count as
            // unpinned, and only level and timestamp decide.
            if (lhs.getMessage() != null && rhs.getMessage() != null) {
                StorageConfig sc = IMClient.getInstance().getStorageConfig();
                ltop = sc.isPinned(SessionId.fromMessage(lhs.getMessage()));
                rtop = sc.isPinned(SessionId.fromMessage(rhs.getMessage()));
            }
            // For two unpinned level-2 tasks with timestamps 100 and 200, diff is -100, so compare
            // returns 1 and the newer task sorts first; equal timestamps give 0.
            long diff = lhs.getTimestamp() - rhs.getTimestamp();
            // A lower level on the left returns 1 at the end. An equal level falls through to the
            // pinned check and then to the timestamp check.
            if (lhs.getLevel() >= rhs.getLevel()) {
                if (lhs.getLevel() > rhs.getLevel() || (ltop && !rtop)) {
                    return -1;
                }
                if (!ltop && rtop) {
                    return 1;
                }
                if (diff <= 0) {
                    return diff < 0 ? 1 : 0;
                }
                return -1;
            }
            return 1;
        }
    }
}
