/*
 * Hands out two process-wide event sequence numbers under the class lock: a foreground counter and
 * an overall one. Both start at -1, so the first call returns 0. reset restores both, and setSeq
 * overrides only the overall counter.
 */
package com.meituan.android.common.statistics.session;

public class SeqManager {
    private static final int INIT_VALUE = -1;
    private static final int MAX_SEQUENCE = Integer.MAX_VALUE;
    private static int sFSeq = INIT_VALUE;    //前台各种事件序号
    private static int sSeq = INIT_VALUE;     //所有序号

    public synchronized static int getFSeqAndInc() {
        sFSeq = incrementSequence(sFSeq);
        return sFSeq;
    }

    public synchronized static int getSeqAndInc() {
        sSeq = incrementSequence(sSeq);
        return sSeq;
    }

    public synchronized static void reset() {
        sFSeq = INIT_VALUE;
        sSeq = INIT_VALUE;
    }

    public synchronized static void setSeq(int seq) {
        sSeq = seq;
    }

    public synchronized static int getSeq() {
        return sSeq;
    }

    /**
     * At Integer.MAX_VALUE the next value wraps to 0 rather than overflowing to a negative number.
     */
    private static int incrementSequence(int seq) {
        if (seq < MAX_SEQUENCE) {
            seq++;
        } else {
            seq = 0;
        }
        return seq;
    }

}
