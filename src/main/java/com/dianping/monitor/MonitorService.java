/*
 * Declares the reporting calls the monitor implementations answer: pv, pv3 and pv4 share the same
 * eight leading values and add trailing ones (a bid, a name, a chain value), pvCat reports a whole
 * event with its bids and extension maps, and getCommand names a URL.
 */
package com.dianping.monitor;

import java.util.HashMap;

/**
 * The monitor (CAT) service: page views and requests reported as commands with their codes,
 * sizes and times; {@link #flush()} sends what is queued at once.
 */
public interface MonitorService extends PageViewMonitor {
    void pv(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq);

    void pv4(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, String nm);

    /**
     * Repeats PageViewMonitor's method exactly, so one implementation satisfies both types.
     */
    void pv4(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, String nm, int ref_chain);

    void pv3(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid);

    void pv3(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, int ref_chain);

    /**
     * Unlike the pv calls, val_seq comes before val_sq here; an implementation must map them by
     * this order.
     */
    void pvCat(long value, String tag, int val_ex_cl, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_seq, int val_sq, String entranceBid, String thisBid,
            int eventType, String nm, String top_bid, String bottom_bid, HashMap<String, String> extMap1, HashMap<String, String> extMap2, String stackId, String currentToken);

    String getCommand(String var);

    void flush();
}
