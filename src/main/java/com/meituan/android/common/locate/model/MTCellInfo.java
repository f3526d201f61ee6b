package com.meituan.android.common.locate.model;

/**
 * One scanned cell tower: radio type, network codes, the cell's ids (GSM lac/cid, LTE tac/ci/pci,
 * NR nci, CDMA sid/nid/bid with its lat/lon), the signal (rss) and its age bookkeeping (ms;
 * nanoTimeStamp in ns of elapsedRealtime).
 */
public class MTCellInfo {
    public String radio_type;
    public int mcc;
    public int mnc;
    public long lac;
    public long cid;
    public int tac;
    public int ci;
    public int pci;
    public long nci;
    public long sid;
    public long nid;
    public long bid;
    public long cdmalat;
    public long cdmalon;
    public long rss;
    public int cgiage;
    public long firstAge;
    public long createTimeStamp;
    public long firstTimeStamp;
    public long nanoTimeStamp;

    /**
     * Whether two scans name the same cell (same radio type, network and cell ids); signal and
     * ages are not compared.
     */
    public static boolean compareCellEqual(MTCellInfo a, MTCellInfo b) {
        if (a == null || b == null) {
            return false;
        }
        boolean sameRadio = a.radio_type == null ? b.radio_type == null : a.radio_type.equals(b.radio_type);
        return sameRadio && a.mcc == b.mcc && a.mnc == b.mnc && a.lac == b.lac && a.cid == b.cid
                && a.tac == b.tac && a.ci == b.ci && a.nci == b.nci
                && a.sid == b.sid && a.nid == b.nid && a.bid == b.bid;
    }
}
