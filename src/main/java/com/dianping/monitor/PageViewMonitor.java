package com.dianping.monitor;

/**
 * The monitor service as the network log's reporter names it: one page-view command with its
 * codes, sizes and a sample rate. {@link MonitorService} is this type.
 */
public interface PageViewMonitor {
    void pv4(long value, String val_lab, int val_ex_qd, int val_ex_dw, int val_opt, int val_cid, int val_sq, int val_seq, String bid, String nm, int ref_chain);
}
