/*
 * Orders message holders by server timestamp and then by message id, largest first. Before
 * comparing, a non-positive sts is replaced by cts on the holder itself, so sorting changes the
 * objects being sorted.
 */
package com.sankuai.xm.im.utils;

import com.sankuai.xm.im.message.bean.WatermarkHolder;

import java.util.Comparator;

public final class MessageTimeComparator implements Comparator {
    public final boolean ascending;

    public MessageTimeComparator() {
        // Set only here, so every comparator created by this constructor takes the ascending
        // branch.
        this.ascending = true;
    }

    @Override
    public int compare(final Object lhsObj, final Object rhsObj) {
        final WatermarkHolder lhs = (WatermarkHolder) lhsObj;
        final WatermarkHolder rhs = (WatermarkHolder) rhsObj;
        if (lhs.getSts() <= 0) {
            lhs.setSts(lhs.getCts());
        }
        if (rhs.getSts() <= 0) {
            rhs.setSts(rhs.getCts());
        }
        // when set, the larger sts (then the larger msgId) comes first
        if (ascending) {
            // With equal sts of 100, msgId 5 against 3 returns -1, so 5 sorts first. The same sts
            // and msgId return 0.
            if (lhs.getSts() > rhs.getSts() || lhs.getSts() == rhs.getSts() && lhs.getMsgId() > rhs.getMsgId()) {
                return -1;
            }
            return lhs.getSts() == rhs.getSts() && lhs.getMsgId() == rhs.getMsgId() ? 0 : 1;
        }
        if (rhs.getSts() > lhs.getSts() || rhs.getSts() == lhs.getSts() && lhs.getMsgId() < rhs.getMsgId()) {
            return -1;
        }
        return lhs.getSts() == rhs.getSts() && lhs.getMsgId() == rhs.getMsgId() ? 0 : 1;
    }
}
